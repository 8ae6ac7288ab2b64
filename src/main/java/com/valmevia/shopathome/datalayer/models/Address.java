/*
 * Postal address model that tracks whether its text has changed since it was marked cleaned.
 * Setters for the street lines, city, state and postal code clear the cleaned flag when the new
 * value differs from the current one, ignoring case. toString builds one line from the parts, and
 * navigate passes that line to ActivityHelper.
 */
package com.valmevia.shopathome.datalayer.models;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ActivityHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

public class Address implements ModelBase {
  private String address1 = "";
  private String address2 = "";
  private int addressId = 0;
  private String city = "";
  /**
   * Starts true; after construction, only setCleaned can set it back to true once a tracked setter
   * has cleared it.
   */
  private boolean cleaned = true;
  private String country = "";
  private String postalCode = "";
  private String state = "";

  public Address() {}

  /**
   * Copies field by field through the setters, so the source address must not be null.
   */
  public Address(Address address) {
    this();
    this.setAddress1(address.getAddress1());
    this.setAddress2(address.getAddress2());
    this.setAddressId(address.getAddressId());
    this.setCity(address.getCity());
    this.setCountry(address.getCountry());
    this.setPostalCode(address.getPostalCode());
    this.setState(address.getState());
    // Copied last because each setter above clears the flag when the source value differs from the
    // empty default. For example, copying city Austin clears it, and this line then restores the
    // source's true.
    this.setCleaned(address.getCleaned());
  }

  /**
   * Stores the result of ensureObjectValue back into the field, so reading a null field changes
   * the field itself.
   */
  @NonNull
  public String getAddress1() { return address1 = ObjectHelper.ensureObjectValue(address1, ""); }
  public void setAddress1(String address1) {
    // Going through the getter avoids calling equalsIgnoreCase on a null field. A null argument
    // never compares equal, so setting null clears the flag.
    if (!this.getAddress1().equalsIgnoreCase(address1)) this.setCleaned(false);
    this.address1 = address1;
  }

  @NonNull
  public String getAddress2() { return address2 = ObjectHelper.ensureObjectValue(address2, ""); }
  public void setAddress2(String address2) {
    if (!this.getAddress2().equalsIgnoreCase(address2)) this.setCleaned(false);
    this.address2 = address2;
  }

  public int getAddressId() { return addressId; }
  public void setAddressId(int addressId) { this.addressId = addressId; }

  @NonNull
  public String getCity() { return city = ObjectHelper.ensureObjectValue(city, ""); }
  public void setCity(String city) {
    if (!this.getCity().equalsIgnoreCase(city)) this.setCleaned(false);
    this.city = city;
  }

  public boolean getCleaned() { return cleaned; }
  public void setCleaned(boolean cleaned) { this.cleaned = cleaned; }

  @NonNull
  public String getCountry() { return country = ObjectHelper.ensureObjectValue(country, ""); }
  /**
   * Unlike the other text setters, this one leaves the cleaned flag unchanged; country also never
   * appears in toString.
   */
  public void setCountry(String country) { this.country = country; }

  @NonNull
  public String getPostalCode() { return postalCode = ObjectHelper.ensureObjectValue(postalCode, ""); }
  public void setPostalCode(String postalCode) {
    if (!this.getPostalCode().equalsIgnoreCase(postalCode)) this.setCleaned(false);
    this.postalCode = postalCode;
  }

  @NonNull
  public String getState() { return state = ObjectHelper.ensureObjectValue(state, ""); }
  public void setState(String state) {
    if (!this.getState().equalsIgnoreCase(state)) this.setCleaned(false);
    this.state = state;
  }

  public void navigate(Context context) { ActivityHelper.navigateToAddress(context, this.toString()); }

  @Override
  public String toString() { return this.toString(true, true, true, true, true); }
  /**
   * Street lines are joined with a space and city and state with a comma. Those two groups are
   * joined with a comma, then the postal code follows after a space. Each false flag puts an empty
   * string in place of that part.
   */
  public String toString(boolean includeAddress1, boolean includeAddress2, boolean includeCity, boolean includeState, boolean includePostalCode) {
    return TextHelper.join(" ",
            TextHelper.join(", ",
                    TextHelper.join(" ",
                            includeAddress1 ? this.getAddress1() : "",
                            includeAddress2 ? this.getAddress2() : ""),
                    TextHelper.join(", ",
                            includeCity ? this.getCity() : "",
                            includeState ? this.getState() : "")),
            includePostalCode ? this.getPostalCode() : "");
  }
}
