/*
 * Carries a fragment's referrer string from its arguments into the instance. setArguments moves a
 * plain "referrer" entry to a prefixed key, and onCreate reads that key back. The base worker is
 * kept for callers that need the fragment's state.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.security.InvalidParameterException;

final class ReferredFragmentWorker<L>
{
	/* CONSTRUCTOR(S) */

	public ReferredFragmentWorker(BaseFragmentWorker<L> baseFragmentWorker)
	{
		if (baseFragmentWorker == null)
		{
			throw new InvalidParameterException("In an instance of ReferredFragmentWorker, given BaseFragmentWorker object must not be null.");
		}
		this.baseFragmentWorker = baseFragmentWorker;
	}

	/* GLOBAL VARIABLES */

	private String referrer = "";
	private BaseFragmentWorker<L> baseFragmentWorker;

	/* METHODS */

	public BaseFragmentWorker<L> getBaseFragmentWorker()
	{
		return baseFragmentWorker;
	}

	final String getReferrer()
	{
		return this.referrer;
	}

	final void setReferrer(String referrer)
	{
		// Changes are rejected once the base worker reports that setArguments has run, since the
		// referrer is copied into the arguments only at that point.
		if (this.baseFragmentWorker.getSetArgumentsHasBeenCalled())
			throw new InvalidParameterException("In an instance of AbstractRefferedFragment, setReferrer must be called before setArguments.");
		this.referrer = referrer;
	}

	/* Overrides */

	public void onCreate(Fragment fragment, Bundle savedInstanceState)
	{
		/* Get the referrer */
		Bundle args = fragment.getArguments();
		if (args != null)
		{
			if (args.containsKey("AbstractReferredFragment.referrer"))
			{
				this.referrer = args.getString("AbstractReferredFragment.referrer");
			}
		}
	}

	public Bundle setArguments(Bundle args)
	{
		if (args == null)
		{
			args = new Bundle();
		}
		if (args.containsKey("referrer"))
		{
			this.setReferrer(args.getString("referrer"));
		}
		// Always written, so onCreate finds the key; with no "referrer" entry it carries the
		// current value, which starts as an empty string.
		args.putString("AbstractReferredFragment.referrer", this.getReferrer());
		return args;
	}

}
