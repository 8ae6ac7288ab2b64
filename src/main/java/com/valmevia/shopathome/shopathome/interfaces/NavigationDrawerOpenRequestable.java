package com.valmevia.shopathome.shopathome.interfaces;

/**
 * To be implemented by Activity that hosts Navigation Drawer, so that it can open it
 * on clicking of Navigation Button (in place of regular back button, in certain cases)
 */
public interface NavigationDrawerOpenRequestable {
    /**
     * Takes no arguments; the host opens its own drawer when called.
     */
    void onRequestOpenNavigationDrawer();
}
