package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * The answer to sharing a reward: the status and errors of every answer, and the promo code that
 * the shared message carries.
 */
public class ShareCommunityReward extends ApiStatusResponse {
    private String promoCode = "";

    @NonNull
    public String getPromoCode() { return promoCode = ObjectHelper.ensureObjectValue(promoCode, ""); }
}
