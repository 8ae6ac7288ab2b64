package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Outclick listener for Merchant
 */
public interface MerchantOutclickable {
    /**
     * Only the merchant id is passed, unlike reward outclicks, which pass objects.
     */
    void onOutclickMerchant(int merchantId);
}
