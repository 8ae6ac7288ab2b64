package com.valmevia.shopathome.utilities.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;
import com.valmevia.shopathome.utilities.interfaces.DialogCreationReportable;
import com.valmevia.shopathome.utilities.interfaces.ExternalUrlLoadable;
import com.valmevia.shopathome.utilities.interfaces.FragmentAddable;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.FragmentTransactionModifier;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.OnBackPressedOverrideable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;
import com.valmevia.shopathome.utilities.views.ProgressSpinner;

/**
 * The common host of every screen: one primary fragment container, the action bar and its title,
 * the progress spinner, the stack of open dialogs and a web view for loaded URLs. The lifecycle
 * bookkeeping (active flag, instance value bundle, dialog stack, permissions, logging, events) is
 * handed on to a BaseActivityWorker, as AbstractBaseFragment does with BaseFragmentWorker.
 */
public abstract class AbstractBaseActionBarActivity
	extends AppCompatActivity
	implements
		DialogCreationReportable,
		ExternalUrlLoadable,
		FragmentAddable,
		FragmentPopable,
		IndeterminateProgressReportable,
		TitleDisplayable,
		UrlLoadable,
		WebViewFragment.WebViewFragmentListener
{
	private BaseActivityWorker baseActivityWorker;
	/**
	 * Start calls not yet matched by a stop, for the spinner and for the non-intrusive bar.
	 */
	private volatile int indeterminateProgressCount = 0, nonIntrusiveProgressCount = 0;
	private int progressSpinnerViewId = 0;
	private boolean webViewLoading = false;

	BaseActivityWorker getBaseActivityWorker()
	{
		if (baseActivityWorker == null) baseActivityWorker = new BaseActivityWorker();
		return baseActivityWorker;
	}

	/**
	 * The id of the view that holds this activity's fragments.
	 */
	protected abstract int getPrimaryFragmentContainerId();

	/**
	 * Adds the fragment on top of the container's back stack, replacing what it shows.
	 */
	@Override
	public void addFragment(Fragment fragment, int container)
	{
		addFragment(fragment, container, null);
	}

	@Override
	public void addFragment(Fragment fragment, int container, String tag)
	{
		addFragment(fragment, container, true, tag, true, null);
	}

	/**
	 * The fifth argument tells the worker whether the fragment replaces the container's content
	 * (true) or is laid over it (false).
	 */
	@Override
	public void addFragment(Fragment fragment, int container, boolean addToBackStack, String transactionTag, boolean replace, FragmentTransactionModifier modifier)
	{
		getBaseActivityWorker().addFragment(this, fragment, container, addToBackStack, transactionTag, replace, modifier);
		updateTitleFromPrimaryFragment();
	}

	/**
	 * True from onStart (or a delivered activity result) until onStop.
	 */
	public boolean getActivityIsActive()
	{
		return getBaseActivityWorker().getActivityIsActive();
	}

	/**
	 * Values kept across recreation of this activity.
	 */
	public Bundle getInstanceValueBundle()
	{
		return getBaseActivityWorker().getInstanceValueBundle();
	}

	/**
	 * The topmost fragment in the primary container, or null when it holds none.
	 */
	public Fragment getPrimaryFragment()
	{
		return getSupportFragmentManager().findFragmentById(getPrimaryFragmentContainerId());
	}

	/**
	 * The most recently reported dialog that is still showing, or null.
	 */
	public Dialog getTopShowingDialog()
	{
		return getBaseActivityWorker().getTopShowingDialog();
	}

	/**
	 * Shows the URL in the primary web view fragment, or puts a new web view fragment in the
	 * primary container when none is there. A blank URL is ignored.
	 */
	protected void loadURL(String url)
	{
		if (TextHelper.isNullOrWhitespace(url)) return;
		Fragment primaryFragment = getPrimaryFragment();
		if (primaryFragment instanceof WebViewFragment && !((WebViewFragment)primaryFragment).isWebViewNull())
		{
			((WebViewFragment)primaryFragment).getWebView().loadUrl(url, Utilities.getCustomHeaderMap(this));
		}
		else addFragment(WebViewFragment.getInstance(url), getPrimaryFragmentContainerId(), false, null, true, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		getBaseActivityWorker().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * A primary fragment that overrides back handles it first; only when it declines does the
	 * activity pop its back stack, or finish when the stack is empty.
	 */
	@Override
	public void onBackPressed()
	{
		Fragment primaryFragment = getPrimaryFragment();
		if (primaryFragment instanceof OnBackPressedOverrideable)
		{
			((OnBackPressedOverrideable)primaryFragment).onOverrideOnBackPressed(new TypedCompletable<Boolean>()
			{
				@Override
				public void onComplete(Boolean handled)
				{
					if (handled == null || !handled) performBackPressed();
				}
			});
		}
		else performBackPressed();
	}

	private void performBackPressed()
	{
		super.onBackPressed();
		getBaseActivityWorker().onBackPressed(this);
		updateTitleFromPrimaryFragment();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		getBaseActivityWorker().onCreate(this, savedInstanceState);
		super.onCreate(savedInstanceState);
		getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener()
		{
			@Override
			public void onBackStackChanged()
			{
				updateTitleFromPrimaryFragment();
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		getBaseActivityWorker().onDestroy(this);
		super.onDestroy();
	}

	@Override
	public void onDisplayTitle(String title)
	{
		setActionBarTitle(title);
	}

	/**
	 * Dismisses the top showing dialog when there is one, otherwise pops the back stack once.
	 */
	@Override
	public void onFragmentPopFromBackStackRequested()
	{
		Dialog dialog = getTopShowingDialog();
		if (dialog != null) dialog.dismiss();
		else if (getSupportFragmentManager().getBackStackEntryCount() > 0) getSupportFragmentManager().popBackStackImmediate();
		updateTitleFromPrimaryFragment();
	}

	@Override
	public void onLoadUrl(String url)
	{
		loadURL(url);
	}

	/**
	 * Opens the URL outside the app, in whatever app handles it.
	 */
	@Override
	public void onLoadUrlExternal(String url)
	{
		if (TextHelper.isNullOrWhitespace(url)) return;
		try
		{
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The up arrow acts as back.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause()
	{
		getBaseActivityWorker().onPause(this);
		super.onPause();
	}

	@Override
	public void onReportDialogCreated(Dialog dialog)
	{
		getBaseActivityWorker().onReportDialogCreated(dialog);
	}

	@Override
	public void onReportDialogDestroyed(Dialog dialog)
	{
		getBaseActivityWorker().onReportDialogDestroyed(dialog);
	}

	@Override
	protected void onResume()
	{
		getBaseActivityWorker().onResume(this);
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		getBaseActivityWorker().onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		getBaseActivityWorker().onStart(this);
		super.onStart();
		updateTitleFromPrimaryFragment();
	}

	@Override
	protected void onStop()
	{
		getBaseActivityWorker().onStop(this);
		super.onStop();
	}

	@Override
	public synchronized void onStartIndeterminateNonIntrusiveProgress()
	{
		nonIntrusiveProgressCount++;
		showProgressStates();
	}

	@Override
	public synchronized void onStartIndeterminateProgress()
	{
		indeterminateProgressCount++;
		showProgressStates();
	}

	@Override
	public synchronized void onStopIndeterminateNonIntrusiveProgress()
	{
		nonIntrusiveProgressCount = Math.max(0, nonIntrusiveProgressCount - 1);
		showProgressStates();
	}

	@Override
	public synchronized void onStopIndeterminateProgress()
	{
		indeterminateProgressCount = Math.max(0, indeterminateProgressCount - 1);
		showProgressStates();
	}

	@Override
	public void onWebViewCreated(WebView webView)
	{
	}

	@Override
	public void onWebViewPageFinished(WebView webView, String url)
	{
		if (webViewLoading)
		{
			webViewLoading = false;
			onStopIndeterminateNonIntrusiveProgress();
		}
	}

	/**
	 * A page load shows the non-intrusive progress until it reaches 100 or finishes.
	 */
	@Override
	public void onWebViewProgressChanged(WebView webView, int progress)
	{
		if (progress < 100 && !webViewLoading)
		{
			webViewLoading = true;
			onStartIndeterminateNonIntrusiveProgress();
		}
		else if (progress >= 100) onWebViewPageFinished(webView, webView.getUrl());
	}

	/**
	 * Lets the web view load every URL itself.
	 */
	@Override
	public boolean onWebViewShouldOverrideUrlLoading(WebView webView, String url)
	{
		return false;
	}

	/**
	 * Shows the title in the action bar; a blank title hides it.
	 */
	public void setActionBarTitle(String title)
	{
		getBaseActivityWorker().setActionBarTitle(this, title, TypefaceProvider.TypefaceType.RobotoCondensedBold);
	}

	/**
	 * The action bar is set up each time a layout is set, so that subclasses can install the
	 * layout's toolbar first.
	 */
	@Override
	public void setContentView(@LayoutRes int layoutResID)
	{
		super.setContentView(layoutResID);
		setupActionBar();
	}

	/**
	 * The id of the ProgressSpinner view that indeterminate progress shows.
	 */
	public void setProgressSpinnerViewId(int viewId)
	{
		progressSpinnerViewId = viewId;
		showProgressStates();
	}

	/**
	 * Shows the up arrow. Subclasses that install their own toolbar do so before calling this.
	 */
	protected void setupActionBar()
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
	}

	/**
	 * Progress may be reported from any thread; the views change on the main thread.
	 */
	private void showProgressStates()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				View spinner = (progressSpinnerViewId != 0) ? findViewById(progressSpinnerViewId) : null;
				if (spinner instanceof ProgressSpinner)
				{
					if (indeterminateProgressCount > 0) ((ProgressSpinner)spinner).show();
					else ((ProgressSpinner)spinner).hide();
				}
				View nonIntrusiveProgress = findViewById(R.id.Global_NonIntrusiveProgress);
				if (nonIntrusiveProgress != null) nonIntrusiveProgress.setVisibility(nonIntrusiveProgressCount > 0 ? View.VISIBLE : View.GONE);
			}
		});
	}

	/**
	 * A primary fragment that defines its own title has it shown in the action bar.
	 */
	private void updateTitleFromPrimaryFragment()
	{
		Fragment primaryFragment = getPrimaryFragment();
		if (primaryFragment instanceof TitleDefinable) setActionBarTitle(((TitleDefinable)primaryFragment).onDefineTitle());
	}
}
