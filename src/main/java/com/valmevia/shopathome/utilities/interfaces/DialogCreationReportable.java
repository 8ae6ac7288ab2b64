package com.valmevia.shopathome.utilities.interfaces;

import android.app.Dialog;

/**
 * Passes the dialog instance on creation and destruction, so listeners can hold and release it.
 */
public interface DialogCreationReportable
{
	/**
	 * Called when a reference to the dialog has been created.
	 */
	void onReportDialogCreated(Dialog dialog);

	/**
	 * Called when the dialog has been destroyed.
	 */
	void onReportDialogDestroyed(Dialog dialog);
}
