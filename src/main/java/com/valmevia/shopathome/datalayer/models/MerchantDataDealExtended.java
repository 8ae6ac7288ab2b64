/*
 * Extends a merchant coupon with the merchant's details: id, name, logo URL, coupon count, cash
 * back and community point texts, and picky flags. That lets one deal object be shown without a
 * separate MerchantData lookup. All added fields start at 0, false or an empty string.
 */
package com.valmevia.shopathome.datalayer.models;

public class MerchantDataDealExtended extends MerchantDataDeal {

    /**
     * Declared here rather than inherited, since MerchantDataDeal holds no cash back or merchant
     * fields.
     */
    private String cashBackString = "";
    private String communityPointsString = "";

    private boolean isExtraPicky = false;
    private boolean isPicky = false;

    private int merchantCouponCount = 0;
    /**
     * Separate from any merchant id the base deal classes may hold; only these accessors read or
     * write it.
     */
    private int merchantId = 0;
    private String merchantLogoUrl = "";
    private String merchantName = "";

    public String getCashBackString() {

        return cashBackString;
    }

    public void setCashBackString(String cashBackString) {

        this.cashBackString = cashBackString;
    }

    public String getCommunityPointsString() {

        return this.communityPointsString;
    }

    public void setCommunityPointsString(String communityPointsString) {

        this.communityPointsString = communityPointsString;
    }

    public int getMerchantCouponCount() {

        return this.merchantCouponCount;
    }

    public void setMerchantCouponCount(int merchantCouponCount) {

        this.merchantCouponCount = merchantCouponCount;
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

    /**
     * Read as isExtraPicky() and isPicky(), but written through setIsExtraPicky and setIsPicky.
     */
    public boolean isExtraPicky() {

        return isExtraPicky;
    }

    public boolean isPicky() {

        return isPicky;
    }

    public void setIsExtraPicky(boolean isExtraPicky) {

        this.isExtraPicky = isExtraPicky;
    }

    public void setIsPicky(boolean isPicky) {

        this.isPicky = isPicky;
    }

}
