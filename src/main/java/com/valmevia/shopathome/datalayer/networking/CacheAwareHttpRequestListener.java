/*
 * Puts a cache check in front of a request and a cache write after it. Unless the
 * behavior_disable_cache boolean resource is true, each gate asks the subclass for a cached value.
 * On a hit it stores HTTP 200 and that value in the inherited response fields, marks the response
 * as coming from cache and returns false. After a background completion, a fresh successful
 * non-null result goes to onReceivedValueToCache.
 */
package com.valmevia.shopathome.datalayer.networking;

import android.content.Context;

import com.valmevia.shopathome.datalayer.R;

import java.net.HttpURLConnection;

public abstract class CacheAwareHttpRequestListener<T> extends BaseHttpRequestListener<T> {
	/**
	 * Set on a cache hit and never reset, so it stays true for the rest of this listener's life.
	 */
	private boolean responseObjectFromCache = false;
	
	/**
	 * Final, so subclasses can change only the cached-value lookup and not the disable-cache check
	 * or how a hit fills the fields.
	 */
	@Override final boolean shouldProceedWithRequest(final Context context) {
		if (!context.getResources().getBoolean(R.bool.behavior_disable_cache)) {
			final T cacheResult = getCachedValue();
			if (cacheResult != null) {
				setResponseCode(HttpURLConnection.HTTP_OK);
				setResponseObject(cacheResult);
				responseObjectFromCache = true;
				return false;
			}
		}
		return true;
	}
	
	protected abstract void onReceivedValueToCache(final T value);
	
	/**
	 * The default of null counts as a miss. A subclass that overrides neither lookup always
	 * proceeds with the request.
	 */
	protected T getCachedValue() { return null; }
	
	protected T getCachedValueBackground() { return null; }
	
	void onRequestCompleteWorker(final int responseCode, final T responseObject) {
		super.onRequestCompleteWorker(responseCode, responseObject);
	}
	
	@Override final boolean shouldProceedWithRequestBackground(final Context context) {
		if (!context.getResources().getBoolean(R.bool.behavior_disable_cache)) {
			final T cacheResult = getCachedValueBackground();
			if (cacheResult != null) {
				setResponseCode(HttpURLConnection.HTTP_OK);
				setResponseObject(cacheResult);
				responseObjectFromCache = true;
				return false;
			}
		}
		return true;
	}
	
	@Override void onRequestCompleteWorkerBackground(final int responseCode, final T responseObject) {
		// Any 2xx code counts as success. A 204 with a non-null object from the network, on the
		// batching leader, is cached. A 304, a null object, a value served from cache or a
		// non-leader listener skips the write.
		if (responseCode >= 200 && responseCode <= 299 && responseObject != null && !responseObjectFromCache && getIsRequestBatchingLeader()) {
			onReceivedValueToCache(responseObject);
		}
		super.onRequestCompleteWorkerBackground(responseCode, responseObject);
	}
}
