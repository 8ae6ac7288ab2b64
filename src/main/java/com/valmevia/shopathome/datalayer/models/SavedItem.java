/*
 * Adds to the shared AbstractDeal fields a saved deal's merchant id, name and logo, its outclick
 * URI, preformatted cash-back and expiry text, an expiry proximity level and two in-store flags.
 * The flags are stored separately and are combined only by getIsInStore. No defaults are assigned,
 * so strings read as null and numbers as zero until set.
 */
package com.valmevia.shopathome.datalayer.models;

public class SavedItem extends AbstractDeal {
    private String cashBackString;
    /**
     * An int level with no named values in this class. It is zero until set, and any int is
     * accepted.
     */
    private int expirationDateProximityLevel;
    private String expirationDateString;
    private boolean isInStoreImage;
    private boolean isInStoreNonImage;
    private int merchantId;
    private String merchantLogoUrl;
    private String merchantName;
    private String outclickUri;

    public String getCashBackString() {
        return this.cashBackString;
    }

    public void setCashBackString(String cashBackString) {
        this.cashBackString = cashBackString;
    }

    public int getExpirationDateProximityLevel() {
        return this.expirationDateProximityLevel;
    }

    public void setExpirationDateProximityLevel(int expirationDateProximityLevel) {
        this.expirationDateProximityLevel = expirationDateProximityLevel;
    }

    public String getExpirationDateString() {
        return this.expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString) {
        this.expirationDateString = expirationDateString;
    }

    /**
     * True when either flag is set. For example, image false and non-image true gives true; only
     * both false gives false. It has no field or setter of its own, so it always reflects the
     * current flags.
     */
    public boolean getIsInStore() {
        return getIsInStoreImage() || getIsInStoreNonImage();
    }

    public boolean getIsInStoreImage() {
        return this.isInStoreImage;
    }

    public void setIsInStoreImage(boolean inStoreImage) {
        this.isInStoreImage = inStoreImage;
    }

    public boolean getIsInStoreNonImage() {
        return this.isInStoreNonImage;
    }

    public void setIsInStoreNonImage(boolean inStoreNonImage) {
        this.isInStoreNonImage = inStoreNonImage;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public String getMerchantLogoUrl() {
        return this.merchantLogoUrl;
    }

    public void setMerchantLogoUrl(String merchantLogoUrl) {
        this.merchantLogoUrl = merchantLogoUrl;
    }

    public String getMerchantName() {
        return this.merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getOutclickUri() {
        return this.outclickUri;
    }

    public void setOutclickUri(String outclickUri) {
        this.outclickUri = outclickUri;
    }
}
