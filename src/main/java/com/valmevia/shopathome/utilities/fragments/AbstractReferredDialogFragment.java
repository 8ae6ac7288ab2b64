/*
 * Dialog fragment base that adds a ReferredFragmentWorker, built over the base worker, to hold a
 * referrer string. onCreate and setArguments go through this worker before the base class. As a
 * result the referred worker's onCreate runs before the base worker's, and the bundle it returns
 * is what the base setArguments receives.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;

import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractReferredDialogFragment<L extends AbstractBaseDialogFragmentListener>
        extends AbstractBaseDialogFragment<L> {

    private ReferredFragmentWorker<L> referredFragmentWorker;

    ReferredFragmentWorker<L> getReferredFragmentWorker() {
        if (this.referredFragmentWorker == null) {
            // Wraps the worker from getBaseFragmentWorker, so both refer to the same base
            // instance.
            this.referredFragmentWorker = new ReferredFragmentWorker<>(this.getBaseFragmentWorker());
        }

        return this.referredFragmentWorker;
    }

    protected final String getReferrer() {
        return this.getReferredFragmentWorker().getReferrer();
    }

    protected final void setReferrer(String referrer) {
        this.getReferredFragmentWorker().setReferrer(referrer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.getReferredFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // The referred worker's returned bundle replaces args for the base class.
        super.setArguments(this.getReferredFragmentWorker().setArguments(args));
    }
}
