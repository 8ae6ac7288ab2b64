package com.valmevia.shopathome.utilities.interfaces;

import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

public interface OnBackPressedOverrideable
{
	/**
	 * This will allow a method to override and / or define logic to handle back events
	 * from the device and activity.
	 * @param completable Completed with the boolean result of the handling.
	 */
	void onOverrideOnBackPressed(TypedCompletable<Boolean> completable);
}
