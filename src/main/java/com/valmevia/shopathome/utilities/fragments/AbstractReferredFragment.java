/*
 * Fragment base that adds a ReferredFragmentWorker, wrapped around the base worker, to keep a
 * referrer string. onCreate and setArguments pass through it before the base class, so its
 * onCreate runs first and its returned bundle is what the base setArguments gets.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractReferredFragment<L> extends AbstractBaseFragment<L> {
    private ReferredFragmentWorker<L> referredFragmentWorker;

    ReferredFragmentWorker<L> getReferredFragmentWorker() {
        if (this.referredFragmentWorker == null) {
            // Wraps the base worker so both share one instance.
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
        // Runs before the base worker's onCreate, which happens inside super.onCreate.
        this.getReferredFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(this.getReferredFragmentWorker().setArguments(args));
    }
}
