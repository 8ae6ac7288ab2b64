/*
 * Lifecycle callbacks pass along a singly linked chain of delegates, each forwarding to the next
 * after doing its own work. setActivityWorkerDelegate walks to the tail of the chain and appends
 * there. Each forwarding method is marked CallSuper, so an override that skips super cuts off
 * every delegate after it.
 */
package com.valmevia.shopathome.utilities.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;

public abstract class ActivityWorkerDelegate
{
	private ActivityWorkerDelegate activityWorkerDelegate;

	private ActivityWorkerDelegate getActivityWorkerDelegate()
	{
		return activityWorkerDelegate;
	}

	/**
	 * Appends to the end of the chain by recursing through each linked delegate until one has no
	 * successor. A null argument is ignored, so a link is never cleared. Adding a delegate that is
	 * already in the chain would make a cycle, and forwarding would then never end.
	 */
	void setActivityWorkerDelegate(ActivityWorkerDelegate activityWorkerDelegate)
	{
		if (activityWorkerDelegate != null)
		{
			if (this.activityWorkerDelegate != null) this.activityWorkerDelegate.setActivityWorkerDelegate(activityWorkerDelegate);
			else this.activityWorkerDelegate = activityWorkerDelegate;
		}
	}

	@CallSuper
	public void onBackPressed(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onBackPressed(activity);
	}

	@CallSuper
	void onCreate(Activity activity, Bundle savedInstanceState)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onCreate(activity, savedInstanceState);
	}

	@CallSuper
	void onDestroy(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onDestroy(activity);
	}

	@CallSuper
	void onPause(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onPause(activity);
	}

	@CallSuper
	void onResume(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onResume(activity);
	}

	@CallSuper
	void onStart(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onStart(activity);
	}

	@CallSuper
	void onStop(Activity activity)
	{
		if (getActivityWorkerDelegate() != null) getActivityWorkerDelegate().onStop(activity);
	}
}
