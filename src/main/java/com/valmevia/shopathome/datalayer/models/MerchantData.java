/*
 * Full merchant details on top of AbstractCompactMerchantData: flags, tier texts, phone data,
 * locations and in-store and online coupon collections. Every collection getter, and the sidebar
 * getter, stores a new empty object when the field is unset, so they never return null. Two
 * methods derive values instead of storing them. getMerchantType maps merchantSourceId to an enum.
 * isRewardsAvailable combines the merchant id with the autogen and mobile-friendly flags.
 * getLocationById searches the locations collection.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MerchantData extends AbstractCompactMerchantData {

    /**
     * Chosen by getMerchantType from merchantSourceId; any unmapped id gives Unknown.
     */
    public enum MerchantType {

        Datasphere,
        FMTC,
        ShopAtHome,
        Unknown
    }

    private boolean isAutogen = false;

    /**
     * These fields have no initialisers, so booleans start false, ints 0, and strings and
     * collections null until set. The collection getters then fill in the nulls.
     */
    private MerchantDataSidebar appSidebar;
    private Collection<String> cashBackTiers;
    private String communityPointGuidelines;
    private Collection<String> communityPointTiers;
    private boolean ecbIsMobileExclusive;
    private String guidelinesDetailsText;
    private boolean hasEcb;
    private boolean hasOnlineCoupons;
    private Collection<MerchantDataDeal> inStoreCoupons;
    private boolean isExtraPicky;
    private boolean isMobileFriendly;
    private boolean isPicky;
    private Collection<MerchantLocation> locations;
    private int merchantSourceId;
    /**
     * Typed as a List, unlike the other collections, so callers can keep order and use index
     * access.
     */
    private List<MerchantDataDeal> onlineCoupons;
    private String phone;
    private int phoneId;
    private int phoneType;
    private String wasCashBackString;

    @NonNull
    public MerchantDataSidebar getAppSidebar() {

        this.appSidebar = ObjectHelper.ensureObjectValue(this.appSidebar, new MerchantDataSidebar());
        return this.appSidebar;
    }

    public void setAppSidebar(MerchantDataSidebar appSidebar) {

        this.appSidebar = appSidebar;
    }

    @NonNull
    public Collection<String> getCashBackTiers() {

        this.cashBackTiers = ObjectHelper.ensureObjectValue(this.cashBackTiers, new ArrayList<String>());
        return this.cashBackTiers;
    }

    public void setCashBackTiers(Collection<String> cashBackTiers) {

        this.cashBackTiers = cashBackTiers;
    }

    public String getCommunityPointGuidelines() {

        return this.communityPointGuidelines;
    }

    public void setCommunityPointGuidelines(String communityPointGuidelines) {

        this.communityPointGuidelines = communityPointGuidelines;
    }

    @NonNull
    public Collection<String> getCommunityPointTiers() {

        this.communityPointTiers = ObjectHelper.ensureObjectValue(this.communityPointTiers, new ArrayList<String>());
        return this.communityPointTiers;
    }

    public void setCommunityPointTiers(Collection<String> communityPointTiers) {

        this.communityPointTiers = communityPointTiers;
    }

    public boolean getEcbIsMobileExclusive() {

        return this.ecbIsMobileExclusive;
    }

    public void setEcbIsMobileExclusive(boolean ecbIsMobileExclusive) {

        this.ecbIsMobileExclusive = ecbIsMobileExclusive;
    }

    public String getGuidelinesDetailsText() {

        return this.guidelinesDetailsText;
    }

    public void setGuidelinesDetailsText(String guidelinesDetailsText) {

        this.guidelinesDetailsText = guidelinesDetailsText;
    }

    public boolean getHasEcb() {

        return this.hasEcb;
    }

    public void setHasEcb(boolean hasEcb) {

        this.hasEcb = hasEcb;
    }

    public boolean getHasOnlineCoupons() {

        return this.hasOnlineCoupons;
    }

    public void setHasOnlineCoupons(boolean hasOnlineCoupons) {

        this.hasOnlineCoupons = hasOnlineCoupons;
    }

    @NonNull
    public Collection<MerchantDataDeal> getInStoreCoupons() {

        this.inStoreCoupons = ObjectHelper.ensureObjectValue(this.inStoreCoupons, new ArrayList<MerchantDataDeal>());
        return this.inStoreCoupons;
    }

    public void setInStoreCoupons(Collection<MerchantDataDeal> inStoreCoupons) {

        this.inStoreCoupons = inStoreCoupons;
    }

    public boolean getIsAutogen() {

        return this.isAutogen;
    }

    public void setIsAutogen(boolean isAutogen) {

        this.isAutogen = isAutogen;
    }

    public boolean getIsExtraPicky() {

        return this.isExtraPicky;
    }

    public void setIsExtraPicky(boolean isExtraPicky) {

        this.isExtraPicky = isExtraPicky;
    }

    public boolean getIsMobileFriendly() {

        return this.isMobileFriendly;
    }

    public void setIsMobileFriendly(boolean isMobileFriendly) {

        this.isMobileFriendly = isMobileFriendly;
    }

    public boolean getIsPicky() {

        return this.isPicky;
    }

    public void setIsPicky(boolean isPicky) {

        this.isPicky = isPicky;
    }

    /**
     * Returns the first location whose id equals locationId. When none matches, including when the
     * collection is empty, it returns a new MerchantLocation instead of null. That fallback is not
     * added to locations. For example, with locations 3 and 7, asking for 7 returns the stored
     * entry, while asking for 9 returns a fresh one.
     */
    public MerchantLocation getLocationById(int locationId) {

        MerchantLocation location = new MerchantLocation();

        for (MerchantLocation currenLocation : this.getLocations()) {

            if (currenLocation.getMerchantLocationId() == locationId) {

                location = currenLocation;
                break;
            }
        }

        return location;
    }

    @NonNull
    public Collection<MerchantLocation> getLocations() {

        this.locations = ObjectHelper.ensureObjectValue(this.locations, new ArrayList<MerchantLocation>());
        return this.locations;
    }

    public void setLocations(Collection<MerchantLocation> locations) {

        this.locations = locations;
    }

    public int getMerchantSourceId() {

        return this.merchantSourceId;
    }

    public void setMerchantSourceId(int merchantSourceId) {

        this.merchantSourceId = merchantSourceId;
    }

    /**
     * A fixed mapping: 40 gives Datasphere, 41 gives FMTC, 0 gives ShopAtHome, and anything else
     * gives Unknown. Because merchantSourceId defaults to 0, a merchant whose source id was never
     * set reports ShopAtHome.
     */
    public MerchantType getMerchantType() {

        MerchantType merchantType;

        switch (this.getMerchantSourceId()) {

            case 40:
                merchantType = MerchantType.Datasphere;
                break;
            case 41:
                merchantType = MerchantType.FMTC;
                break;
            case 0:
                merchantType = MerchantType.ShopAtHome;
                break;
            default:
                merchantType = MerchantType.Unknown;
                break;
        }

        return merchantType;
    }

    @NonNull
    public List<MerchantDataDeal> getOnlineCoupons() {

        this.onlineCoupons = ObjectHelper.ensureObjectValue(this.onlineCoupons, new ArrayList<MerchantDataDeal>());
        return this.onlineCoupons;
    }

    public void setOnlineCoupons(List<MerchantDataDeal> onlineCoupons) {

        this.onlineCoupons = onlineCoupons;
    }

    public String getPhone() {

        return this.phone;
    }

    public void setPhone(String phone) {

        this.phone = phone;
    }

    public int getPhoneId() {

        return this.phoneId;
    }

    public void setPhoneId(int phoneId) {

        this.phoneId = phoneId;
    }

    public int getPhoneType() {

        return this.phoneType;
    }

    public void setPhoneType(int phoneType) {

        this.phoneType = phoneType;
    }

    public String getWasCashBackString() {

        return this.wasCashBackString;
    }

    public void setWasCashBackString(String wasCashBackString) {

        this.wasCashBackString = wasCashBackString;
    }

    /**
     * True only when all three hold: the merchant id from the base class is above zero, isAutogen
     * is false and isMobileFriendly is true. For example, id 12, not autogen and mobile-friendly
     * gives true. Id 0, or a negative id, gives false whatever the flags are.
     */
    public boolean isRewardsAvailable() {

        boolean result = false;

        if ((this.getMerchantId() > 0) &&
                (!this.getIsAutogen()) &&
                (this.getIsMobileFriendly())) {

            result = true;
        }

        return result;
    }

}
