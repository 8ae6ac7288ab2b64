/*
 * No-argument callback signalling that the how-it-works entry was chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface HowItWorksChoosable {
    void onHowItWorksChosen();
}
