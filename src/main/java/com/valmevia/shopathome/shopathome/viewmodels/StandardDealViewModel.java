/*
 * Maps several deal and merchant source models into one flat set of display fields for a deal row.
 * Each constructor copies the merchant id, name, logo and cash-back text from its source; most
 * also copy the coupon id, type, title and expiry, and some keep the source object as the deal.
 * Two constructors delegate to the MerchantData constructor and then add a page code and location,
 * or force the in-store flag. hasDeal reads only the coupon id, not the stored deal object.
 */
package com.valmevia.shopathome.shopathome.viewmodels;

import android.util.Log;

import com.valmevia.shopathome.datalayer.models.AbstractCompactMerchantData;
import com.valmevia.shopathome.datalayer.models.AbstractDeal;
import com.valmevia.shopathome.datalayer.models.CategoryTopDeal;
import com.valmevia.shopathome.datalayer.models.HotDeal;
import com.valmevia.shopathome.datalayer.models.MallMerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.models.SavedItem;
import com.valmevia.shopathome.datalayer.models.StandaloneExpiringOnlineDeal;

public class StandardDealViewModel {
    private String cashBackString = "";
    private String couponCountString = "";
    private int couponId = 0;
    private int couponType = 0;
    /**
     * Only the CategoryTopDeal, MerchantData, SavedItem and StandaloneExpiringOnlineDeal
     * constructors set this. The compact-merchant and HotDeal constructors leave it null.
     */
    private AbstractDeal deal;
    private String expirationDateString = "";
    private boolean isInStore = false;
    private int merchantId = 0;
    private MerchantLocation merchantLocation = null;
    private String merchantLogoUrl = "";
    private String merchantName = "";
    private int merchantSourceId = 0;
    private int pageCode = 0;
    /**
     * Defaults to true and no constructor changes it, so only the chained setter can turn it off.
     */
    private boolean suppressCoachMark = true;
    private String title = "";

    /**
     * Merchant-level data carries no coupon, so couponId stays 0 and hasDeal returns false for
     * this row.
     */
    public StandardDealViewModel(AbstractCompactMerchantData deal) {
        setMerchantId(deal.getMerchantId());
        setMerchantName(deal.getMerchantName());
        setMerchantLogoUrl(deal.getMerchantLogoUrl());
        setCashBackString(deal.getCashBackString());
        setCouponCountString(deal.getCouponCountString());
    }

    public StandardDealViewModel(CategoryTopDeal deal) {
        setMerchantId(deal.getMerchantId());
        setMerchantName(deal.getMerchantName());
        // Uses the deal's image URI as the merchant logo URL.
        setMerchantLogoUrl(deal.getImageUri());
        setCashBackString(deal.getCashBackString());
        setCouponId(deal.getCouponId());
        setCouponType(deal.getCouponType());
        setTitle(deal.getTitle());
        setExpirationDateString(deal.getExpirationDateString());
        setDeal(deal);
    }

    /**
     * The hot deal's own id becomes the coupon id and the type is fixed at 0. The deal object is
     * not kept, so getDeal returns null while hasDeal can still be true.
     */
    public StandardDealViewModel(HotDeal deal) {
        setMerchantId(deal.getMerchantId());
        setMerchantName(deal.getMerchantName());
        setMerchantLogoUrl(deal.getMerchantLogo());
        setCashBackString(deal.getCashBackString());
        setCouponId(deal.getId());
        setCouponType(0);
        setTitle(deal.getTitle());
        setExpirationDateString(deal.getExpirationDateString());
    }

    /**
     * Merchant fields come from merchantData and coupon fields from deal. Only this constructor,
     * and those delegating to it, set merchantSourceId.
     */
    public StandardDealViewModel(MerchantData merchantData, MerchantDataDeal deal) {
        setMerchantId(merchantData.getMerchantId());
        setMerchantName(merchantData.getMerchantName());
        setMerchantLogoUrl(merchantData.getMerchantLogoUrl());
        setCashBackString(merchantData.getCashBackString());
        setCouponId(deal.getCouponId());
        setCouponType(deal.getCouponType());
        setTitle(deal.getTitle());
        setExpirationDateString(deal.getExpirationDateString());
        setMerchantSourceId(merchantData.getMerchantSourceId());
        setDeal(deal);
        // In-store status comes from the deal here, and the mall constructor overwrites it
        // afterwards.
        setIsInStore(deal.getIsInStore());
    }

