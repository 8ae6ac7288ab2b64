/*
 * A per-activity worker sits in the lifecycle delegate chain and adds common behaviour. It tracks
 * whether the activity is active between onStart and onStop. It keeps a stack of reported dialogs
 * and a value bundle that survives recreation through onSaveInstanceState and onCreate. It also
 * adds fragments, styles the action bar title and toggles the primary shadow view. Callers must
 * route activity lifecycle, result and save-state events here, because addFragment does nothing
 * until onStart or onActivityResult has marked the activity active.
 */
package com.valmevia.shopathome.utilities.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.DialogCreationReportable;
import com.valmevia.shopathome.utilities.interfaces.FragmentTransactionModifier;
import com.valmevia.shopathome.utilities.interfaces.RegisterForEvents;
import com.valmevia.shopathome.utilities.objects.TypefaceSpan;
import com.newrelic.agent.android.NewRelic;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.greenrobot.eventbus.EventBus;

final class BaseActivityWorker extends ActivityWorkerDelegate implements DialogCreationReportable
{
	/**
	 * Created lazily by getInstanceValueBundle. It is replaced with the saved copy in onCreate.
	 */
	private Bundle instanceValueBundle;
	private boolean activityIsActive;
	/**
	 * Dialogs are pushed when their creation is reported. Entries can go stale, and
	 * getTopShowingDialog prunes them.
	 */
	private Stack<Dialog> dialogStack = new Stack<>();

	/**
	 * Silently drops the request when the activity is inactive, or when the fragment requires
	 * authentication and the user is not signed in. Without a modifier, slide animations are
	 * applied in enter, exit, pop-enter and pop-exit order. The tag is attached only when the
	 * transaction goes on the back stack and the tag is non-blank. Otherwise the fragment is added
	 * untagged, but any tag is still used as the back stack entry name.
	 */
	void addFragment(final FragmentActivity fragmentActivity, final Fragment fragment, final int containerId, final boolean addToBackStack, final String tag, final boolean replace, final FragmentTransactionModifier fragmentTransactionModifier)
	{
		if (!getActivityIsActive()) return;
		if (fragment instanceof AuthenticationRequirable && !AuthenticationProvider.isAuthenticated(fragmentActivity)) return;

		final FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
		if (fragmentTransactionModifier != null) fragmentTransactionModifier.modifyFragmentTransaction(fragmentTransaction);
		else
		{
			fragmentTransaction.setCustomAnimations(
				R.anim.fragment_slide_in_from_right,
				R.anim.fragment_slide_out_to_left,
				R.anim.fragment_slide_in_from_left,
				R.anim.fragment_slide_out_to_right);
		}
		if (replace)
		{
			if (addToBackStack && !TextHelper.isNullOrWhitespace(tag)) fragmentTransaction.replace(containerId, fragment, tag);
			else fragmentTransaction.replace(containerId, fragment);
		}
		else
		{
			if (addToBackStack && !TextHelper.isNullOrWhitespace(tag)) fragmentTransaction.add(containerId, fragment, tag);
			else fragmentTransaction.add(containerId, fragment);
		}
		if (addToBackStack) fragmentTransaction.addToBackStack(tag);
		fragmentTransaction.commit();

		// Runs the commit now, so the fragment's views exist before the shadow check is posted.
		fragmentActivity.getSupportFragmentManager().executePendingTransactions();
		setShadowState(fragmentActivity);
	}

	public boolean getActivityIsActive()
	{
		return activityIsActive;
	}

	private void setActivityIsActive(boolean value)
	{
		activityIsActive = value;
	}

	private Stack<Dialog> getDialogStack()
	{
		dialogStack = ObjectHelper.ensureObjectValue(dialogStack, new Stack<Dialog>());
		return dialogStack;
	}

	public Bundle getInstanceValueBundle()
	{
		instanceValueBundle = ObjectHelper.ensureObjectValue(instanceValueBundle, new Bundle());
		return instanceValueBundle;
	}

	/**
	 * Mutates the stack: dialogs that are no longer showing are popped until a showing one is at
	 * the top. The method returns null once the stack is empty.
	 */
	public Dialog getTopShowingDialog()
	{
		while (!getDialogStack().empty())
		{
			if (getDialogStack().peek().isShowing()) return getDialogStack().peek();
			else getDialogStack().pop();
		}
		return null;
	}

