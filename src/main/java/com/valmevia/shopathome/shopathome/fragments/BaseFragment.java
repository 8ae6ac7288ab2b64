package com.valmevia.shopathome.shopathome.fragments;

import com.valmevia.shopathome.utilities.fragments.AbstractLoggableFragment;

/**
 * Base class for all ShopAtHome fragments.
 */
public abstract class BaseFragment<L>
    extends AbstractLoggableFragment<L> {
}
