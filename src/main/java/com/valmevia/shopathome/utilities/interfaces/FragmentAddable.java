/*
 * Declares three addFragment overloads placing a fragment into a container id; the longest adds
 * back-stack, tag, replace and transaction-modifier options.
 */
package com.valmevia.shopathome.utilities.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentAddable
{
	void addFragment(Fragment fragment, int container);

	void addFragment(Fragment fragment, int container, String tag);

	void addFragment(Fragment fragment, int container, boolean addToBackStack, String transactionTag, boolean replace, FragmentTransactionModifier modifier);
}
