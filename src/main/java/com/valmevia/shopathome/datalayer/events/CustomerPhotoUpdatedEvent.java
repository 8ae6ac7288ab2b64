/*
 * Event object carrying a single message string, fixed at construction.
 */
package com.valmevia.shopathome.datalayer.events;

public class CustomerPhotoUpdatedEvent {

  public final String message;

  public CustomerPhotoUpdatedEvent(String message) {
    this.message = message;
  }
}
