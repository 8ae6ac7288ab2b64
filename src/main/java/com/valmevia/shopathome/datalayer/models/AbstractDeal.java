package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * What every deal model carries: the coupon id and type that name it to the server, and its
 * title, never returned as null.
 */
public abstract class AbstractDeal implements ModelBase {
    private int couponId = 0;
    private int couponType = 0;
    private String title = "";

    public int getCouponId() { return couponId; }
    public void setCouponId(int couponId) { this.couponId = couponId; }

    public int getCouponType() { return couponType; }
    public void setCouponType(int couponType) { this.couponType = couponType; }

    @NonNull
    public String getTitle() { return title = ObjectHelper.ensureObjectValue(title, ""); }
}
