/*
 * Describes a special event: its id, name, image URL, page code and the expiring online deals
 * listed under it. The constructor sets the strings to empty and the numbers to zero but leaves
 * the coupon collection null. getCoupons fills it with an empty list on first read, so callers get
 * a non-null collection either way.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

public class SpecialEvent implements ModelBase {
    private Collection<StandaloneExpiringOnlineDeal> coupons;
    private String imageUrl;
    private String name;
    private int pageCode;
    private int specialEventId;

    public SpecialEvent() {
        this.imageUrl = "";
        this.name = "";
        this.pageCode = 0;
        this.specialEventId = 0;
    }

    @NonNull
    public Collection<StandaloneExpiringOnlineDeal> getCoupons() {
        // The fallback ArrayList is built on every call, even when coupons are already set. The
        // field keeps the chosen value and is itself returned, so items added to the result stay
        // on this event.
        this.coupons = ObjectHelper.ensureObjectValue(this.coupons, new ArrayList());
        return this.coupons;
    }

    public void setCoupons(Collection<StandaloneExpiringOnlineDeal> coupons) {
        this.coupons = coupons;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageCode() {
        return this.pageCode;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }

    public int getSpecialEventId() {
        return this.specialEventId;
    }

    public void setSpecialEventId(int specialEventId) {
        this.specialEventId = specialEventId;
    }
}
