package com.valmevia.shopathome.datalayer.networking;

/**
 * Keeps every default hook, so each request proceeds and nothing is cached.
 */
public abstract class BasicHttpRequestListener<T> extends BaseHttpRequestListener<T> {
	// Plain wrapper for the BaseHttpRequestListener type
}
