package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Choosable interface for chance game.
 */
public interface ChanceGameChoosable {
    /**
     * campaignId names the campaign to open, matching a chanceGameCampaignId value.
     */
    void onChanceGameChosen(int campaignId);
}
