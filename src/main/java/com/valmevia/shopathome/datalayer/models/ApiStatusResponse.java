/*
 * Serializable API status result with an overall flag plus error and message arrays. Each setter
 * returns this for chaining. Status defaults to false and both arrays start empty.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

public class ApiStatusResponse implements ModelBase {
  private String[] errors = new String[] {};
  private String[] messages = new String[] {};
  private boolean status = false;

  /**
   * The result of ensureObjectValue is written back, so a null stored by setErrors is replaced in
   * the field on first read.
   */
  @NonNull
  public String[] getErrors() { return errors = ObjectHelper.ensureObjectValue(errors, new String[] {}); }
  public ApiStatusResponse setErrors(String[] errors) { this.errors = errors; return this; }

  @NonNull
  public String[] getMessages() { return messages = ObjectHelper.ensureObjectValue(messages, new String[] {}); }
  public ApiStatusResponse setMessages(String[] messages) { this.messages = messages; return this; }

  public boolean getStatus() { return status; }
  public ApiStatusResponse setStatus(boolean status) { this.status = status; return this; }
}
