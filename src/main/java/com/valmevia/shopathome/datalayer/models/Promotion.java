/*
 * Holds one promotion: amount, days to purchase, maximum purchase amount, name, type, id, a list
 * of integers named original sign-up applications, and start and end dates. The dates are kept as
 * the raw strings given to the setters and converted to Date by TextHelper.commonApiFormattedDate
 * on each read, so the getter and setter types differ. How an empty or malformed string is treated
 * is decided by that helper at read time. The class extends BaseObservable, but none of the
 * setters here raise change notifications.
 */
package com.valmevia.shopathome.datalayer.models;

import android.databinding.BaseObservable;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Promotion extends BaseObservable implements ModelBase {
    private float amount;
    private int daysToPurchase;
    private String endDate;
    private float maxPurchaseAmount;
    private String name;
    private List<Integer> originalSignUpApplications;
    private int promotionId;
    private String startDate;
    private int type;

    public Promotion() {
        this.amount = 0.0F;
        this.daysToPurchase = 0;
        this.endDate = "";
        this.maxPurchaseAmount = 0.0F;
        this.name = "";
        // A fresh mutable list, so callers may add to the list returned by
        // getOriginalSignUpApplications before any setter replaces it.
        this.originalSignUpApplications = new ArrayList<>();
        this.promotionId = 0;
        this.startDate = "";
        this.type = 0;
    }

    public float getAmount() {
        return this.amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public int getDaysToPurchase() {
        return this.daysToPurchase;
    }

    public void setDaysToPurchase(int daysToPurchase) {
        this.daysToPurchase = daysToPurchase;
    }

    public Date getEndDate() {
        // The stored string is parsed on every call, and changing the returned Date does not
        // change the stored string.
        return TextHelper.commonApiFormattedDate(this.endDate);
    }

    /**
     * Takes a string while getEndDate returns a Date, so a round trip needs a string in the format
     * commonApiFormattedDate reads. The same holds for setStartDate.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public float getMaxPurchaseAmount() {
        return this.maxPurchaseAmount;
    }

    public void setMaxPurchaseAmount(float maxPurchaseAmount) {
        this.maxPurchaseAmount = maxPurchaseAmount;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Integer> getOriginalSignUpApplications() {
        return this.originalSignUpApplications;
    }

    public void setOriginalSignUpApplications(List<Integer> originalSignUpApplications) {
        this.originalSignUpApplications = originalSignUpApplications;
    }

    public int getPromotionId() {
        return this.promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public Date getStartDate() {
        return TextHelper.commonApiFormattedDate(this.startDate);
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
