/*
 * Dialog fragment base that adds a LoggableFragmentWorker on top of the referrer handling of
 * AbstractReferredDialogFragment. It exposes flags for whether the fragment and single items have
 * been logged, plus a switch for logging as a whole. The logging worker wraps the referred worker,
 * which wraps the base worker, so the three form one chain. onCreate and setArguments pass through
 * the logging worker first, then the referred one, then the base. Subclasses supply the title and
 * page code through the two implemented interfaces.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.LoggingTitleDefineable;
import com.valmevia.shopathome.utilities.interfaces.PageCodeDefinable;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractLoggableDialogFragment<L extends AbstractBaseDialogFragmentListener>
        extends AbstractReferredDialogFragment<L>
        implements LoggingTitleDefineable, PageCodeDefinable {

    private LoggableFragmentWorker<L> loggableFragmentWorker;

    protected final void clearLoggingData() {
        this.getLoggableFragmentWorker().clearLoggingData();
    }

    protected final boolean getFragmentHasBeenLogged() {
        return this.getLoggableFragmentWorker().getFragmentHasBeenLogged();
    }

    protected final void setFragmentHasBeenLogged(boolean fragmentHasBeenLogged) {
        this.getLoggableFragmentWorker().setFragmentHasBeenLogged(fragmentHasBeenLogged);
    }

    protected final boolean getItemHasBeenLogged(String itemId) {
        return this.getLoggableFragmentWorker().getItemHasBeenLogged(itemId);
    }

    private LoggableFragmentWorker<L> getLoggableFragmentWorker() {
        if (this.loggableFragmentWorker == null) {
            // Built from getReferredFragmentWorker, which creates that worker too if needed, so
            // this call may be the first to create both.
            this.loggableFragmentWorker = new LoggableFragmentWorker<>(this.getReferredFragmentWorker());
        }

        return this.loggableFragmentWorker;
    }

    private LoggingData getLoggingData() {
        // Passes this fragment, which implements the title and page code interfaces, for the
        // worker to build the data from.
        return this.getLoggableFragmentWorker().getDefaultLoggingData(this);
    }

    protected boolean isLoggingEnabled() {
        return this.getLoggableFragmentWorker().isLoggingEnabled();
    }
    /**
     * Returns this so the call can be chained where the fragment is set up.
     */
    public AbstractLoggableDialogFragment<L> setLoggingEnabled(boolean loggingEnabled) {
        this.getLoggableFragmentWorker().setLoggingEnabled(loggingEnabled);
        return this;
    }

    public final void logFragment(boolean forceLog) {
        // Reads the activity and builds new logging data on each call; forceLog goes to the worker
        // unchanged.
        this.getLoggableFragmentWorker().logFragment(this.getActivity(), this.getLoggingData(), forceLog);
    }

    public final void logFragment() {
        this.logFragment(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the referred and base workers' onCreate, which both happen inside
        // super.onCreate.
        this.getLoggableFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // The bundle the logging worker returns is what the referred worker, and after it the base
        // worker, receives.
        super.setArguments(this.getLoggableFragmentWorker().setArguments(args));
    }

    protected final void setItemHasBeenLogged(String itemId, boolean itemHasBeenLogged) {
        this.getLoggableFragmentWorker().setItemHasBeenLogged(itemId, itemHasBeenLogged);
    }
}
