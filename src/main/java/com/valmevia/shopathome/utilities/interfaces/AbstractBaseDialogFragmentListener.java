package com.valmevia.shopathome.utilities.interfaces;

/**
 * Listener for abstract dialog fragments. Extend to define the interface.
 */
public interface AbstractBaseDialogFragmentListener extends DialogCreationReportable
{
}
