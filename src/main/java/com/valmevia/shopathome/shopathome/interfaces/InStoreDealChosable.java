package com.valmevia.shopathome.shopathome.interfaces;

public interface InStoreDealChosable {
    /**
     * Shorter overload for callers without a mall id or deal type.
     */
    void onInStoreDealChosen(String title, int merchantId, int specialDealId);

    void onInStoreDealChosen(String title, int merchantId, int specialDealId, int mallId, int dealTypeId);
}
