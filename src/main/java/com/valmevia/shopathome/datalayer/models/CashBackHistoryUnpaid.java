/*
 * Holds the unpaid part of a cash back history on top of CashBackHistory: the unpaid purchases
 * plus the figures for the next payout, which are its amount, label, threshold, type and an
 * eligibility flag. Every field starts with a default, so a fresh instance reads as not eligible,
 * with a next payment of 0 and a threshold of 20. The setters store values without checks.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CashBackHistoryUnpaid extends CashBackHistory
{
    private String bonusFinePrint = "";
    private CashBackPurchaseUnpaid[] purchases;
    private boolean isPaymentEligible = false;
    private float nextPayment = 0;
    private String nextPaymentLabel = "";
    // The threshold of 20 applies until setPaymentThreshold replaces it. Nothing here compares
    // nextPayment against it or derives isPaymentEligible from it.
    private float paymentThreshold = 20;
    // Kept as a String here, while CashBackPayment reads its own payment type back as an int.
    private String paymentType = "0";

    //region Properties
    public String getBonusFinePrint()
    {
        return bonusFinePrint;
    }

    public void setBonusFinePrint(String bonusFinePrint)
    {
        this.bonusFinePrint = bonusFinePrint;
    }

    public float getNextPayment()
    {
        return nextPayment;
    }

    public void setNextPayment(float nextPayment)
    {
        this.nextPayment = nextPayment;
    }

    public String getNextPaymentLabel()
    {
        return nextPaymentLabel;
    }

    public void setNextPaymentLabel(String nextPaymentLabel)
    {
        this.nextPaymentLabel = nextPaymentLabel;
    }

    public float getPaymentThreshold()
    {
        return paymentThreshold;
    }

    public void setPaymentThreshold(float paymentThreshold)
    {
        this.paymentThreshold = paymentThreshold;
    }

    public String getPaymentType()
    {
        return paymentType;
    }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }

    @NonNull
    public CashBackPurchaseUnpaid[] getPurchases()
    {
        // Stores whatever ensureObjectValue returns back into the field, so the chosen value is
        // what later calls see. The empty array argument is built on every call.
        return purchases = ObjectHelper.ensureObjectValue(purchases, new CashBackPurchaseUnpaid[0]);
    }

    public void setPurchases(CashBackPurchaseUnpaid[] purchases)
    {
        this.purchases = purchases;
    }

    public boolean isPaymentEligible()
    {
        return isPaymentEligible;
    }

    public void setPaymentEligible(boolean isPaymentEligible)
    {
        this.isPaymentEligible = isPaymentEligible;
    }
    //endregion
}
