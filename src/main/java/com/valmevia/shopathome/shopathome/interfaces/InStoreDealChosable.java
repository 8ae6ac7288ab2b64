package com.valmevia.shopathome.shopathome.interfaces;

public interface InStoreDealChosable {
    /**
     * Shorter overload for callers without a location or merchant source.
     */
    void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId);

    void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId, int merchantLocationId, int merchantSourceId);
}
