/*
 * Declares one hook receiving a FragmentTransaction, as passed to addFragment, to adjust it.
 */
package com.valmevia.shopathome.utilities.interfaces;

import android.support.v4.app.FragmentTransaction;

public interface FragmentTransactionModifier
{
	void modifyFragmentTransaction(FragmentTransaction transaction);
}
