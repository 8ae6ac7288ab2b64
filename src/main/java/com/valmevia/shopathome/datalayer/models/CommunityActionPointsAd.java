/*
 * Describes one points ad in the community area: an ad type, an action type, the ids of the
 * action, reward, merchant and ad it relates to, text and image values, an out-click URL and point
 * figures. Two sets of int constants name the values used for actionTypeId and adType. Each field
 * has a default, and each setter stores its argument without checking it against the constants, so
 * any int can end up in the type fields.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

@SuppressWarnings({"unused", "UnusedDeclaration"})
public class CommunityActionPointsAd implements ModelBase
{
    // Action type codes run from 0 for unknown to 6. They form a separate number space from the ad
    // type codes below, so the same int means different things in the two fields; 1 is comments
    // here but an action ad there.
    public static final int ACTION_TYPE_UNKNOWN = 0;
    public static final int ACTION_TYPE_COMMENTS = 1;
    public static final int ACTION_TYPE_REVIEWS = 2;
    public static final int ACTION_TYPE_COUPONS = 3;
    public static final int ACTION_TYPE_SHARE = 4;
    public static final int ACTION_TYPE_REDEEM = 5;
    public static final int ACTION_TYPE_PURCHASES = 6;

    // Ad type codes use -1, not 0, for unknown, so a value of 0 matches none of these names.
    public static final int AD_TYPE_UNKNOWN = -1;
    public static final int AD_TYPE_ACTION = 1;
    public static final int AD_TYPE_REWARD = 2;
    public static final int AD_TYPE_MERCHANT = 3;


    // Starts at ACTION_TYPE_UNKNOWN (0), so an unset action type reads as unknown.
    private int actionTypeId = ACTION_TYPE_UNKNOWN;
    private int adId = 0;
    // A fresh instance reads as an unknown ad type.
    private int adType = AD_TYPE_UNKNOWN;
    private int communityActionPointsId = 0;
    private int communityRewardId = 0;
    private int communityUserActionId = 0;
    private String description = "";
    // Held separately from points. No method here derives one from the other.
    private int discountedPoints = 0;
    private String imageUrl = "";
    // Stays 0 until setMerchantId is called. Nothing in this class ties it to adType.
    private int merchantId = 0;
    private String outClickUrl = "";
    private int points = 0;
    private int reward = 0;
    private String title = "";

    //region Properties
    public int getActionTypeId()
    {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId)
    {
        this.actionTypeId = actionTypeId;
    }

    public int getAdId()
    {
        return adId;
    }

    public void setAdId(int adId)
    {
        this.adId = adId;
    }

    public int getAdType()
    {
        return adType;
    }

    public void setAdType(int adType)
    {
        this.adType = adType;
    }

    public int getCommunityActionPointsId()
    {
        return communityActionPointsId;
    }

    public void setCommunityActionPointsId(int communityActionPointsId)
    {
        this.communityActionPointsId = communityActionPointsId;
    }

    public int getCommunityRewardId()
    {
        return communityRewardId;
    }

    public void setCommunityRewardId(int communityRewardId)
    {
        this.communityRewardId = communityRewardId;
    }

    public int getCommunityUserActionId()
    {
        return communityUserActionId;
    }

    public void setCommunityUserActionId(int communityUserActionId)
    {
        this.communityUserActionId = communityUserActionId;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getDiscountedPoints()
    {
        return discountedPoints;
    }

    public void setDiscountedPoints(int discountedPoints)
    {
        this.discountedPoints = discountedPoints;
    }

    public String getImageUrl()
    {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    public int getMerchantId()
    {
        return merchantId;
    }

    public void setMerchantId(int merchantId)
    {
        this.merchantId = merchantId;
    }

    public String getOutClickUrl()
    {
        return outClickUrl;
    }

    public void setOutClickUrl(String outClickUrl)
    {
        this.outClickUrl = outClickUrl;
    }

    public int getPoints()
    {
        return points;
    }

    public void setPoints(int points)
    {
        this.points = points;
    }

    public int getReward()
    {
        return reward;
    }

    public void setReward(int reward)
    {
        this.reward = reward;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
    //endregion
}
