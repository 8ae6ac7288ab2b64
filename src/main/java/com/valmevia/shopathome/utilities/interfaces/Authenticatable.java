/*
 * Declares one callback that receives whether authentication now holds.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface Authenticatable
{
	void onAuthenticationChanged(boolean authenticated);
}
