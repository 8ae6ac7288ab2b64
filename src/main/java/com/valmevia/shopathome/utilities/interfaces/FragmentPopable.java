/*
 * Declares one no-argument callback requesting a pop from the fragment back stack.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface FragmentPopable
{
	void onFragmentPopFromBackStackRequested();
}
