/*
 * Decides whether to show a rate-this-app dialog, keeping its state in a private SharedPreferences
 * file named after this class. execute compares the stored version code with the installed one. On
 * an upgrade it records the new version and, if the user had rated or hidden the prompt, resets
 * the counters. Otherwise it counts a launch, stamps a first-launch time if missing, and shows the
 * dialog once the launch count reaches floor and 20 seconds have passed since that time. The
 * dialog's three buttons record the user's choice through the same editor.
 */
package com.valmevia.shopathome.utilities.ratings;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.utilities.R;

public class AppRatingRequest
{
	public static void execute(final Context context, String appName, int currentVersion, int floor, boolean remindLater)
	{
		SharedPreferences appRatingRequesterPrefs = context.getSharedPreferences(AppRatingRequest.class.getName(), Context.MODE_PRIVATE);
		final SharedPreferences.Editor currentEditor;
		currentEditor = appRatingRequesterPrefs.edit();
		// Check if version is higher than recorded and reset keys
		if (appRatingRequesterPrefs.getInt(context.getString(R.string.AppRatingRequester_KEY_CurrentVersion), 0) < PackageHelper.getPackageVersionCode(context))
		{
			// An upgrade does not count as a launch; counting starts on the next call with the
			// same version. Example: on a first install the stored value defaults to 0, which is
			// below any positive version code, so that call lands here.
			currentEditor.putInt(context.getString(R.string.AppRatingRequester_KEY_CurrentVersion), PackageHelper.getPackageVersionCode(context));

			// If the user has already rated or hidden the request, start over so the request can be shown again for the new version.
			if (appRatingRequesterPrefs.getBoolean(context.getString(R.string.AppRatingRequester_KEY_UserHasRated), false) ||
					appRatingRequesterPrefs.getBoolean(context.getString(R.string.AppRatingRequester_KEY_HideMessage), false))
			{
				// Reset clears both flags, zeroes the launches and restarts the first-launch time,
				// committing on its own. If neither flag was set, the launch count and
				// first-launch time carry over from the previous version.
				resetAppRatingPreferences(context, currentEditor);
			}
		}
		else // Same version as recorded: keep track of launches
		{
			// Check whether or not we should hide this dialog
			if (appRatingRequesterPrefs.getBoolean(context.getString(R.string.AppRatingRequester_KEY_HideMessage), false))
			{
				// Returning here skips the final commit, but nothing has been put on the editor
				// yet in this branch.
				return;
			}

			// Increment the app launches
			long numberOfLaunches = (appRatingRequesterPrefs.getLong(context.getString(R.string.AppRatingRequester_KEY_NumberOfLaunches), 0)) + 1;
			// Example: a stored 4 becomes 5, so with floor 5 the count test passes.
			currentEditor.putLong(context.getString(R.string.AppRatingRequester_KEY_NumberOfLaunches), numberOfLaunches);
			Long launchDate = appRatingRequesterPrefs.getLong(context.getString(R.string.AppRatingRequester_KEY_FirstLaunchDate), 0);

			// Record the first launch date if none is stored yet
			if (launchDate == 0)
			{
				// A stored 0 means no first launch is recorded, so the time test fails on that
				// same call.
				launchDate = System.currentTimeMillis();
				currentEditor.putLong(context.getString(R.string.AppRatingRequester_KEY_FirstLaunchDate), launchDate);
			}

			// Do we meet the criteria to ask the user to rate the app
			if ((numberOfLaunches >= floor) && (System.currentTimeMillis() >= launchDate + (20 * 1000)))
			{
				// Both tests must hold. For example, with floor 3, 3 launches and a first launch
				// stamped at T, a call at T+15000 ms shows nothing, while one at T+20000 ms shows
				// the dialog.
				showRequestDialog(context, currentEditor, appName);
			}
		}

		// Commits the launch count and first-launch time now. The dialog does not block, so its
		// buttons later write and commit through this same editor.
		currentEditor.commit();
	}

	private static void resetAppRatingPreferences(Context context, SharedPreferences.Editor currentEditor)
	{
		currentEditor.putBoolean(context.getString(R.string.AppRatingRequester_KEY_UserHasRated), false);
		currentEditor.putBoolean(context.getString(R.string.AppRatingRequester_KEY_HideMessage), false);
		currentEditor.putLong(context.getString(R.string.AppRatingRequester_KEY_NumberOfLaunches), 0);
		currentEditor.putLong(context.getString(R.string.AppRatingRequester_KEY_FirstLaunchDate), System.currentTimeMillis());

		currentEditor.commit();
	}

	private static void showRequestDialog(final Context context, final SharedPreferences.Editor editor, String appName)
	{
		// Builds a plain Dialog from the app_rating_requester layout and fills the title, message
		// and rate-button text with appName via String.format.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(String.format(context.getString(R.string.AppRatingRequester_MESSAGE_DialogTitle), appName));
		dialog.setContentView(R.layout.app_rating_requester);
		((TextView) dialog.findViewById(R.id.AppRatingRequester_Message)).setText(String.format(context.getString(R.string.AppRatingRequester_MESSAGE_RequestMessage), appName));
		Button rateButton = (Button) dialog.findViewById(R.id.AppRatingRequester_RateButton);
		rateButton.setText(String.format(context.getString(R.string.AppRatingRequester_MESSAGE_RateButton), appName));
		rateButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Rating opens the Play Store, then sets both the hidden and rated flags, so
				// execute stops prompting until a version upgrade resets them.
				PackageHelper.showPlayStore(context);
				if (editor != null)
				{
					editor.putBoolean(context.getString(R.string.AppRatingRequester_KEY_HideMessage), true);
					editor.putBoolean(context.getString(R.string.AppRatingRequester_KEY_UserHasRated), true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		Button remindMeLaterButton = (Button) dialog.findViewById(R.id.AppRatingRequester_RemindMeButton);
		remindMeLaterButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Remind me later only restarts the 20-second clock from now. The launch count
				// already meets floor, so a later call after the delay prompts again.
				editor.putLong(context.getString(R.string.AppRatingRequester_KEY_FirstLaunchDate), System.currentTimeMillis());
				editor.commit();
				dialog.dismiss();
			}
		});

		Button noThanksButton = (Button) dialog.findViewById(R.id.AppRatingRequester_NoThanksButton);
		noThanksButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (editor != null)
				{
					// No thanks sets only the hidden flag, so later calls for the same version
					// return early; an upgrade resets it.
					editor.putBoolean(context.getString(R.string.AppRatingRequester_KEY_HideMessage), true);
					editor.commit();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
