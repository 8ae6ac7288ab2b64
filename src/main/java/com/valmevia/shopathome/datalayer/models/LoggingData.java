/*
 * Builds one mobile log entry: coupon, merchant and page details, a creation time and a list of
 * key/value event pairs. Most setters return this, so calls can be chained, for example new
 * LoggingData().setCouponId(5).addEventData("tab", 2). Each event pair is stored as its own
 * HashMap with the entries "key" and "value". containsEventData searches that list. The creation
 * date and event list are filled in on first read.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

public class LoggingData implements ModelBase {

    /**
     * Values for mobileLogEntryType; the field starts at LOGGING_TYPE_EVENT.
     */
    public static final int LOGGING_TYPE_EVENT = 2;
    public static final int LOGGING_TYPE_IMPRESSION = 1;
    public static final int LOGGING_TYPE_UNKNOWN = 0;

    private int couponId = 0;
    /**
     * Kept as text, with the string "0" as its starting value.
     */
    private String couponType = "0";
    /**
     * Unset until first read through getCreateDateUtc.
     */
    private Date createDateUtc;
    private Collection<HashMap<String, String>> eventData;
    private boolean inStore = false;
    private int merchantId = 0;
    private int mobileLogEntryType = LOGGING_TYPE_EVENT;
    private boolean online = false;
    private int pageCode = 0;
    private String pageTitle = "";
    private String pageUrl = "";
    private String referrer = "";

    /**
     * String concatenation turns the flag into "true" or "false" before it is stored. Like the int
     * overload, this allows empty values.
     */
    public LoggingData addEventData(String key, boolean value) {

        return this.addEventData(key, "" + value);
    }

    /**
     * The number is turned into its decimal text, so 42 is stored as "42".
     */
    public LoggingData addEventData(String key, int value) {

        return this.addEventData(key, "" + value);
    }

    public LoggingData addEventData(String key, String value) {

        return this.addEventData(key, value, true);
    }

    /**
     * With allowEmpty true the pair is always added, including blank or null parts. With false, it
     * is added only when TextHelper reports neither key nor value as null or whitespace. Duplicate
     * keys are not merged; each call appends a new map.
     */
    public LoggingData addEventData(String key, String value, boolean allowEmpty) {

        if ((allowEmpty) || (!TextHelper.isNullOrWhitespace(key) && !TextHelper.isNullOrWhitespace(value))) {

            HashMap<String, String> data = new HashMap<>();
            data.put("key", key);
            data.put("value", value);

            // Going through getEventData() makes sure the list exists before the first append.
            this.getEventData().add(data);
        }

        return this;
    }

    /**
     * Finds the first pair whose "key" matches eventKey, ignoring case, and whose "value" is not
     * null. For example, after addEventData("Tab", "home"), a search for "tab" returns true. A
     * pair stored with a null value does not count.
     */
    public boolean containsEventData(String eventKey) {

        boolean result = false;
        for (HashMap<String, String> eventData : this.getEventData()) {

            if (eventData.containsKey("key")) {
                if (eventData.get("key").equalsIgnoreCase(eventKey)) {
                    if (eventData.containsKey("value")) {
                        if (eventData.get("value") != null) {

                            result = true;
                            break;
                        }
                    }
                }
            }
        }

        return result;
    }

    public int getCouponId() {

        return this.couponId;
    }

    public LoggingData setCouponId(int couponId) {

        this.couponId = couponId;
        return this;
    }

    public String getCouponType() {

        return this.couponType;
    }

    public LoggingData setCouponType(String couponType) {

        this.couponType = couponType;
        return this;
    }

    /**
     * When the field is unset, the fallback Date is made during this call and stored. So the
     * entry's time is that of the first read, not of construction.
     */
    public Date getCreateDateUtc() {

        this.createDateUtc = ObjectHelper.ensureObjectValue(this.createDateUtc, new Date());
        return this.createDateUtc;
    }

    /**
     * Returns void, unlike most setters here, so it cannot sit in a chain.
     */
    public void setCreateDateUtc(Date createDateUtc) {

        this.createDateUtc = createDateUtc;
    }

    public Collection<HashMap<String, String>> getEventData() {

        this.eventData = ObjectHelper.ensureObjectValue(this.eventData, new ArrayList<HashMap<String, String>>());
        return this.eventData;
    }

    public boolean getInStore() {

        return this.inStore;
    }

    public LoggingData setInStore(boolean inStore) {

        this.inStore = inStore;
        return this;
    }

    public int getMerchantId() {

        return this.merchantId;
    }

    public LoggingData setMerchantId(int merchantId) {

        this.merchantId = merchantId;
        return this;
    }

    public int getMobileLogEntryType() {

        return this.mobileLogEntryType;
    }

    /**
     * Also returns void; it can't be chained either.
     */
    public void setMobileLogEntryType(int mobileLogEntryType) {

        this.mobileLogEntryType = mobileLogEntryType;
    }

    public boolean getOnline() {

        return this.online;
    }

    public LoggingData setOnline(boolean online) {

        this.online = online;
        return this;
    }

    public int getPageCode() {

        return this.pageCode;
    }

    public LoggingData setPageCode(int pageCode) {

        this.pageCode = pageCode;
        return this;
    }

    public String getPageTitle() {

        return this.pageTitle;
    }

    /**
     * Writes pageTitle even though the method is named setTitle; getPageTitle reads it back.
     */
    public LoggingData setTitle(String pageTitle) {

        this.pageTitle = pageTitle;
        return this;
    }

    public String getPageUrl() {

        return this.pageUrl;
    }

    public LoggingData setPageUrl(String pageUrl) {

        this.pageUrl = pageUrl;
        return this;
    }

    public String getReferrer() {

        return this.referrer;
    }

    public LoggingData setReferrer(String referrer) {

        this.referrer = referrer;
        return this;
    }

}
