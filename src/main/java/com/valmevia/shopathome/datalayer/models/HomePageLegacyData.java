/*
 * Carries the online coupon list for the home page, as StandaloneExpiringOnlineDeal entries.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.List;

public class HomePageLegacyData implements ModelBase {

    private List<StandaloneExpiringOnlineDeal> onlineCoupons;

    public List<StandaloneExpiringOnlineDeal> getOnlineCoupons() {

        // The helper's result is not written back to onlineCoupons. If the field is null, the list
        // supplied here is a new one on each call, and items added to it are not kept.
        return ObjectHelper.ensureObjectValue(this.onlineCoupons, new ArrayList<StandaloneExpiringOnlineDeal>());
    }

    public void setOnlineCoupons(List<StandaloneExpiringOnlineDeal> onlineCoupons) {

        this.onlineCoupons = onlineCoupons;
    }
}
