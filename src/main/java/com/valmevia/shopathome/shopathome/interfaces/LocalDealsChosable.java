package com.valmevia.shopathome.shopathome.interfaces;

import com.valmevia.shopathome.shopathome.fragments.LocalDealsFragment;

/**
 * To be implemented by Activity that can display Nearby Stores
 */
public interface LocalDealsChosable {
    /**
     * displayType selects which LocalDealsFragment variant the host should display.
     */
    void onLocalDealsChosen(LocalDealsFragment.LocalDealsDisplayType displayType);
}
