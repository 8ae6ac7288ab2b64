package com.valmevia.shopathome.shopathome.interfaces;

/**
 * To be implemented by Activity that can display a Mall
 */
public interface MallChosable {
    /**
     * The referrer (the calling page's code) travels with the mall id, so callers supply both.
     */
    void onMallChosen(String referrer, int mallId);
}
