/*
 * Holds the shared state and checks behind the fragment base classes: the listener type and
 * listener, a bundle of instance values kept across state saves, whether setArguments has run, and
 * whether the fragment is between onStart and onStop. setFragmentListenerType must come before
 * setArguments, which stores the type in the arguments; onAttach reads it back when needed and
 * binds the parent fragment or the context as listener. onCreate tags the interaction for New
 * Relic and restores the bundle, and onSaveInstanceState writes it back. onStart and onStop
 * register and unregister annotated fragments with the default EventBus.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.interfaces.RegisterForEvents;
import com.newrelic.agent.android.NewRelic;

import org.greenrobot.eventbus.EventBus;

final class BaseFragmentWorker<L> extends FragmentWorkerDelegate {
    /**
     * True from onStart until onStop.
     */
    private boolean fragmentIsActive;
    /**
     * Set only in onAttach, to the parent fragment or to the context.
     */
    private L fragmentListener;
    private Class<L> fragmentListenerType;
    /**
     * Restored in onCreate from saved state and written out in onSaveInstanceState.
     */
    private Bundle instanceValueBundle;
    private boolean setArgumentsHasBeenCalled = false;


    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public boolean getFragmentIsActive() {
        return this.fragmentIsActive;
    }
    private void setFragmentIsActive(boolean fragmentIsActive) {
        this.fragmentIsActive = fragmentIsActive;
    }

    public L getFragmentListener() {
        return this.fragmentListener;
    }
    private void setFragmentListener(L fragmentListener) {
        this.fragmentListener = fragmentListener;
    }

    @SuppressWarnings("WeakerAccess")
    private Class<L> getFragmentListenerType() {
        return this.fragmentListenerType;
    }
    public void setFragmentListenerType(Class<L> fragmentListenerType) {
        this.fragmentListenerType = fragmentListenerType;
    }

    /**
     * Lazily creates the bundle, which also covers onCreate finding no saved bundle.
     */
    public Bundle getInstanceValueBundle() {
        return this.instanceValueBundle =
                ObjectHelper.ensureObjectValue(this.instanceValueBundle, new Bundle());
    }

    public boolean getSetArgumentsHasBeenCalled() {
        return this.setArgumentsHasBeenCalled;
    }
    private void setSetArgumentsHasBeenCalled(boolean setArgumentsHasBeenCalled) {
        this.setArgumentsHasBeenCalled = setArgumentsHasBeenCalled;
    }

    /**
     * Requires arguments. The listener type comes from setFragmentListenerType or, failing that,
     * from the key setArguments wrote, which covers a fresh instance that has its arguments but no
     * type set. When a parent fragment exists it must be the listener and the context is not
     * checked; otherwise the context must be. A mismatch throws ClassCastException naming both
     * classes.
     */
    public void onAttach(Fragment fragment, Context context) {
        Bundle arguments = fragment.getArguments();

        if (arguments == null) {
            throw new IllegalStateException(this.getClass().getName() + " must call set setArguments before attachment.");
        } else if (this.getFragmentListenerType() == null) {
            // The key is prefixed with this worker's class name, the same key setArguments writes.
            if (arguments.containsKey(this.getClass().getName() + ".fragmentListenerClass")) {
            //noinspection unchecked
            this.setFragmentListenerType((Class<L>) arguments.getSerializable(this.getClass().getName() + ".fragmentListenerClass"));
            } else {
                throw new IllegalStateException(this.getClass().getName() + " must call set setFragmentListenerType before attachment.");
            }
        }

        Fragment parentFragment = fragment.getParentFragment();

        if (parentFragment != null) {
            if (this.getFragmentListenerType().isAssignableFrom(parentFragment.getClass())) {
                //noinspection unchecked
                this.setFragmentListener((L) parentFragment);
            } else {
                throw new ClassCastException(parentFragment.getClass().getName() + " must implement " + this.getFragmentListenerType().getName());
            }
        } else {
            if (this.getFragmentListenerType().isAssignableFrom(context.getClass())) {
                //noinspection unchecked
                this.setFragmentListener((L) context);
            } else {
                throw new ClassCastException(context.getClass().getName() + " must implement " + this.getFragmentListenerType().getName());
            }
        }
    }

    @Override
    public void onCreate(Fragment fragment, Bundle savedInstanceState) {
        super.onCreate(fragment, savedInstanceState);

        // Formats the fragment's simple class name into the PageName_New_Relic_Format string
        // resource; this runs on every creation, restored or not.
        NewRelic.setInteractionName(String.format(fragment.getString(R.string.PageName_New_Relic_Format), fragment.getClass().getSimpleName()));

        if (savedInstanceState != null) {
            // When the saved state lacks this key, getBundle yields null and
            // getInstanceValueBundle later makes a new bundle.
            this.instanceValueBundle = savedInstanceState.getBundle(this.getClass().getName() + "instanceValueBundle");
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Goes through getInstanceValueBundle, so a bundle is written even when nothing was ever
        // stored.
        outState.putBundle(this.getClass().getName() + "instanceValueBundle", this.getInstanceValueBundle());
    }

    public void onStart(Fragment fragment) {
        // Only classes carrying RegisterForEvents get registered.
        if (fragment.getClass().isAnnotationPresent(RegisterForEvents.class)) {
            EventBus.getDefault().register(fragment);
        }

        this.setFragmentIsActive(true);
    }

    public void onStop(Fragment fragment) {
        // The fragment is marked inactive first; the isRegistered check skips unregistering a
        // fragment that is not registered.
        this.setFragmentIsActive(false);

        if (fragment.getClass().isAnnotationPresent(RegisterForEvents.class)) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }

    public Bundle setArguments(Bundle args) {
        // Throws before args is touched when no listener type is set, so the order of calls
        // matters.
        if (this.getFragmentListenerType() == null) {
            throw new IllegalStateException(this.getClass().getName() + " must call set setFragmentListenerType before setArguments.");
        } else if (args == null) {
            args = new Bundle();
        }

        // Stores the type in the arguments so that onAttach can recover it.
        args.putSerializable(this.getClass().getName() + ".fragmentListenerClass", this.getFragmentListenerType());

        this.setSetArgumentsHasBeenCalled(true);

        return args;
    }
}
