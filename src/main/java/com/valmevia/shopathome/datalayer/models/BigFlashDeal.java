/*
 * Holds one deal's values for display, exposed only through getters with no setters. Each string
 * getter passes its field through ObjectHelper.ensureObjectValue with "" as the fallback and
 * stores the result back in the field before returning it. Numbers and flags are returned exactly
 * as stored, defaulting to 0 and false.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * A short-lived sale of one product at one merchant. Prices and amounts come formatted for
 * display; the strings are never returned as null.
 */
public class BigFlashDeal implements ModelBase {
    /**
     * Each field starts at its empty or zero value, which is what its getter returns when nothing
     * else has set it.
     */
    private String cashBack = "";
    private String details = "";
    private String finalPrice = "";
    private String formattedSavingsAmount = "";
    private int id = 0;
    private String imageUrl = "";
    /**
     * The two flags are separate fields, so any of the four combinations can be held, and nothing
     * here ties them to minutesRemaining.
     */
    private boolean isExpired = false;
    private boolean isValidDeal = false;
    private int merchantId = 0;
    private String merchantLogoUrl = "";
    private String merchantName = "";
    /**
     * A long, unlike the int ids; it is a count in minutes, kept apart from the formatted timeLeft
     * text.
     */
    private long minutesRemaining = 0;
    private String originalPrice = "";
    private String outclickUrl = "";
    private String salePrice = "";
    private String timeLeft = "";
    private String title = "";

    @NonNull
    public String getCashBack() { return cashBack = ObjectHelper.ensureObjectValue(cashBack, ""); }

    @NonNull
    public String getDetails() { return details = ObjectHelper.ensureObjectValue(details, ""); }

    @NonNull
    public String getFinalPrice() { return finalPrice = ObjectHelper.ensureObjectValue(finalPrice, ""); }

    @NonNull
    public String getFormattedSavingsAmount() { return formattedSavingsAmount = ObjectHelper.ensureObjectValue(formattedSavingsAmount, ""); }

    public int getId() { return id; }

    @NonNull
    public String getImageUrl() { return imageUrl = ObjectHelper.ensureObjectValue(imageUrl, ""); }

    public boolean getIsExpired() { return isExpired; }

    /**
     * @return whether the deal can still be taken; a deal that is neither expired nor valid shows
     * no button
     */
    public boolean getIsValidDeal() { return isValidDeal; }

    public int getMerchantId() { return merchantId; }

    @NonNull
    public String getMerchantLogoUrl() { return merchantLogoUrl = ObjectHelper.ensureObjectValue(merchantLogoUrl, ""); }

    @NonNull
    public String getMerchantName() { return merchantName = ObjectHelper.ensureObjectValue(merchantName, ""); }

    public long getMinutesRemaining() { return minutesRemaining; }

    @NonNull
    public String getOriginalPrice() { return originalPrice = ObjectHelper.ensureObjectValue(originalPrice, ""); }

    @NonNull
    public String getOutclickUrl() { return outclickUrl = ObjectHelper.ensureObjectValue(outclickUrl, ""); }

    @NonNull
    public String getSalePrice() { return salePrice = ObjectHelper.ensureObjectValue(salePrice, ""); }

    /**
     * @return the time left as shown, such as "2 hours left"
     */
    @NonNull
    public String getTimeLeft() { return timeLeft = ObjectHelper.ensureObjectValue(timeLeft, ""); }

    @NonNull
    public String getTitle() { return title = ObjectHelper.ensureObjectValue(title, ""); }
}
