/*
 * Callback that receives the CommunityReward that was selected, with no other arguments.
 */
package com.valmevia.shopathome.shopathome.interfaces;

import com.valmevia.shopathome.datalayer.models.CommunityReward;

/**
 * Selectable listener for CommunityReward
 */
public interface CommunityRewardSelectable {
    void onCommunityRewardSelected(CommunityReward reward);
}
