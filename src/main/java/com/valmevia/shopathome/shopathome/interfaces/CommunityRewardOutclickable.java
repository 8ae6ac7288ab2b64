/*
 * Callback that receives the CommunityReward whose outclick was triggered.
 */
package com.valmevia.shopathome.shopathome.interfaces;

import com.valmevia.shopathome.datalayer.models.CommunityReward;

/**
 * Outclick listener for CommunityReward
 */
public interface CommunityRewardOutclickable {
    void onOutclickReward(CommunityReward reward);
}
