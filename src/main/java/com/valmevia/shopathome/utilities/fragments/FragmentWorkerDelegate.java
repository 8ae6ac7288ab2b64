/*
 * Forms a singly linked chain of delegates, and onCreate is passed from each link to the next.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class FragmentWorkerDelegate
{
	private FragmentWorkerDelegate fragmentWorkerDelegate;

	private FragmentWorkerDelegate getFragmentWorkerDelegate()
	{
		return fragmentWorkerDelegate;
	}

	/**
	 * Appends the new delegate at the end of the chain by recursing to the last link, and ignores
	 * null; for A→B, adding C gives A→B→C.
	 */
	void setFragmentWorkerDelegate(FragmentWorkerDelegate fragmentWorkerDelegate)
	{
		if (fragmentWorkerDelegate != null)
		{
			if (this.fragmentWorkerDelegate != null)
			{
				this.fragmentWorkerDelegate.setFragmentWorkerDelegate(fragmentWorkerDelegate);
			}
			else
			{
				this.fragmentWorkerDelegate = fragmentWorkerDelegate;
			}
		}
	}

	void onCreate(Fragment fragment, Bundle savedInstanceState)
	{
		if (this.getFragmentWorkerDelegate() != null)
		{
			this.getFragmentWorkerDelegate().onCreate(fragment, savedInstanceState);
		}
	}

}
