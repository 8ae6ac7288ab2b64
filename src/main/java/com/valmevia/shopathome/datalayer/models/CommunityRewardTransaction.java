/*
 * Holds gift card details for one community reward transaction: a redeem code, a PIN, a redeem URL
 * and the transaction id. The three text values default to empty strings and the id to 0, and each
 * setter stores its value as given.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CommunityRewardTransaction implements ModelBase
{
    private String giftCardRedeemCode = "";
    private String giftCardRedeemPin = "";
    private String giftCardRedeemUrl = "";
    // Stays 0 until setGiftCardTransactionId is called.
    private int giftCardTransactionId = 0;

    //region Properties
    public String getGiftCardRedeemCode()
    {
        return giftCardRedeemCode;
    }

    public void setGiftCardRedeemCode(String giftCardRedeemCode)
    {
        this.giftCardRedeemCode = giftCardRedeemCode;
    }

    public String getGiftCardRedeemPin()
    {
        return giftCardRedeemPin;
    }

    public void setGiftCardRedeemPin(String giftCardRedeemPin)
    {
        this.giftCardRedeemPin = giftCardRedeemPin;
    }

    public String getGiftCardRedeemUrl()
    {
        return giftCardRedeemUrl;
    }

    public void setGiftCardRedeemUrl(String giftCardRedeemUrl)
    {
        this.giftCardRedeemUrl = giftCardRedeemUrl;
    }

    public int getGiftCardTransactionId()
    {
        return giftCardTransactionId;
    }

    public void setGiftCardTransactionId(int giftCardTransactionId)
    {
        this.giftCardTransactionId = giftCardTransactionId;
    }
    //endregion
}
