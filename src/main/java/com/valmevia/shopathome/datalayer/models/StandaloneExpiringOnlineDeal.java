/*
 * Extends a standalone online deal with an expiration date kept as display text. The constructor
 * sets it to an empty string, so it reads as non-null until a setter stores null.
 */
package com.valmevia.shopathome.datalayer.models;

public class StandaloneExpiringOnlineDeal extends StandaloneOnlineDeal {
    private String expirationDateString;

    public StandaloneExpiringOnlineDeal() {
        this.expirationDateString = "";
    }

    public String getExpirationDateString() {
        return this.expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString) {
        this.expirationDateString = expirationDateString;
    }
}
