/*
 * A MerchantData entry tied to one merchant location inside a mall, identified by its location id.
 */
package com.valmevia.shopathome.datalayer.models;

public class MallMerchantData extends MerchantData {

    /**
     * Same kind of id that MerchantData.getLocationById matches against
     * MerchantLocation.getMerchantLocationId.
     */
    private int merchantLocationId;

    public int getMerchantLocationId() {

        return this.merchantLocationId;
    }

    public void setMerchantLocationId(int merchantLocationId) {

        this.merchantLocationId = merchantLocationId;
    }

}
