/*
 * Describes one physical merchant location: its name, address, coordinates, phone, hours, tag
 * line, coupon counts, distance and several ids. The constructor gives every string field an empty
 * value and every number zero, so those getters return non-null strings unless a setter stores
 * null. The address and coordinates are instead left null and filled on demand by their own
 * getters, which are marked non-null, so callers can chain into them. The location type is an int
 * meant to hold one of the public LOCATION_TYPE constants.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

public class MerchantLocation implements ModelBase {
    /**
     * Codes for locationType. Zero, the NONE code, is what the constructor assigns, so a location
     * never given a type reports NONE.
     */
    public static final int LOCATION_TYPE_AIRPORT = 5;
    public static final int LOCATION_TYPE_HEADQUARTERS = 1;
    public static final int LOCATION_TYPE_MALL = 3;
    public static final int LOCATION_TYPE_NONE = 0;
    public static final int LOCATION_TYPE_STORE = 2;
    public static final int LOCATION_TYPE_VENDOR = 4;
    /**
     * Not set by the constructor. It stays null until getCoordinates fills it or setCoordinates
     * stores a value.
     */
    private GeoPoint coordinates;
    private String couponCountString;
    /**
     * Starts at 0.0. Nothing in this class derives it from the coordinates; it only holds what
     * setDistance stores.
     */
    private float distance;
    /**
     * Kept separately from couponCountString, and neither value is derived from the other in this
     * class.
     */
    private int inStoreCouponCount;
    private Address locationAddress;
    private String locationHours;
    private String locationName;
    private String locationPhone;
    private String locationTagLine;
    private int locationType;
    private int merchantId;
    private int merchantLocationId;
    private String merchantLogoUrl;
    private String merchantName;
    private int merchantPhoneId;
    private int merchantPhoneType;
    private String specialInstructions;
    private int specialSourceId;

    /**
     * The address and coordinates are the only fields left out here. They stay null until their
     * getters run.
     */
    public MerchantLocation() {
        this.couponCountString = "";
        this.distance = 0.0F;
        this.inStoreCouponCount = 0;
        this.locationHours = "";
        this.locationName = "";
        this.locationPhone = "";
        this.locationTagLine = "";
        this.locationType = LOCATION_TYPE_NONE;
        this.merchantId = 0;
        this.merchantLocationId = 0;
        this.merchantLogoUrl = "";
        this.merchantName = "";
        this.merchantPhoneId = 0;
        this.merchantPhoneType = 0;
        this.specialInstructions = "";
        this.specialSourceId = 0;
    }

    @NonNull
    public GeoPoint getCoordinates() {
        // A new GeoPoint is constructed on every call as the fallback argument, even when
        // coordinates are already set. The result is stored back and the field is returned, so
        // changes a caller makes to the returned point are seen by later calls.
        this.coordinates = ObjectHelper.ensureObjectValue(this.coordinates, new GeoPoint());
        return this.coordinates;
    }

    public void setCoordinates(GeoPoint coordinates) {
        this.coordinates = coordinates;
    }

    public String getCouponCountString() {
        return this.couponCountString;
    }

    public void setCouponCountString(String couponCountString) {
        this.couponCountString = couponCountString;
    }

    public float getDistance() {
        return this.distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getInStoreCouponCount() {
        return this.inStoreCouponCount;
    }

    public void setInStoreCouponCount(int inStoreCouponCount) {
        this.inStoreCouponCount = inStoreCouponCount;
    }

    @NonNull
    public Address getLocationAddress() {
        // Follows the same on-demand pattern as getCoordinates. A new Address is built as the
        // fallback on each call, and the chosen value is kept in the field.
        this.locationAddress = ObjectHelper.ensureObjectValue(this.locationAddress, new Address());
        return this.locationAddress;
    }

    public void setLocationAddress(Address locationAddress) {
        this.locationAddress = locationAddress;
    }

    public String getLocationHours() {
        return this.locationHours;
    }

    public void setLocationHours(String locationHours) {
        this.locationHours = locationHours;
    }

    public String getLocationName() {
        return this.locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLocationPhone() {
        return this.locationPhone;
    }

    public void setLocationPhone(String locationPhone) {
        this.locationPhone = locationPhone;
    }

    public String getLocationTagLine() {
        return this.locationTagLine;
    }

    public void setLocationTagLine(String locationTagLine) {
        this.locationTagLine = locationTagLine;
    }

    public int getLocationType() {
        return this.locationType;
    }

    /**
     * Any int is stored as given, with no check against the LOCATION_TYPE constants.
     */
    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public int getMerchantId() {
        return this.merchantId;
    }

    public void setMerchantId(int merchantId) {
        this.merchantId = merchantId;
    }

    public int getMerchantLocationId() {
        return this.merchantLocationId;
    }

    public void setMerchantLocationId(int merchantLocationId) {
        this.merchantLocationId = merchantLocationId;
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

    public int getMerchantPhoneId() {
        return this.merchantPhoneId;
    }

    public void setMerchantPhoneId(int merchantPhoneId) {
        this.merchantPhoneId = merchantPhoneId;
    }

    public int getMerchantPhoneType() {
        return this.merchantPhoneType;
    }

    public void setMerchantPhoneType(int merchantPhoneType) {
        this.merchantPhoneType = merchantPhoneType;
    }

    public String getSpecialInstructions() {
        return this.specialInstructions;
    }

    public void setSpecialInstructions(String specialInstructions) {
        this.specialInstructions = specialInstructions;
    }

    public int getSpecialSourceId() {
        return this.specialSourceId;
    }

    public void setSpecialSourceId(int specialSourceId) {
        this.specialSourceId = specialSourceId;
    }
}
