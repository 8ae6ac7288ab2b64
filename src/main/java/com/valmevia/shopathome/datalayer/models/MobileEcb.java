/*
 * Adds to the shared AbstractDeal fields a merchant id, a merchant logo, a store page URL, and
 * preformatted cash-back, days-left and expiry strings. No constructor sets defaults, so every
 * string field reads as null and the merchant id as zero until set.
 */
package com.valmevia.shopathome.datalayer.models;

public class MobileEcb extends AbstractDeal {
    private String cashBackString;
    private String daysLeftString;
    /**
     * Held only as display text. It is never parsed here, unlike Promotion, whose date getters
     * return Date objects.
     */
    private String expirationDateString;
    private int merchantId;
    private String merchantLogo;
    private String storePageUrl;

    public String getCashBackString() {
        return this.cashBackString;
    }

    public void setCashBackString(String cashBackString) {
        this.cashBackString = cashBackString;
    }

    public String getDaysLeftString() {
        return this.daysLeftString;
    }

    public void setDaysLeftString(String daysLeftString) {
        this.daysLeftString = daysLeftString;
    }

    public String getExpirationDateString() {
        return this.expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString) {
        this.expirationDateString = expirationDateString;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantLogo() {
        return this.merchantLogo;
    }

    public void setMerchantLogo(String merchantLogo) {
        this.merchantLogo = merchantLogo;
    }

    public String getStorePageUrl() {
        return this.storePageUrl;
    }

    public void setStorePageUrl(String storePageUrl) {
        this.storePageUrl = storePageUrl;
    }
}
