package com.valmevia.shopathome.datalayer.models;

import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

/**
 * A reward (a gift card when type is 1) bought with community points. Saved rewards carry a
 * community user action id, bought ones a transaction. Serializable, as fragments keep it in
 * their arguments.
 */
public class CommunityReward implements ModelBase {
    private int communityUserActionId = 0;
    private int giftCardProviderId = 0;
    private int id = 0;
    private String imageUrl = "";
    private int merchantGiftCardCatalogId = 0;
    private int merchantId = 0;
    private String merchantName = "";
    private int points = 0;
    private CommunityRewardTransaction transaction;
    private int type = 0;
    private float value = 0;

    /**
     * @return the id of the customer's saved reward, 0 when not saved
     */
    public int getCommunityUserActionId() { return communityUserActionId; }

    public int getGiftCardProviderId() { return giftCardProviderId; }

    public int getId() { return id; }

    @NonNull
    public String getImageUrl() { return imageUrl = ObjectHelper.ensureObjectValue(imageUrl, ""); }

    public int getMerchantGiftCardCatalogId() { return merchantGiftCardCatalogId; }

    public int getMerchantId() { return merchantId; }

    @NonNull
    public String getMerchantName() { return merchantName = ObjectHelper.ensureObjectValue(merchantName, ""); }

    /**
     * @return the points the reward costs
     */
    public int getPoints() { return points; }

    /**
     * An empty transaction (id 0) is made on first read when none was sent, and kept.
     */
    @NonNull
    public CommunityRewardTransaction getTransaction() { return transaction = ObjectHelper.ensureObjectValue(transaction, new CommunityRewardTransaction()); }
    public void setTransaction(CommunityRewardTransaction transaction) { this.transaction = transaction; }

    /**
     * @return 1 for a gift card, another number for other rewards
     */
    public int getType() { return type; }

    /**
     * @return the reward's value in dollars
     */
    public float getValue() { return value; }
}
