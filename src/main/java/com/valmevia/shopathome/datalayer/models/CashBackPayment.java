/*
 * Describes one cash back payment: its amount, date, id and a payment type. The type is stored as
 * text but read back as an int to compare with the three PAYMENT_TYPE constants.
 */
package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.NumberHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

import java.util.Date;

public class CashBackPayment implements ModelBase
{
    public static final int PAYMENT_TYPE_CHECK = 1;
    public static final int PAYMENT_TYPE_AMAZON = 2;
    public static final int PAYMENT_TYPE_PAYPAL = 3;

    private float amount = 0;
    private Date date = new Date();
    private int id = 0;
    /**
     * Kept as a String so both setter overloads can write it. The default "0" matches none of the
     * three constants.
     */
    private String paymentType = "0";

    //region Properties
    public float getAmount()
    {
        return amount;
    }

    public void setAmount(float amount)
    {
        this.amount = amount;
    }

    @NonNull
    public Date getDate()
    {
        // Stores the ensureObjectValue result back into the field, so the value chosen on the
        // first read is kept for later reads.
        return date = ObjectHelper.ensureObjectValue(date, new Date());
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    /**
     * Parses the stored text through NumberHelper.parseIntWithDefault, passing PAYMENT_TYPE_CHECK
     * as the default.
     */
    public int getPaymentType() { return NumberHelper.parseIntWithDefault(paymentType, PAYMENT_TYPE_CHECK); }

    /**
     * Converts by string concatenation, so PAYMENT_TYPE_PAYPAL (3) becomes "3".
     */
    public void setPaymentType(int paymentType) { this.paymentType = "" + paymentType; }

    public void setPaymentType(String paymentType)
    {
        this.paymentType = paymentType;
    }
    //endregion
}
