/*
 * Callback carrying a merchant id together with a favorited flag.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface MerchantFavoriteActionListenable {
    void onMerchantFavoriteAction(int merchantId, boolean favorited);
}
