/*
 * Holds the outcome of one HTTP request (response code, response object and a batching-leader
 * flag) and defines package-private hooks that run around that request. Both gates default to
 * true, and each Worker method only forwards to the matching callback. Subclasses such as the
 * cache-aware listener can override the gates and Workers to step in, while clients implement only
 * the protected callbacks.
 */
package com.valmevia.shopathome.datalayer.networking;

import android.content.Context;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadable;

public abstract class BaseHttpRequestListener<T> implements NetworkLoadable {
	/**
	 * Defaults to false. The cache-aware subclass writes to its cache only when this is true.
	 */
	private boolean isRequestBatchingLeader = false;
	private int responseCode = 0;
	private T responseObject = null;
	
	BaseHttpRequestListener() {
	}
	
	boolean getIsRequestBatchingLeader() {
		return isRequestBatchingLeader;
	}
	
	void setIsRequestBatchingLeader(final boolean isRequestBatchingLeader) {
		this.isRequestBatchingLeader = isRequestBatchingLeader;
	}
				
	final int getResponseCode() {
		return responseCode;
	}
	
	/**
	 * Returns this so that setResponseCode and setResponseObject can be chained.
	 */
	final BaseHttpRequestListener<T> setResponseCode(final int responseCode) {
		this.responseCode = responseCode;
		return this;
	}
	
	final T getResponseObject() {
		return responseObject;
	}
	
	final BaseHttpRequestListener<T> setResponseObject(final T responseObject) {
		this.responseObject = responseObject;
		return this;
	}
	
	@Override public void onGoingToNetwork() {
	}
	
	/**
	 * The default of true lets the request run. A subclass returns false to show that the request
	 * isn't needed, as the cache-aware subclass does after it fills the response fields.
	 */
	boolean shouldProceedWithRequest(final Context context) {
		return true;
	}
	
	boolean shouldProceedWithRequestBackground(final Context context) {
		return true;
	}
	
	protected abstract void onRequestComplete(final int responseCode, final T responseObject);
	/**
	 * Optional and empty by default, unlike the abstract foreground callback that every concrete
	 * listener must supply.
	 */
	protected void onRequestCompleteBackground(final int responseCode, final T responseObject) {
	}

	void onRequestCompleteWorker(final int responseCode, final T responseObject) {
		onRequestComplete(responseCode, responseObject);
	}
	
	void onRequestCompleteWorkerBackground(final int responseCode, final T responseObject) {
		onRequestCompleteBackground(responseCode, responseObject);
	}
}
