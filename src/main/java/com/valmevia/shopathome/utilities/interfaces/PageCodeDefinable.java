/*
 * Declares one method returning the implementer's integer page code.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface PageCodeDefinable
{
	int getPageCode();
}
