/*
 * No-argument callback signalling that popular stores were chosen.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface PopularStoresChoosable {
    void onPopularStoresChosen();
}
