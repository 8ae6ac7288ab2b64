package com.valmevia.shopathome.shopathome.interfaces;

public interface OnlineDealChoosable {
    /**
     * An online deal needs its merchant, coupon type and coupon (special) id together.
     */
    void onOnlineDealChosen(int merchantId, int couponType, int specialId);
}
