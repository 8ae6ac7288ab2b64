/*
 * Declares one callback receiving a URL string to load.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface UrlLoadable
{
	void onLoadUrl(String url);
}
