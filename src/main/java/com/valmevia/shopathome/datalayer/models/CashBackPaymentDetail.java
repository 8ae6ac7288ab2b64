package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.Date;

/**
 * One cash-back payment in detail: how and when it was paid, where a check went, the gift cards
 * it bought and the purchases it paid for. Nothing is returned as null.
 */
public class CashBackPaymentDetail implements ModelBase {
    private Address address;
    private float amount = 0;
    private Date date;
    private GiftCard[] giftCards;
    /**
     * The same codes as {@link CashBackPayment}: 1 check, 2 Amazon gift card, 3 PayPal.
     */
    private int paymentType = CashBackPayment.PAYMENT_TYPE_CHECK;
    private CashBackPurchase[] purchases;

    /**
     * @return the address a check was mailed to
     */
    @NonNull
    public Address getAddress() { return address = ObjectHelper.ensureObjectValue(address, new Address()); }

    public float getAmount() { return amount; }

    @NonNull
    public Date getDate() { return date = ObjectHelper.ensureObjectValue(date, new Date()); }

    @NonNull
    public GiftCard[] getGiftCards() { return giftCards = ObjectHelper.ensureObjectValue(giftCards, new GiftCard[0]); }

    public int getPaymentType() { return paymentType; }

    @NonNull
    public CashBackPurchase[] getPurchases() { return purchases = ObjectHelper.ensureObjectValue(purchases, new CashBackPurchase[0]); }

    /**
     * One gift card the payment bought, with the code that claims it.
     */
    public static class GiftCard implements ModelBase {
        private String claimCode = "";
        private String claimCodeUrl = "";

        @NonNull
        public String getClaimCode() { return claimCode = ObjectHelper.ensureObjectValue(claimCode, ""); }

        /**
         * @return the page where the card is claimed, or "" when there is none
         */
        @NonNull
        public String getClaimCodeUrl() { return claimCodeUrl = ObjectHelper.ensureObjectValue(claimCodeUrl, ""); }
    }
}
