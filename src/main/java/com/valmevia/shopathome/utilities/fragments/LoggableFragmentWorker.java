/*
 * Tracks which logging items a fragment has recorded and sends its page impression through
 * LoggingProvider. setArguments seeds the arguments with an empty map under a fixed key, and
 * onCreate reads that map back into loggedItems. logFragment then marks the fragment as logged, so
 * a later call skips it unless it is forced. Page code, title and referrer come from the fragment
 * and its ReferredFragmentWorker, but only while the fragment is active.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.utilities.interfaces.LoggingTitleDefineable;
import com.valmevia.shopathome.utilities.interfaces.PageCodeDefinable;

import java.security.InvalidParameterException;
import java.util.HashMap;

final class LoggableFragmentWorker<L>
{
	/* CONSTRUCTOR(S) */

	public LoggableFragmentWorker(ReferredFragmentWorker<L> referredFragmentWorker)
	{
		if (referredFragmentWorker == null)
		{
			throw new InvalidParameterException("In an instance of LoggableFragmentWorker, given ReferredFragmentWorker object must not be null.");
		}
		this.referredFragmentWorker = referredFragmentWorker;
	}

	/* GLOBAL VARIABLES */

	private ReferredFragmentWorker<L> referredFragmentWorker;
	/**
	 * Maps an item key to its logged flag; it is null until onCreate runs, and a missing key reads
	 * as not logged.
	 */
	private HashMap<String, Boolean> loggedItems;
	private boolean loggingEnabled = true;

	/* METHODS */

	final void clearLoggingData()
	{
		this.loggedItems.clear();
	}

	<T extends PageCodeDefinable & LoggingTitleDefineable> LoggingData getDefaultLoggingData(T pageCodeDefinable)
	{
		LoggingData loggingData = new LoggingData();
		// When the fragment is inactive, an empty LoggingData is returned, without page code,
		// title or referrer.
		if (referredFragmentWorker.getBaseFragmentWorker().getFragmentIsActive())
		{
			loggingData
				.setPageCode(pageCodeDefinable.getPageCode())
				.setTitle(pageCodeDefinable.getLoggingTitle())
				.setReferrer(referredFragmentWorker.getReferrer());
		}
		return loggingData;
	}

	final boolean getFragmentHasBeenLogged()
	{
		return this.getItemHasBeenLogged("AbstractLoggableFragment." + this.getClass().getName() + ".hasBeenLogged");
	}

	final void setFragmentHasBeenLogged(boolean value)
	{
		this.setItemHasBeenLogged("AbstractLoggableFragment." + this.getClass().getName() + ".hasBeenLogged", value);
	}

	boolean getItemHasBeenLogged(String loggingItemName)
	{
		return this.loggedItems != null && this.loggedItems.containsKey(loggingItemName) ? this.loggedItems.get(loggingItemName) : false;
	}

	boolean isLoggingEnabled()
	{
		return loggingEnabled;
	}

	void setLoggingEnabled(boolean value)
	{
		loggingEnabled = value;
	}

	final synchronized void logFragment(Context context, LoggingData forcedLoggingData, boolean forceReLog)
	{

		// && binds tighter than ||, so this reads: data given, and either (enabled and not yet
		// logged) or forced. For example, with logging enabled, the fragment already logged and
		// forceReLog false, nothing is sent. With forceReLog true, it logs even when logging is
		// disabled. Null data never logs.
		if (forcedLoggingData != null && (this.isLoggingEnabled() && !this.getFragmentHasBeenLogged() || forceReLog))
		{
			// The logged flag is set only when an impression is actually sent, so a fragment that
			// was inactive can still be logged on a later call.
			if (referredFragmentWorker.getBaseFragmentWorker().getFragmentIsActive())
			{
				LoggingProvider.logImpression(context, forcedLoggingData);
				this.setFragmentHasBeenLogged(true);
			}
		}

	}

	/* Overrides */

	public void onCreate(Fragment fragment, Bundle savedInstanceState)
	{

		/* Create logged items collection */
		this.loggedItems = new HashMap<>();
		Bundle args = fragment.getArguments();
		if (args != null)
		{
			if (args.containsKey("AbstractLoggableFragment.loggedItems"))
			{
				// Uses the map placed in the arguments by setArguments; without that key, the
				// empty map created above is kept.
				this.loggedItems = (HashMap<String, Boolean>) args.getSerializable("AbstractLoggableFragment.loggedItems");
			}
		}

	}

	public Bundle setArguments(Bundle args)
	{
		if (args == null)
		{
			args = new Bundle();
		}
		// Any map already in the arguments is replaced by an empty one, so each setArguments call
		// starts with nothing logged.
		args.putSerializable("AbstractLoggableFragment.loggedItems", new HashMap<String, Boolean>());
		return args;
	}

	void setItemHasBeenLogged(String loggingItemName, boolean value)
	{
		this.loggedItems.put(loggingItemName, value);
	}

}
