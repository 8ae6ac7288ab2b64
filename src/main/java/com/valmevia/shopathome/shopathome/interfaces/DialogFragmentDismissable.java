package com.valmevia.shopathome.shopathome.interfaces;

import android.support.v4.app.DialogFragment;

/**
 * Interface for handling dismiss requests from dialog fragment to hosting activity
 */
public interface DialogFragmentDismissable {
    /**
     * Passes the dialog itself, so the host dismisses that exact instance.
     */
    void onDismissDialogFragmentRequested(DialogFragment dialog);
}
