/*
 * Adds an array of CommunityReward entries to the status data that ApiStatusResponse provides.
 */
package com.valmevia.shopathome.datalayer.models;

public class FreeCommunityRewardResponse extends ApiStatusResponse {

    /**
     * Stays null until set, and unlike the list getters elsewhere it has no fallback.
     */
    private CommunityReward[] rewards;

    public CommunityReward[] getRewards() {

        return this.rewards;
    }

    public void setRewards(CommunityReward[] rewards) {

        this.rewards = rewards;
    }

}
