/*
 * Carries one purchase row of cash back data: the purchase amount, the cash back earned, the date,
 * merchant, order number and promotion text, plus three flags that mark bonus, promotion and
 * return rows. Getters return the fields as stored and setters assign them without checks.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

import java.util.Date;

public class CashBackPurchase implements ModelBase
{
    private float amount = 0;
    private float cashBack = 0;
    private Date date = new Date();
    private boolean isBonus = false;
    private boolean isPromotion = false;
    private boolean isReturn = false;
    private String merchant = "";
    private String orderNumber = "";
    private String promotion = "";

    //region Properties
    public float getAmount()
    {
        return amount;
    }

    public void setAmount(float amount)
    {
        this.amount = amount;
    }

    public float getCashBack()
    {
        return cashBack;
    }

    public void setCashBack(float cashBack)
    {
        this.cashBack = cashBack;
    }

    /**
     * Unlike CashBackPayment.getDate there is no fallback here, so a null passed to setDate comes
     * back as null.
     */
    public Date getDate()
    {
        return date;
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public String getMerchant()
    {
        return merchant;
    }

    public void setMerchant(String merchant)
    {
        this.merchant = merchant;
    }

    public String getOrderNumber()
    {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber)
    {
        this.orderNumber = orderNumber;
    }

    public String getPromotion()
    {
        return promotion;
    }

    public boolean isBonus()
    {
        return isBonus;
    }

    public void setBonus(boolean isBonus)
    {
        this.isBonus = isBonus;
    }

    public boolean isPromotion()
    {
        return isPromotion;
    }

    public void setPromotion(boolean isPromotion)
    {
        this.isPromotion = isPromotion;
    }

    public boolean isReturn()
    {
        return isReturn;
    }

    public void setReturn(boolean isReturn)
    {
        this.isReturn = isReturn;
    }

    /**
     * This overload writes the promotion text field, while setPromotion(boolean) writes the
     * separate isPromotion flag. The argument type decides which field changes.
     */
    public void setPromotion(String promotion)
    {
        this.promotion = promotion;
    }
    //endregion
}
