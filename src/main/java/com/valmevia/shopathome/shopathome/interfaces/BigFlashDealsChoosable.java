package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Interface for components that can request the big flash deals list.
 */
public interface BigFlashDealsChoosable {
    /**
     * Takes no arguments; the whole big flash deals list is requested.
     */
    void onBigFlashDealsChosen();
}
