/*
 * Describes a mall: an id, a name, coordinates and the merchants located there. The coordinates
 * and merchants getters store a fresh GeoPoint or ArrayList when the field is unset. Callers
 * therefore never get null from them and can add merchants to the returned collection.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.ArrayList;
import java.util.Collection;

public class Mall implements ModelBase {

    private GeoPoint coordinates;
    private int mallId = 0;
    private Collection<MallMerchantData> merchants;
    /**
     * Starts as an empty string. coordinates and merchants start null and rely on their getters.
     */
    private String name = "";

    @NonNull
    public GeoPoint getCoordinates() {

        // Storing the helper's result keeps the fallback GeoPoint, so edits to it persist on this
        // mall.
        this.coordinates = ObjectHelper.ensureObjectValue(this.coordinates, new GeoPoint());
        return this.coordinates;
    }

    public void setCoordinates(GeoPoint coordinates) {

        this.coordinates = coordinates;
    }

    public int getMallId() {

        return this.mallId;
    }

    public void setMallId(int mallId) {

        this.mallId = mallId;
    }

    @NonNull
    public Collection<MallMerchantData> getMerchants() {

        this.merchants = ObjectHelper.ensureObjectValue(this.merchants, new ArrayList<MallMerchantData>());
        return this.merchants;
    }

    public void setMerchants(Collection<MallMerchantData> merchants) {

        this.merchants = merchants;
    }

    public String getName() {

        return this.name;
    }

    public void setName(String name) {

        this.name = name;
    }

}
