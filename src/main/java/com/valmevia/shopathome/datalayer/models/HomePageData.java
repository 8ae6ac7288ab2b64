/*
 * Groups the home page content into two collections: hot deals and popular brands. Each getter
 * puts a fresh ArrayList in place of an unset collection and stores it back. Callers can therefore
 * add to the returned collection, and the additions stay on this object.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

public class HomePageData implements ModelBase {

    private Collection<HotDeal> hotDeals;
    private Collection<CompactMerchantData> popularBrands;

    @NonNull
    public Collection<HotDeal> getHotDeals() {

        // Assigning the helper's result to the field means a list created on this call is the one
        // later calls see.
        this.hotDeals = ObjectHelper.ensureObjectValue(this.hotDeals, new ArrayList<HotDeal>());
        return this.hotDeals;
    }

    public void setHotDeals(Collection<HotDeal> hotDeals) {

        this.hotDeals = hotDeals;
    }

    @NonNull
    public Collection<CompactMerchantData> getPopularBrands() {
        this.popularBrands = ObjectHelper.ensureObjectValue(this.popularBrands, new ArrayList<CompactMerchantData>());
        return this.popularBrands;
    }

    public void setPopularBrands(Collection<CompactMerchantData> popularBrands) {

        this.popularBrands = popularBrands;
    }
}
