/*
 * Callback interface whose onComplete receives one value of type T.
 */
package com.valmevia.shopathome.helpers.interfaces;

public interface TypedCompletable<T> {
    @SuppressWarnings("unused")
    void onComplete(T obj);
}
