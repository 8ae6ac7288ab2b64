package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * What every merchant model carries: its id, name, logo and cash-back text. The strings are never
 * returned as null.
 */
public abstract class AbstractBaseMerchantData implements ModelBase {
    private String cashBackString = "";
    private int merchantId = 0;
    private String merchantLogoUrl = "";
    private String merchantName = "";

    /**
     * @return the cash-back offer as shown, such as "5% Cash Back"
     */
    @NonNull
    public String getCashBackString() { return cashBackString = ObjectHelper.ensureObjectValue(cashBackString, ""); }

    public int getMerchantId() { return merchantId; }

    @NonNull
    public String getMerchantLogoUrl() { return merchantLogoUrl = ObjectHelper.ensureObjectValue(merchantLogoUrl, ""); }

    @NonNull
    public String getMerchantName() { return merchantName = ObjectHelper.ensureObjectValue(merchantName, ""); }
}
