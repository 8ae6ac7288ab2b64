package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.Date;

/**
 * A purchase whose cash back is not paid yet, with when and how it will be.
 */
public class CashBackPurchaseUnpaid extends CashBackPurchase {
    private boolean isPaymentEligible = false;
    private Date paymentDate;
    private String paymentDescription = "";

    /**
     * @return when the cash back is due to be paid; the current time when not sent, kept
     */
    @NonNull
    public Date getPaymentDate() { return paymentDate = ObjectHelper.ensureObjectValue(paymentDate, new Date()); }

    /**
     * @return how the payment will be made, as shown
     */
    @NonNull
    public String getPaymentDescription() { return paymentDescription = ObjectHelper.ensureObjectValue(paymentDescription, ""); }

    /**
     * @return whether the purchase counts toward the next payment
     */
    public boolean isPaymentEligible() { return isPaymentEligible; }
}
