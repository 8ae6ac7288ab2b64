/*
 * Base for plain fragments that runs the same BaseFragmentWorker lifecycle as the dialog base, but
 * without dialog handling and with no bound on the listener type L. The worker is created on first
 * use, so setFragmentListenerType and setArguments can be called before the fragment is attached,
 * and setFragmentListenerType must come first. Each override calls the worker and then the
 * framework method, so the worker sees every step first.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractBaseFragment<L> extends Fragment {
    private BaseFragmentWorker<L> baseFragmentWorker;

    /**
     * Keeps the worker in the field on first use so that every caller shares one instance.
     */
    BaseFragmentWorker<L> getBaseFragmentWorker() {
        return this.baseFragmentWorker =
                ObjectHelper.ensureObjectValue(this.baseFragmentWorker, new BaseFragmentWorker<L>());
    }

    public boolean getFragmentIsActive() {
        return this.getBaseFragmentWorker().getFragmentIsActive();
    }

    protected FragmentWorkerDelegate onCreateFragmentWorkerDelegate() {
        return null;
    }

    protected L getFragmentListener() {
        return this.getBaseFragmentWorker().getFragmentListener();
    }

    public Bundle getInstanceValueBundle() {
        return this.getBaseFragmentWorker().getInstanceValueBundle();
    }

    public boolean getSetArgumentsHasBeenCalled() {
        return this.getBaseFragmentWorker().getSetArgumentsHasBeenCalled();
    }


    @Override
    public void onAttach(Context context) {
        this.getBaseFragmentWorker().onAttach(this, context);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets the subclass delegate before the worker's onCreate so the delegate is available
        // there.
        this.getBaseFragmentWorker().setFragmentWorkerDelegate(this.onCreateFragmentWorkerDelegate());
        this.getBaseFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        this.getBaseFragmentWorker().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        this.getBaseFragmentWorker().onStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        this.getBaseFragmentWorker().onStop(this);
        super.onStop();
    }

    @Override
    public void setArguments(Bundle args) {
        // The worker throws if no listener type is set, replaces a null bundle with a new one and
        // adds the listener class key. That returned bundle is what the framework stores, so
        // onAttach can read the type back.
        super.setArguments(this.getBaseFragmentWorker().setArguments(args));
    }

    protected void setFragmentListenerType(Class<L> fragmentListenerType) {
        this.getBaseFragmentWorker().setFragmentListenerType(fragmentListenerType);
    }
}
