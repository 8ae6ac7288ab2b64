package com.valmevia.shopathome.shopathome.fragments;

import com.valmevia.shopathome.utilities.fragments.AbstractLoggableDialogFragment;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;

/**
 * Base class for all ShopAtHome dialog fragments.
 */
public abstract class BaseDialogFragment<L extends AbstractBaseDialogFragmentListener>
    extends AbstractLoggableDialogFragment<L> {
}
