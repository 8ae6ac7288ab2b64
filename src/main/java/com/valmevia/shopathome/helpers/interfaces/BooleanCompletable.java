/*
 * Callback interface whose onComplete receives a Boolean value.
 */
package com.valmevia.shopathome.helpers.interfaces;

@SuppressWarnings("unused")
public interface BooleanCompletable extends TypedCompletable<Boolean> {}