    public StandardDealViewModel(SavedItem deal) {
        setMerchantId(deal.getMerchantId());
        setMerchantName(deal.getMerchantName());
        setMerchantLogoUrl(deal.getMerchantLogoUrl());
        setCashBackString(deal.getCashBackString());
        setCouponId(deal.getCouponId());
        setCouponType(deal.getCouponType());
        setTitle(deal.getTitle());
        setExpirationDateString(deal.getExpirationDateString());
        setDeal(deal);
        setIsInStore(deal.getIsInStore());
    }

    public StandardDealViewModel(StandaloneExpiringOnlineDeal deal) {
        setMerchantId(deal.getMerchantId());
        setMerchantName(deal.getMerchantName());
        setMerchantLogoUrl(deal.getMerchantLogoUrl());
        setCashBackString(deal.getCashBackString());
        setCouponId(deal.getCouponId());
        setCouponType(deal.getCouponType());
        setTitle(deal.getTitle());
        setExpirationDateString(deal.getExpirationDateString());
        setDeal(deal);
    }

    /**
     * Delegates first so all merchant and deal fields are set, then adds the page code and
     * location, which the other constructors leave at 0 and null.
     */
    public StandardDealViewModel(MerchantData merchantData, MerchantDataDeal merchantDataDeal, int pageCode, MerchantLocation merchantLocation) {
        this(merchantData, merchantDataDeal);
        setPageCode(pageCode);
        setMerchantLocation(merchantLocation);
    }

    public StandardDealViewModel(MallMerchantData mallMerchantData, MerchantDataDeal merchantDataDeal) {
        // The cast selects the MerchantData overload. The in-store flag is set after it because
        // that constructor assigns the flag from the deal, and that value would otherwise remain.
        this((MerchantData) mallMerchantData, merchantDataDeal);
        setIsInStore(true);
    }

    public String getCashBackString() {
        return cashBackString;
    }

    public void setCashBackString(String cashBackString) {
        this.cashBackString = cashBackString;
    }

    public String getCouponCountString() {
        return couponCountString;
    }

    public void setCouponCountString(String couponCountString) {
        this.couponCountString = couponCountString;
    }

    public int getCouponId() {
        return couponId;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public AbstractDeal getDeal() {
        return deal;
    }

    /**
     * Private, so the deal can be assigned only by constructors.
     */
    private void setDeal(AbstractDeal deal) {
        this.deal = deal;
    }

    public String getExpirationDateString() {
        return expirationDateString;
    }

    public void setExpirationDateString(String expirationDateString) {
        // Logs every incoming value at debug level before filtering.
        Log.d("xxxxxx", "setExpirationDateString: " + expirationDateString);

        // Dates in 2079 mark deals without a real expiration
        if ((expirationDateString != null) && expirationDateString.contains("2079")) {
            this.expirationDateString = "";
        }
        else {
            this.expirationDateString = expirationDateString;
        }
    }

    public boolean getIsInStore() {
        return isInStore;
    }

    public void setIsInStore(boolean isInStore) {
        this.isInStore = isInStore;
    }

    public int getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public MerchantLocation getMerchantLocation() {
        return merchantLocation;
    }

    public void setMerchantLocation(MerchantLocation merchantLocation) {
        this.merchantLocation = merchantLocation;
    }

    public String getMerchantLogoUrl() {
        return merchantLogoUrl;
    }

    public void setMerchantLogoUrl(String merchantLogoUrl) {
        this.merchantLogoUrl = merchantLogoUrl;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public int getMerchantSourceId() {
        return merchantSourceId;
    }

    public void setMerchantSourceId(int merchantSourceId) {
        this.merchantSourceId = merchantSourceId;
    }

    public int getPageCode() {
        return pageCode;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    public boolean getSuppressCoachMark() {
        return suppressCoachMark;
    }

    public StandardDealViewModel setSuppressCoachMark(boolean suppressCoachMark) {
        this.suppressCoachMark = suppressCoachMark;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean hasDeal() {
        // A positive coupon id means a deal. A 0 from the compact-merchant constructor or a
        // negative id gives false, whether or not getDeal is null.
        return this.couponId > 0;
    }
}
