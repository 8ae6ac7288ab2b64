/*
 * Callback interface with a single no-argument onComplete method.
 */
package com.valmevia.shopathome.helpers.interfaces;

public interface Completable {
    @SuppressWarnings("unused")
    void onComplete();
}
