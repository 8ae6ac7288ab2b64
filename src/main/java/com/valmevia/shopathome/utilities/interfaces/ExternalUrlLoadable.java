package com.valmevia.shopathome.utilities.interfaces;

/**
 * Provide a method to load a url using an external method or tool outside of the
 * mainframe of the application
 */
public interface ExternalUrlLoadable
{
	/**
	 * Receives the url as given; how it is opened is left to the implementer.
	 */
	void onLoadUrlExternal(String url);
}
