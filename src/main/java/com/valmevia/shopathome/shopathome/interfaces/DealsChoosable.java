/*
 * No-argument callback signalling that the deals entry was chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface DealsChoosable {
    void onDealsChosen();
}
