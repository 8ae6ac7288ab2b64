/*
 * One merchant coupon: code, description, expiry, savings text, image, outclick URI, and
 * free-shipping and in-store flags. Most accessors only store and return their field. The coupon
 * code getter and the expiry setter also normalise text on the way through.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.Locale;

public class MerchantDataDeal extends AbstractDeal {

    private String couponCode;
    private String description;
    private String expirationDateString;
    private String formattedSavingsAmount;
    private boolean hasImage;
    private String imageUri;
    private boolean isFreeShipping;
    private boolean isInStore;
    private String outclickUri;

    /**
     * A null stored code is replaced with "" and kept. The result is upper-cased in the US locale
     * and trimmed, and the text "N/A" is treated as no code. For example, " n/a " becomes "N/A"
     * and then "", while " save10" becomes "SAVE10". The field itself keeps the raw text.
     */
    public String getCouponCode() {

        this.couponCode = ObjectHelper.ensureObjectValue(this.couponCode, "");

        String result = this.couponCode.toUpperCase(Locale.US).trim();
        if (result.equals("N/A")) {

            result = "";
        }

        return result;
    }

    public void setCouponCode(String couponCode) {

        this.couponCode = couponCode;
    }

    public String getDescription() {

        return this.description;
    }

    public void setDescription(String description) {

        this.description = description;
    }

    public String getExpirationDateString() {

        return this.expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString) {

        // The argument must not be null, since trim() on null throws a NullPointerException.
        // Surrounding spaces are dropped before storing.
        this.expirationDateString = expirationDateString.trim();
    }
    public String getFormattedSavingsAmount() {

        return this.formattedSavingsAmount;
    }

    public void setFormattedSavingsAmount(String formattedSavingsAmount) {

        this.formattedSavingsAmount = formattedSavingsAmount;
    }

    public boolean getHasImage() {

        return this.hasImage;
    }

    public void setHasImage(boolean hasImage) {

        this.hasImage = hasImage;
    }

    public String getImageUri() {

        return this.imageUri;
    }

    public void setImageUri(String imageUri) {

        this.imageUri = imageUri;
    }

    public boolean getIsFreeShipping() {

        return this.isFreeShipping;
    }

    public void setIsFreeShipping(boolean isFreeShipping) {

        this.isFreeShipping = isFreeShipping;
    }

    public boolean getIsInStore() {

        return this.isInStore;
    }

    public String getOutclickUri() {

        return this.outclickUri;
    }

    public void setOutclickUri(String outclickUri) {

        this.outclickUri = outclickUri;
    }

    /**
     * Writes the same flag that getIsInStore reads.
     */
    public void setInStore(boolean inStore) {

        isInStore = inStore;
    }
}
