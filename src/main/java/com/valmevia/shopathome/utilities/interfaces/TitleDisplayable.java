/*
 * Declares one callback receiving a title string to display.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface TitleDisplayable
{
	void onDisplayTitle(String title);
}
