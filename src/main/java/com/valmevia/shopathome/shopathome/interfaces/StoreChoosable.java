package com.valmevia.shopathome.shopathome.interfaces;

/**
 * To be implemented by Activity that can display Stores
 */
public interface StoreChoosable {
    void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreDisplayType displayType);

    /**
     * Overload without merchant location id and merchant source id, for callers lacking them.
     */
    void onStoreChosen(int merchantId, StoreDisplayType displayType);

    /**
     * The _ClearBackStack variants also ask for the back stack to be cleared.
     */
    enum StoreDisplayType {
        InStore,
        Online,
        InStore_ClearBackStack,
        Online_ClearBackStack
    }
}
