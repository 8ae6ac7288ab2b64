package com.valmevia.shopathome.shopathome.interfaces;

public interface OnlineDealChoosable {
    /**
     * An online deal needs its deal, merchant and campaign ids together.
     */
    void onOnlineDealChosen(int dealId, int merchantId, int campaignId);
}
