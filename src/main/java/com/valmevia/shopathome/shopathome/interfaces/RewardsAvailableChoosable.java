/*
 * No-argument callback signalling that available rewards were chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface RewardsAvailableChoosable {
    void onRewardsAvailableChosen();
}
