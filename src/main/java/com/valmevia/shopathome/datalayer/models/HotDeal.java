/*
 * Describes one promoted deal: merchant, cash back, community points, coupon count, expiry text,
 * image and a type tag. The constants are the tag values the type field can be compared against.
 * Every field starts at 0 or an empty string, so getters return null only after a setter was given
 * null.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public class HotDeal implements ModelBase {

    /**
     * Possible values for type; compare them against getType(), since setType does not check the
     * value it is given.
     */
    public static final String HOT_DEAL_BIG_FLASH_DEAL = "BIGFlashDeal";
    public static final String HOT_DEAL_ECB = "ECB";
    public static final String HOT_DEAL_HOT_DEAL = "Special";
    public static final String HOT_DEAL_SPECIAL_EVENT = "SpecialEvent";

    /**
     * Read and written through getId and setId, which keep the field's capitalised name out of the
     * accessors.
     */
    private int Id = 0;
    private String bannerTitle = "";
    /**
     * Numeric cash back figure, kept beside cashBackString, which holds the text to show.
     */
    private double cashBackPercentage = 0;
    private String cashBackString = "";
    /**
     * As with cash back, the numeric value sits next to a separate display string,
     * communityPointsString. Neither is derived from the other.
     */
    private int communityPoints = 0;
    private String communityPointsString = "";
    private int couponCount = 0;
    private String daysLeftString = "";
    private String expirationDateString = "";
    private String formattedSavingsAmount = "";
    private String image = "";
    private int merchantId = 0;
    private String merchantLogo = "";
    private String merchantName = "";
    /**
     * Page identifier carried with the deal; LoggingData carries a field of the same name.
     */
    private int pageCode = 0;
    private String title = "";
    /**
     * Defaults to an empty string, which matches none of the HOT_DEAL_ constants.
     */
    private String type = "";

    public String getBannerTitle() {

        return this.bannerTitle;
    }

    public void setBannerTitle(String bannerTitle) {

        this.bannerTitle = bannerTitle;
    }

    public double getCashBackPercentage() {

        return this.cashBackPercentage;
    }

    public void setCashBackPercentage(double cashBackPercentage) {

        this.cashBackPercentage = cashBackPercentage;
    }

    public String getCashBackString() {

        return this.cashBackString;
    }

    public void setCashBackString(String cashBackString) {

        this.cashBackString = cashBackString;
    }

    public int getCommunityPoints() {

        return this.communityPoints;
    }

    public void setCommunityPoints(int communityPoints) {

        this.communityPoints = communityPoints;
    }

    public String getCommunityPointsString() {

        return this.communityPointsString;
    }

    public void setCommunityPointsString(String communityPointsString) {

        this.communityPointsString = communityPointsString;
    }

    public int getCouponCount() {

        return this.couponCount;
    }

    public void setCouponCount(int couponCount) {

        this.couponCount = couponCount;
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

    public String getFormattedSavingsAmount() {

        return this.formattedSavingsAmount;
    }

    public void setFormattedSavingsAmount(String formattedSavingsAmount) {

        this.formattedSavingsAmount = formattedSavingsAmount;
    }

    public int getId() {

        return this.Id;
    }

    public void setId(int id) {

        this.Id = id;
    }

    public String getImage() {

        return this.image;
    }

    public void setImage(String image) {

        this.image = image;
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

    public String getMerchantName() {

        return this.merchantName;
    }

    public void setMerchantName(String merchantName) {

        this.merchantName = merchantName;
    }

    public int getPageCode() {

        return this.pageCode;
    }

    public void setPageCode(int pageCode) {

        this.pageCode = pageCode;
    }

    public String getTitle() {

        return this.title;
    }

    public void setTitle(String title) {

        this.title = title;
    }

    public String getType() {

        return this.type;
    }

    public void setType(String type) {

        this.type = type;
    }
}
