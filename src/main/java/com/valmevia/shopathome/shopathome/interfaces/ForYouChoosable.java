package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Choosable interface for component used for displaying "For You".
 */
public interface ForYouChoosable {
    /**
     * Takes no arguments; it only signals that For You was picked.
     */
    void onForYouChosen();
}
