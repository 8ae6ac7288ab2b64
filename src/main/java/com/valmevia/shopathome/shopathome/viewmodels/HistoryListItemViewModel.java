/*
 * Turns one of three cash-back records (a payment, a purchase or an unpaid purchase) into the
 * title, date, amount, color resource and detail texts shown by one history row. Each constructor
 * reads its source record once and fills fields through setters that return this. The
 * unpaid-purchase constructor first delegates to a single-argument constructor and then overwrites
 * the color, both detail texts and possibly the info. Info may carry HTML bold tags, and hasInfo
 * reports whether any non-blank info exists.
 */
package com.valmevia.shopathome.shopathome.viewmodels;

import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.models.CashBackPayment;
import com.valmevia.shopathome.datalayer.models.CashBackPurchase;
import com.valmevia.shopathome.datalayer.models.CashBackPurchaseUnpaid;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;

import java.util.Date;

public class HistoryListItemViewModel {
    private float amount = 0f;
    @ColorRes private int amountColor = android.R.color.black;
    private Date date = null;
    private String detailLeft = "";
    private String detailRight = "";
    private String info = "";
    /**
     * No constructor sets this, so rows stay non-pressable unless a caller chains
     * setPressable(true).
     */
    private boolean pressable = false;
    private String title = "";

    public HistoryListItemViewModel(CashBackPayment cashBackPayment) {
        // Amazon and PayPal have their own titles; any other payment type is a check
        switch (cashBackPayment.getPaymentType()) {
            case CashBackPayment.PAYMENT_TYPE_AMAZON:
                setTitle("Amazon Gift Card");
                break;
            case CashBackPayment.PAYMENT_TYPE_PAYPAL:
                setTitle("PayPal Payment");
                break;
            default:
                setTitle("Check Paid");
                break;
        }

        setDate(cashBackPayment.getDate());
        setAmount(cashBackPayment.getAmount());
        setAmountColor(R.color.sah_cashback);
    }

    public HistoryListItemViewModel(CashBackPurchase cashBackPurchase) {
        // The title falls back from merchant to order number to promotion, and an earlier value is
        // skipped only when it is null or whitespace. For example, merchant " " with order "A12"
        // gives "A12". The promotion is used even when it is blank.
        setTitle(!TextHelper.isNullOrWhitespace(cashBackPurchase.getMerchant()) ? cashBackPurchase.getMerchant() : !TextHelper.isNullOrWhitespace(cashBackPurchase.getOrderNumber()) ? cashBackPurchase.getOrderNumber() : cashBackPurchase.getPromotion());
        setDate(cashBackPurchase.getDate());
        setAmount(cashBackPurchase.getCashBack());
        setAmountColor(R.color.sah_cashback);
        setDetailRight(cashBackPurchase.isReturn() ? "Return" : "");
        setInfo(cashBackPurchase.isPromotion() ? "<b>Promotion:</b> " + cashBackPurchase.getPromotion() : "");
    }

    public HistoryListItemViewModel(CashBackPurchaseUnpaid cashBackPurchaseUnpaid, boolean includeCashBack, String brandingName) {
        this(cashBackPurchaseUnpaid);
        // Ineligible purchases always get the ineligible color. Eligible ones get the cash-back
        // color only when includeCashBack is true, and the eligible color otherwise.
        setAmountColor(cashBackPurchaseUnpaid.isPaymentEligible() ? includeCashBack ? R.color.sah_cashback : R.color.sah_eligible_purchase : R.color.sah_ineligible_purchase);
        setDetailLeft(cashBackPurchaseUnpaid.isReturn() ? "" : cashBackPurchaseUnpaid.getPaymentDescription());
        setDetailRight(cashBackPurchaseUnpaid.isReturn() ? "Return" : TextHelper.commonDateFormat(cashBackPurchaseUnpaid.getPaymentDate()));
        // A bonus replaces any info the delegated constructor set, including promotion text.
        // Without a bonus, that earlier info is kept.
        setInfo(cashBackPurchaseUnpaid.isBonus() ? "<b>Bonus:</b> " + brandingName : this.getInfo());
    }

    public float getAmount() {
        return amount;
    }

    public HistoryListItemViewModel setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    @ColorRes
    public int getAmountColor() {
        return amountColor;
    }

    public HistoryListItemViewModel setAmountColor(@ColorRes int amountColor) {
        this.amountColor = amountColor;
        return this;
    }

    @NonNull
    public Date getDate() {
        // The result of ensureObjectValue, given the current time as the candidate fallback, is
        // stored back into the field, so later calls return that stored Date instead of computing
        // it again.
        return this.date = ObjectHelper.ensureObjectValue(date, new Date());
    }

    public HistoryListItemViewModel setDate(Date date) {
        this.date = date;
        return this;
    }

    public String getDetailLeft() {
        return detailLeft;
    }

    public HistoryListItemViewModel setDetailLeft(String detailLeft) {
        this.detailLeft = detailLeft;
        return this;
    }

    public String getDetailRight() {
        return detailRight;
    }

    public HistoryListItemViewModel setDetailRight(String detailRight) {
        this.detailRight = detailRight;
        return this;
    }

    public String getInfo()
    {
        return info;
    }

    public HistoryListItemViewModel setInfo(String info)
    {
        this.info = info;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public HistoryListItemViewModel setTitle(String title) {
        this.title = title;
        return this;
    }

    public boolean hasInfo()
    {
        // Gives false for the empty default and for blank text, and true for any info with visible
        // characters, including the bold promotion and bonus prefixes.
        return !TextHelper.isNullOrWhitespace(this.getInfo());
    }

    public boolean isPressable() {
        return pressable;
    }

    public HistoryListItemViewModel setPressable(boolean pressable) {
        this.pressable = pressable;
        return this;
    }
}
