/*
 * Base for dialog fragments that hands lifecycle work to a lazily created BaseFragmentWorker. The
 * worker resolves the listener, keeps an instance value bundle across state saves, registers with
 * EventBus and tracks whether the fragment is started. Callers must call setFragmentListenerType
 * before setArguments, and the fragment must have arguments before onAttach, or the worker throws
 * IllegalStateException. Each lifecycle override calls the worker first and the framework method
 * second. On top of that, the dialog is built without a title and reported to the listener when
 * created and dismissed, and performDialogResize sizes its window by orientation.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.Window;
import android.view.WindowManager;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;

/**
 * The bound on L lets onCreateDialog and onDismiss report the dialog to the listener that onAttach
 * found.
 */
public abstract class AbstractBaseDialogFragment<L extends AbstractBaseDialogFragmentListener> extends DialogFragment {
    private BaseFragmentWorker<L> baseFragmentWorker;


    /**
     * Creates the worker on first use and keeps it in the field, so setFragmentListenerType and
     * setArguments, called before any lifecycle callback, reach the same worker the callbacks use
     * later.
     */
    BaseFragmentWorker<L> getBaseFragmentWorker() {
        return this.baseFragmentWorker =
                ObjectHelper.ensureObjectValue(this.baseFragmentWorker, new BaseFragmentWorker<L>());
    }

    public boolean getFragmentIsActive() {
        return this.getBaseFragmentWorker().getFragmentIsActive();
    }

    /**
     * Hook for subclasses; onCreate hands the result to the worker, and the default null supplies
     * no delegate.
     */
    protected FragmentWorkerDelegate onCreateFragmentWorkerDelegate() {
        return null;
    }

    protected L getFragmentListener() {
        return this.getBaseFragmentWorker().getFragmentListener();
    }

    protected Bundle getInstanceValueBundle() {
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
        // The delegate has to be in place before the worker's onCreate runs.
        this.getBaseFragmentWorker().setFragmentWorkerDelegate(this.onCreateFragmentWorkerDelegate());
        this.getBaseFragmentWorker().onCreate(this, savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog d = super.onCreateDialog(savedInstanceState);
        // The no-title feature must be requested before the dialog gets content, which the
        // framework adds later, so it is requested right after creation.
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Leaves the keyboard's visibility as it was when the dialog opens.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);

        // onAttach runs before this and either sets the listener or throws, so the listener is
        // available here.
        this.getFragmentListener().onReportDialogCreated(d);

        return d;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.getFragmentListener().onReportDialogDestroyed(this.getDialog());
        super.onDismiss(dialog);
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

    /**
     * Sizes the dialog window as a fraction of the activity window, capped by a maximum in dips.
     * The landscape arguments apply in landscape and the portrait ones otherwise. Percent
     * arguments are fractions: with a 1080 by 1920 pixel window, 0.5 and 0.5 give 540 by 960, and
     * if the dip caps convert to 400 and 1200 pixels the window is set to 400 by 960. Does nothing
     * while no dialog exists.
     */
    protected void performDialogResize(float portraitWidthAsPercent, float portraitHeightAsPercent,
                                       int portraitMaxWidthInDips, int portraitMaxHeightInDips,
                                       float landscapeWidthAsPercent, float landscapeHeightAsPercent,
                                       int landscapeMaxWidthInDips, int landscapeMaxHeightInDips) {
        if (this.getDialog() != null) {
            Configuration configuration = this.getResources().getConfiguration();

            int width, height, absoluteMaxWidth, absoluteMaxHeight;
            float heightAsPercent, widthAsPercent;

            // Any orientation other than landscape, including undefined, uses the portrait values.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                widthAsPercent = landscapeWidthAsPercent;
                heightAsPercent = landscapeHeightAsPercent;
                absoluteMaxWidth = landscapeMaxWidthInDips;
                absoluteMaxHeight = landscapeMaxHeightInDips;
            } else {
                widthAsPercent = portraitWidthAsPercent;
                heightAsPercent = portraitHeightAsPercent;
                absoluteMaxWidth = portraitMaxWidthInDips;
                absoluteMaxHeight = portraitMaxHeightInDips;
            }

            // The int cast truncates the scaled size toward zero.
            width = (int) (ViewHelper.getActivityWindowWidthInPixels(this.getActivity()) * widthAsPercent);
            height = (int) (ViewHelper.getActivityWindowHeightInPixels(this.getActivity()) * heightAsPercent);
            // The cap only ever shrinks the size, so a large maximum leaves the fraction in
            // charge.
            width = Math.min(width, ViewHelper.getPixelsForDips(this.getActivity(), absoluteMaxWidth));
            height = Math.min(height, ViewHelper.getPixelsForDips(this.getActivity(), absoluteMaxHeight));

            this.getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void setArguments(Bundle args) {
        // The worker throws if no listener type is set; for a non-null bundle it writes the
        // listener class key into that same bundle before the framework stores it.
        this.getBaseFragmentWorker().setArguments(args);
        super.setArguments(args);
    }

    /**
     * Must be called before setArguments; onAttach checks the parent fragment or the context
     * against this type.
     */
    protected void setFragmentListenerType(Class<L> fragmentListenerType) {
        this.getBaseFragmentWorker().setFragmentListenerType(fragmentListenerType);
    }
}