	void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Marks the activity active so that fragment additions made while handling a result are
		// not dropped by addFragment's guard.
		setActivityIsActive(true);
	}

	@Override
	public void onBackPressed(Activity activity)
	{
		super.onBackPressed(activity);

		setShadowState(activity);
	}

	@Override
	void onCreate(Activity activity, Bundle savedInstanceState)
	{
		super.onCreate(activity, savedInstanceState);

		// Init New Relic
		NewRelic.setInteractionName(String.format(activity.getString(R.string.PageName_New_Relic_Format), activity.getClass().getSimpleName()));
		NewRelic.withApplicationToken(activity.getString(R.string.new_relic_application_token)).start(activity.getApplication());

		// Extract value bundle
		if (savedInstanceState != null) instanceValueBundle = savedInstanceState.getBundle(getClass().getName() + "instanceValueBundle");
	}

	@Override
	void onPause(Activity activity)
	{
		super.onPause(activity);

		// Persist our caches
		CacheProvider.persistDiskCaches();
	}

	@Override
	public void onReportDialogCreated(Dialog dialog)
	{
		getDialogStack().push(dialog);
	}

	@Override
	public void onReportDialogDestroyed(Dialog dialog)
	{
		// Pops only when the destroyed dialog is on top. A dialog lower down stays until
		// getTopShowingDialog finds it not showing.
		if (!getDialogStack().empty() &&
			getDialogStack().peek() == dialog) getDialogStack().pop();
	}

	void onSaveInstanceState(Bundle outState)
	{
		outState.putBundle(getClass().getName() + "instanceValueBundle", getInstanceValueBundle()); // Store instance value bundle
	}

	@Override
	void onStart(Activity activity)
	{
		super.onStart(activity);

		// Registration happens only for activity classes annotated with RegisterForEvents. onStop
		// reverses it.
		if (activity.getClass().isAnnotationPresent(RegisterForEvents.class)) EventBus.getDefault().register(activity);

		setActivityIsActive(true);

		// Logging starts only when all four permissions are already granted. On a first run the
		// permissions are requested instead, and logging begins on a later onStart after they are
		// granted.
		if (checkPermission(activity)) LoggingProvider.beginLoggingForContext(activity);

		setShadowState(activity);
	}

	@Override
	void onStop(Activity activity)
	{
		super.onStop(activity);

		setActivityIsActive(false);

		LoggingProvider.endLoggingForContext(activity);

		// The isRegistered check stops unregister from being called on an activity that never got
		// registered.
		if (activity.getClass().isAnnotationPresent(RegisterForEvents.class) && EventBus.getDefault().isRegistered(activity)) EventBus.getDefault().unregister(activity);
	}

	/**
	 * A blank title hides the title entirely. Below API 18 the plain string is used without the
	 * custom typeface or scaling. The shadow state is refreshed only when an action bar exists.
	 */
	protected final void setActionBarTitle(AppCompatActivity appCompatActivity, String actionBarTitle, TypefaceProvider.TypefaceType typefaceType)
	{
		// Get Action Bar
		ActionBar actionBar = appCompatActivity.getSupportActionBar();
		if (actionBar != null)
		{
			if (TextHelper.isNullOrWhitespace(actionBarTitle)) actionBar.setDisplayShowTitleEnabled(false);
			else
			{
				// Set whole title string
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) actionBar.setTitle(actionBarTitle);
				else
				{
					// Apply title formatting
					SpannableString spannableString = new SpannableString(actionBarTitle);
					spannableString.setSpan(new TypefaceSpan(TypefaceProvider.getTypeface(appCompatActivity, typefaceType)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Scales the title by window width in dp and title length. For example, a
					// 360dp window and a 22-character title fall under the 410 branch and the
					// over-20 case, giving 0.75. A 500dp window only shrinks titles over 32
					// characters, to 0.8. Windows 540dp and wider keep the title at 1.
					int widthDp = ViewHelper.getDipsForPixels(appCompatActivity, ViewHelper.getActivityWindowWidthInPixels(appCompatActivity));
					float multiplier = 1f;
					if (widthDp < 410)
					{
						if (actionBarTitle.length() > 24) multiplier = 0.6f;
						else if (actionBarTitle.length() > 20) multiplier = 0.75f;
						else if (actionBarTitle.length() > 16) multiplier = 0.9f;
					}
					else if (widthDp < 540)
					{
						if (actionBarTitle.length() > 32) multiplier = 0.8f;
					}
					spannableString.setSpan(new RelativeSizeSpan(multiplier), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					actionBar.setTitle(spannableString);
				}
				actionBar.setDisplayShowTitleEnabled(true);
			}

			setShadowState(appCompatActivity);
		}
	}

	/**
	 * The check is posted to a Handler on the calling thread's looper, so it runs after the
	 * current message finishes and sees views added by pending work. The primary shadow is hidden
	 * whenever a secondary shadow view is present, and shown otherwise.
	 */
	private void setShadowState(final Activity activity)
	{
		new Handler().post(new Runnable()
		{
			@Override
			public void run()
			{
				View primaryShadow = activity.findViewById(R.id.Global_PrimaryShadow);
				if (activity.findViewById(R.id.Global_SecondaryShadow) != null && primaryShadow != null) primaryShadow.setVisibility(View.GONE);
				else if (primaryShadow != null) primaryShadow.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Collects every permission among the four that is not granted and asks for all of them in one
	 * request with request code 1. It returns false whenever a request was made, even though the
	 * user's answer arrives later.
	 */
	private boolean checkPermission(Activity activity)
	{
		int fineLocationPermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
		int readExternalStoragePermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
		int writeExternalStoragePermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int phoneStatePermissionResult = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

		List<String> listPermissionsNeeded = new ArrayList<>();

		if (fineLocationPermissionResult != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
		if (readExternalStoragePermissionResult != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
		if (writeExternalStoragePermissionResult != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (phoneStatePermissionResult != PackageManager.PERMISSION_GRANTED) listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);

		if (!listPermissionsNeeded.isEmpty())
		{
			ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
			return false;
		}

		return true;
	}
}
