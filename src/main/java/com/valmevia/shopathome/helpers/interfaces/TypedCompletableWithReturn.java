/*
 * Callback interface whose onComplete takes a T and returns an R to the caller.
 */
package com.valmevia.shopathome.helpers.interfaces;

@SuppressWarnings("unused")
public interface TypedCompletableWithReturn<T, R> {
    R onComplete(T obj);
}
