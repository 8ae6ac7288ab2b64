package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Interface for components that can request the favorite stores list.
 */
public interface FavoriteStoresChoosable {
    /**
     * Takes no arguments; the whole favorite stores list is requested.
     */
    void onFavoriteStoresChosen();
}
