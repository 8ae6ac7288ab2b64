/*
 * Declares a single no-argument callback, onGoingToNetwork, that returns nothing.
 */
package com.valmevia.shopathome.datalayer.interfaces;

public interface NetworkLoadable {
  void onGoingToNetwork();
}
