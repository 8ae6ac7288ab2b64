/*
 * Callback invoked with the id of the chosen big flash deal.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface BigFlashDealChoosable {
    void onBigFlashDealChosen(int dealId);
}
