package com.valmevia.shopathome.shopathome.interfaces;

/**
 * To be implemented by Activity that can display a Mall
 */
public interface MallChosable {
    /**
     * The mall name travels with its id, so callers supply both.
     */
    void onMallChosen(String malName, int mallId);
}
