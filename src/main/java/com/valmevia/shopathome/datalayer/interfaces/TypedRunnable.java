/*
 * Generic one-method callback that receives a value of type T and returns nothing.
 */
package com.valmevia.shopathome.datalayer.interfaces;

public interface TypedRunnable<T> {
  void run(T object);
}
