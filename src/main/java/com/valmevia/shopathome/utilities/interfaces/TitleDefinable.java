package com.valmevia.shopathome.utilities.interfaces;

/**
 * Lets the implementer define its own title.
 */
public interface TitleDefinable
{
	/**
	 * Returns the title the implementer wants shown for itself.
	 */
	String onDefineTitle();
}
