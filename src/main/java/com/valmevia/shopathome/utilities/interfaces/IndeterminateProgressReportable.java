/*
 * Declares paired start and stop callbacks for two indeterminate progress kinds: standard and
 * non-intrusive.
 */
package com.valmevia.shopathome.utilities.interfaces;

public interface IndeterminateProgressReportable
{
	void onStartIndeterminateProgress();

	void onStopIndeterminateProgress();

	void onStartIndeterminateNonIntrusiveProgress();

	void onStopIndeterminateNonIntrusiveProgress();
}
