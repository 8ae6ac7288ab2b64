/*
 * Fragment base that layers a LoggableFragmentWorker over the referrer handling of
 * AbstractReferredFragment. It keeps flags for whether the fragment and single items were logged
 * and a switch for logging overall. The logging worker wraps the referred worker, which wraps the
 * base worker. onCreate and setArguments visit the logging worker, then the referred one, then the
 * base. Subclasses provide the title and page code through the two implemented interfaces.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.os.Bundle;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.utilities.interfaces.LoggingTitleDefineable;
import com.valmevia.shopathome.utilities.interfaces.PageCodeDefinable;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractLoggableFragment<L>
        extends AbstractReferredFragment<L>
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
            // Building this also creates the referred worker when it does not exist yet.
            this.loggableFragmentWorker = new LoggableFragmentWorker<>(this.getReferredFragmentWorker());
        }

        return this.loggableFragmentWorker;
    }

    protected LoggingData getLoggingData() {
        // Protected, so subclasses may replace the default data that logFragment sends.
        return this.getLoggableFragmentWorker().getDefaultLoggingData(this);
    }

    protected boolean isLoggingEnabled() {
        return this.getLoggableFragmentWorker().isLoggingEnabled();
    }
    /**
     * Returns this so the call can be chained.
     */
    public AbstractLoggableFragment<L> setLoggingEnabled(boolean loggingEnabled) {
        this.getLoggableFragmentWorker().setLoggingEnabled(loggingEnabled);
        return this;
    }

    public final void logFragment(boolean forceLog) {
        // Builds fresh logging data on every call, with the current activity.
        this.getLoggableFragmentWorker().logFragment(this.getActivity(), this.getLoggingData(), forceLog);
    }

    public final void logFragment() {
        this.logFragment(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the referred and base onCreate steps inside super.onCreate.
        this.getLoggableFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setArguments(Bundle args) {
        // Hands on the bundle the logging worker returns, so the later workers see its changes.
        super.setArguments(this.getLoggableFragmentWorker().setArguments(args));
    }

    protected final void setItemHasBeenLogged(String itemId, boolean itemHasBeenLogged) {
        this.getLoggableFragmentWorker().setItemHasBeenLogged(itemId, itemHasBeenLogged);
    }
}
