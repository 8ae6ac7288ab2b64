/*
 * Builds the text and gift-card claim data for one cash-back payment detail. The constructor
 * records the payment type and composes a multi-line detail string with HTML bold tags. It also
 * copies one gift card's claim code when the index is in range. getDetail converts that stored
 * markup each time it is read.
 */
package com.valmevia.shopathome.shopathome.viewmodels;

import com.valmevia.shopathome.datalayer.models.CashBackPayment;
import com.valmevia.shopathome.datalayer.models.CashBackPaymentDetail;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

public class PaymentItemViewModel {
    private String claimCode = "";
    private String claimCodeUrl = "";
    private String detail = "";
    private int paymentType = CashBackPayment.PAYMENT_TYPE_CHECK;

    public PaymentItemViewModel(CashBackPaymentDetail cashBackPaymentDetail, int giftCardIndex, String givenToName) {
        // Detail is a header line followed by the recipient. For Amazon or PayPal the recipient is
        // the bold givenToName, and for a check it is two address lines produced by two toString
        // calls with different flag sets.
        setPaymentType(cashBackPaymentDetail.getPaymentType());
        // Amazon and PayPal have their own texts; any other payment type is a mailed check
        setDetail((getPaymentType() == CashBackPayment.PAYMENT_TYPE_AMAZON ? "Amazon gift card emailed to:" :
                getPaymentType() == CashBackPayment.PAYMENT_TYPE_PAYPAL ? "PayPal payment sent to:" :
                "Check mailed on: <b>" + TextHelper.commonDateFormat(cashBackPaymentDetail.getDate()) + "</b>") + "\n" +
                (getPaymentType() == CashBackPayment.PAYMENT_TYPE_AMAZON || getPaymentType() == CashBackPayment.PAYMENT_TYPE_PAYPAL ? "<b>" + givenToName + "</b>" :
                        cashBackPaymentDetail.getAddress().toString(true, true, false, false, false) + "\n" +
                        cashBackPaymentDetail.getAddress().toString(false, false, true, true, true)));

        // Claim fields are filled only when giftCardIndex is below the card count. With two cards,
        // index 1 takes the second card, while index 2 leaves both fields empty.
        if (cashBackPaymentDetail.getGiftCards().length > 0 && cashBackPaymentDetail.getGiftCards().length > giftCardIndex) {
            setClaimCode(cashBackPaymentDetail.getGiftCards()[ giftCardIndex ].getClaimCode());
            setClaimCodeUrl(cashBackPaymentDetail.getGiftCards()[ giftCardIndex ].getClaimCodeUrl());
        }
    }

    public String getClaimCode() {
        return claimCode;
    }

    public void setClaimCode(String claimCode) {
        this.claimCode = claimCode;
    }

    public String getClaimCodeUrl() {
        return claimCodeUrl;
    }

    public void setClaimCodeUrl(String claimCodeUrl) {
        this.claimCodeUrl = claimCodeUrl;
    }

    /**
     * Returns the converted form, so the field itself keeps the raw markup and newlines.
     */
    public String getDetail() {
        return TextHelper.formatStringForSpanned(detail);
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }
}
