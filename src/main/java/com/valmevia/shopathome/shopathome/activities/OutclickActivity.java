/*
 * Runs an in-app browser for a merchant outclick: a WebViewFragment loads the intent's URL, and
 * deal detail, store deals or purchased-reward fragments are stacked over it, or shown as dialogs
 * in dual-pane layouts. The instance value bundle holds the merchant id, coupon type, special id,
 * coupon code and one-time flags that the lifecycle callbacks, fragment listeners and network
 * callbacks all read and write. URLs the WebView is about to open pass through
 * shouldOverrideUrlLoadingWorker, which can finish the activity with a result intent. Finished
 * pages trigger a merchant lookup, and most state changes end in setToolbarViewStates, which
 * redraws the bottom toolbar after a short delay.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDealExtended;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.datalayer.providers.UrlProvider;
import com.valmevia.shopathome.helpers.helpers.NumberHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.fragments.CombinedGuidelinesDialogFragment;
import com.valmevia.shopathome.shopathome.fragments.DealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.OutclickPurchasedRewardFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreOnlineDealsFragment;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;
import com.valmevia.shopathome.utilities.interfaces.FragmentTransactionModifier;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;

public class OutclickActivity extends BaseActivity
		implements
			CombinedGuidelinesDialogFragment.CombinedGuidelinesDialogFragmentListener,
			DealDetailFragment.DealDetailFragmentListener,
			OutclickPurchasedRewardFragment.OutclickPurchasedRewardFragmentListener,
			StoreOnlineDealsFragment.OnlineStoreDealsFragmentListener
{
	
	//region Constants
	
	public static final String INTENT_RESPONSE_KEY_URL                   = "URL";
	/**
	 * Result extra keys, set on the intent passed to setResult by onStoreChosen and
	 * shouldOverrideUrlLoadingWorker.
	 */
	public static final String INTENT_RESPONSE_KEY_MERCHANT_ID           = "MerchantId";
	public static final String INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID  = "MerchantLocationId";
	public static final String INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID    = "MerchantSourceId";
	public static final String INTENT_RESPONSE_KEY_RESPONSE_TYPE         = "ResponseType";
	public static final String INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE    = "StoreDisplayType";
	/**
	 * Bundle flag that stays false while the deal detail shown at first start has not yet been
	 * passed with "take me shopping"; onBackPressed and onTakeMeShopping branch on it.
	 */
	private static final     String KEY_INITIAL_TAKE_ME_SHOPPING_COMPLETE = "initialTakeMeShoppingComplete";
	/**
	 * Values stored under INTENT_RESPONSE_KEY_RESPONSE_TYPE: 1 marks a URL result and 2 marks a
	 * store result.
	 */
	public static final     int    INTENT_RESPONSE_TYPE_NONE             = 0;
	public static final     int    INTENT_RESPONSE_TYPE_STORE            = 2;
	/**
	 * Used as both the fragment tag and the back stack entry name, so loadURL can pop back to the
	 * web view by name.
	 */
	private static final    String TAG_WEBVIEW_FRAGMENT                  = "WEBVIEW";
	public static final     int    INTENT_RESPONSE_TYPE_URL              = 1;
	/**
	 * Intent extra holding the first URL to open; onCreate falls back to an empty string when it
	 * is absent.
	 */
	public static final     String INTENT_EXTRA_OUTCLICK_URL             = "OutclickUrl";
	
	//endregion Constants
	
	//region Fields
	
	private int          currentlyLoadedMerchantId = 0;
	/**
	 * Merchant shown in the toolbar. sharedMerchantLoadedWorker replaces it only when a different
	 * positive id arrives, and currentlyLoadedMerchantId tracks that id, starting at 0 so the
	 * first positive id always loads.
	 */
	private MerchantData merchantData              = new MerchantData();
	
	//endregion Fields
	
	//region Methods Overrides
	
	@Override
	public void onAuthenticationChanged(boolean isAuthenticated)
	{
		super.onAuthenticationChanged(isAuthenticated);
		
		// The toolbar labels and the coupon code depend on sign-in state, so they are redrawn.
		setToolbarViewStates();
	}
	
	@Override
	public void onBackPressed()
	{
		final Fragment primaryFragment = getPrimaryFragment();
		
		// A deal detail on top before the first "take me shopping" means the user is leaving
		// before shopping, so the activity finishes instead of revealing the web view underneath.
		if(primaryFragment instanceof DealDetailFragment && !getInstanceValueBundle().getBoolean(KEY_INITIAL_TAKE_ME_SHOPPING_COMPLETE, false))
		{
			logDealDetailBackEvent();
			supportFinishAfterTransition();
		}
		else if(primaryFragment != null && primaryFragment instanceof WebViewFragment)
		{
			final WebViewFragment fragment = ((WebViewFragment)primaryFragment);
			
			// With no web view or no page history there is nothing to go back to, so the activity
			// closes rather than popping its only fragment.
			if(fragment.isWebViewNull() || !fragment.getWebView().canGoBack())
			{
				supportFinishAfterTransition();
			}
			else
			{
				super.onBackPressed();
				
				setToolbarViewStates();
			}
		}
		else
		{
			// For any other fragment, the base back handling runs and the toolbar is redrawn for
			// whichever fragment is now on top.
			super.onBackPressed();
			
			setToolbarViewStates();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.outclick_view);
		
		// Stays empty when there are no extras or the extra is null, so the web view fragment
		// always receives a non-null URL.
		String url = "";
		
		if(getIntent() != null && getIntent().getExtras() != null)
		{
			final String urlBeforeCheck = getIntent().getExtras().getString(INTENT_EXTRA_OUTCLICK_URL);
			url = (urlBeforeCheck != null) ? urlBeforeCheck : "";
		}
		
		// Skipped when the container already holds a fragment, as after a restore, so the web view
		// is not stacked twice.
		if(getPrimaryFragment() == null)
		{
			getSupportFragmentManager().beginTransaction()
					.replace(getPrimaryFragmentContainerId(), WebViewFragment.getInstance(url), TAG_WEBVIEW_FRAGMENT)
					.addToBackStack(TAG_WEBVIEW_FRAGMENT)
					.commit();
		}
		
		// These start hidden; setToolbarViewStates later shows the coupons button and fills the
		// other two.
		final View[] hideViews = {findViewById(R.id.Outclick_ViewCoupons), findViewById(R.id.Outclick_CouponCode), findViewById(R.id.Outclick_RewardsActive)};
		ViewHelper.setBulkViewVisibility(View.GONE, hideViews);
		
		final View bottomToolbar = findViewById(R.id.Outclick_BottomToolbar);
		
		if(bottomToolbar != null)
		{
		
			// Once measured, push the bottom toolbar just below the screen edge
			bottomToolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					// The listener is removed so it runs once; returning false cancels this frame
					// so the first drawn frame already has the shifted margin.
					bottomToolbar.getViewTreeObserver().removeOnPreDrawListener(this);
					
					final RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)bottomToolbar.getLayoutParams());
					// A negative margin equal to the height, e.g. height 144 px gives margin -144,
					// places the toolbar just off screen; setToolbarViewStates animates it from
					// there.
					layoutParams.bottomMargin = -bottomToolbar.getHeight();
					
					bottomToolbar.setLayoutParams(layoutParams);
					
					return false;
				}
			});
		}
		
	}
	
	@Override
	public void onFragmentPopFromBackStackRequested()
	{
		// Pops through the base handler directly, skipping the finish rules in this class's
		// onBackPressed.
		super.onBackPressed();
		
		setToolbarViewStates();
	}
	
	@Override
	public void onInStoreDealChosen(String pageCode, int specialId, int merchantId)
	{
		// An in-store deal with no location or source passes zeros for both.
		onInStoreDealChosen(pageCode, specialId, merchantId, 0, 0);
	}
	
	@Override
	public void onInStoreDealChosen(String pageCode, int specialId, int merchantId, int merchantLocationId, int merchantSourceId)
	{
		// In-store deals open as online deals with coupon type 0; the page code, location and
		// source ids are not passed on.
		onOnlineDealChosen(merchantId, 0, specialId);
	}
	
	@Override
	public void onOnlineDealChosen(final int merchantId, int couponType, int specialId)
	{
		showDealDetail(merchantId, couponType, specialId);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Home over the web view goes to the base handler; home over any other fragment, and any
		// other item, acts like back and reports the item as handled.
		if(item.getItemId() == android.R.id.home)
		{
			final Fragment primaryFragment = getPrimaryFragment();
			
			if(primaryFragment != null && primaryFragment instanceof WebViewFragment)
			{
				return super.onOptionsItemSelected(item);
			}
		}
		
		onBackPressed();
		
		return true;
	}
	
	@Override
	public void onOutclickMerchant(int merchantId)
	{
		// Opens the merchant's detail with no specific deal, coupon type and special id both 0.
		showDealDetail(merchantId, 0, 0);
	}
	
	@Override
	public void onPopularStoresChosen()
	{
	
		//No-op
	}
	
	@Override
	public void onReportDialogDestroyed(Dialog dialog)
	{
		super.onReportDialogDestroyed(dialog);
		
		// Closing the report dialog can change what getTopShowingDialog returns, which the delayed
		// toolbar refresh checks.
		setToolbarViewStates();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		setToolbarViewStates();
		
		// Each id is copied from a string intent extra into the bundle only when the bundle has
		// none yet; unparsable text becomes 0. The generic id extra is stored under
		// "bigFlashDealId".
		if(getInstanceValueBundle().getInt(getString(R.string.key_merchant_id), 0) == 0 && getIntent().hasExtra(getString(R.string.key_merchant_id)))
		{
			getInstanceValueBundle().putInt(getString(R.string.key_merchant_id), NumberHelper.parseIntWithDefault(getIntent().getStringExtra(getString(R.string.key_merchant_id)), 0));
		}
		
		if(getInstanceValueBundle().getInt(getString(R.string.key_coupon_type), 0) == 0 && getIntent().hasExtra(getString(R.string.key_coupon_type)))
		{
			getInstanceValueBundle().putInt(getString(R.string.key_coupon_type), NumberHelper.parseIntWithDefault(getIntent().getStringExtra(getString(R.string.key_coupon_type)), 0));
		}
		
		if(getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0) == 0 && getIntent().hasExtra(getString(R.string.key_special_id)))
		{
			getInstanceValueBundle().putInt(getString(R.string.key_special_id), NumberHelper.parseIntWithDefault(getIntent().getStringExtra(getString(R.string.key_special_id)), 0));
		}
		
		if(getInstanceValueBundle().getInt("bigFlashDealId", 0) == 0 && getIntent().hasExtra(getString(R.string.key_generic_id)))
		{
			getInstanceValueBundle().putInt("bigFlashDealId", NumberHelper.parseIntWithDefault(getIntent().getStringExtra(getString(R.string.key_generic_id)), 0));
		}
		
		// The extras are dropped once copied so a later start reads only the bundle values.
		PackageHelper.removeIntentExtras(getIntent(), getString(R.string.key_merchant_id), getString(R.string.key_special_id), getString(R.string.key_coupon_type),
			getString(R.string.key_generic_id));
		
		// Both loads run on every start and each does nothing for an id of 0 or less.
		loadCouponData(getInstanceValueBundle().getInt(getString(R.string.key_coupon_type), 0), getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0));
		
		loadMerchantData(getInstanceValueBundle().getInt(getString(R.string.key_merchant_id), 0));
		
		// One-time start logic, guarded by a bundle flag so it survives restarts and rotation.
		if(!getInstanceValueBundle().getBoolean("initialStartLogicComplete", false))
		{
			getInstanceValueBundle().putBoolean("initialStartLogicComplete", true);
			
			// Single pane with no flash deal shows the deal detail with the go-shopping label over
			// the web view; otherwise the shopping step is marked done so back and "take me
			// shopping" act as if shopping had begun.
			if(!getResources().getBoolean(R.bool.dual_pane) && getInstanceValueBundle().getInt("bigFlashDealId", 0) == 0)
			{
				showDealDetail(getInstanceValueBundle().getInt(getString(R.string.key_merchant_id), 0), getInstanceValueBundle().getInt(getString(R.string.key_coupon_type), 0),
					getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0), getString(R.string.label_outclick_interstitial_go_shopping));
			}
			else
			{
				getInstanceValueBundle().putBoolean(KEY_INITIAL_TAKE_ME_SHOPPING_COMPLETE, true);
			}
		}
		
	}
	
	@Override
	public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType)
	{
		onStoreChosen(merchantId, 0, 0, storeDisplayType);
	}
	
	@Override
	public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType storeDisplayType)
	{
		// The result carries response type 2 and all merchant identifiers for the caller, then the
		// activity closes.
		Intent response = new Intent();
		response.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_STORE);
		response.putExtra(INTENT_RESPONSE_KEY_MERCHANT_ID, merchantId);
		response.putExtra(INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID, merchantLocationId);
		response.putExtra(INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID, merchantSourceId);
		response.putExtra(INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE, storeDisplayType);
		
		setResult(RESULT_OK, response);
		supportFinishAfterTransition();
	}
	
	@Override
	public void onTakeMeShopping(int merchantId, int couponType, int specialId)
	{
		// The first call only marks the step done and pops the deal detail, revealing the web view
		// already holding the outclick URL.
		if(!getInstanceValueBundle().getBoolean(KEY_INITIAL_TAKE_ME_SHOPPING_COMPLETE, false))
		{
			getInstanceValueBundle().putBoolean(KEY_INITIAL_TAKE_ME_SHOPPING_COMPLETE, true);
			
			onFragmentPopFromBackStackRequested();
		}
		else
		{
			// Later calls store the new deal and open its shop page: coupon type 1 uses the csid
			// pattern and any other value the sid pattern, each formatted with the merchant id
			// then the special id, e.g. merchant 42 and special 7.
			loadCouponData(couponType, specialId);
			
			getInstanceValueBundle().putInt(getString(R.string.key_coupon_type), couponType);
			getInstanceValueBundle().putInt(getString(R.string.key_special_id), specialId);
			
			loadURL("https://" + getString(R.string.url_site_base_secure)
				+ String.format(getString((couponType == 1) ? R.string.url_shop_page_mid_csid : R.string.url_shop_page_mid_sid), merchantId, specialId));
		}
		
		// Needed in both branches since the primary fragment or coupon data may have changed.
		setToolbarViewStates();
	}
	
	@Override
	public void onWebViewPageFinished(WebView view, String url)
	{
		super.onWebViewPageFinished(view, url);
		
		// Ignored when the activity is inactive or the URL is blank.
		if(getActivityIsActive() && !TextHelper.isNullOrWhitespace(url))
		{
			try
			{
				// Trimmed and lowercased first, so the host comparison below ignores case.
				URL parsedUrl = new URL(url.trim().toLowerCase());
				
				final String host = parsedUrl.getHost();
				
				final String[] invalidHosts = getResources().getStringArray(R.array.array_outclick_invalid_hosts);
				
				boolean validateUrl = true;
				
				// Suffix match, so a listed host also excludes its subdomains; the first match
				// stops the loop.
				for(String next : invalidHosts)
				{
					if(host.endsWith(next))
					{
						validateUrl = false;
						break;
					}
				}
				
				if(validateUrl)
				{
					// Only pages outside the excluded hosts lead to a merchant lookup by URL.
					loadMerchantData(url);
				}
			}
			catch(MalformedURLException e)
			{
				// A malformed URL is only logged; no merchant lookup happens.
				e.printStackTrace();
			}
			
		}
	}
	
	@Override
	public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url)
	{
		// Returning true tells the WebView the app handled this URL and it must not load it.
		return shouldOverrideUrlLoadingWorker(view, url);
	}
	
	@Override
	public void requestCommunityReward(int merchantId, NetworkLoadableTypedCompletable<CommunityReward> completion)
	{
		// Reward lookups requested by fragments pass false as the third argument, unlike the
		// toolbar's check, which passes true.
		getAvailableCommunityReward(this, merchantId, false, completion);
	}
	
	//endregion Methods Overrides
	
	//region Methods
	
	private void loadCouponData(int couponType, int specialId)
	{
		// Only a positive special id has a deal to fetch.
		if(specialId > 0)
		{
			DealProvider.getDeal(this, specialId, couponType, new NetworkLoadableTypedCompletable<MerchantDataDealExtended>()
			{
				@Override
				public void onComplete(MerchantDataDealExtended obj)
				{
					// Results arriving after the activity is inactive are dropped.
					if(!getActivityIsActive())
					{
						return;
					}
					
					// Kept in the bundle so the delayed toolbar refresh can show and copy it.
					getInstanceValueBundle().putString("couponCode", obj.getCouponCode());
					setToolbarViewStates();
				}
				
				@Override
				public void onGoingToNetwork()
				{
				}
			});
		}
	}
	
	private void loadMerchantData(String url)
	{
		// Pages on the app's own mobile site are not looked up as merchants.
		if(!Utilities.getSiteAreasForUrl(this, url).contains(SiteArea.SAHMobile))
		{
			MerchantProvider.getMerchantData(this, url, 0f, new NetworkLoadableTypedCompletable<MerchantData>()
			{
				@Override
				public void onComplete(MerchantData obj)
				{
					// Progress stops before the active check, so the indicator is cleared even
					// when the result is dropped.
					onStopIndeterminateNonIntrusiveProgress();
					
					if(!getActivityIsActive())
					{
						return;
					}
					
					sharedMerchantLoadedWorker(obj);
				}
				
				@Override
				public void onGoingToNetwork()
				{
					onStartIndeterminateNonIntrusiveProgress();
				}
			});
		}
	}
	
	private void loadMerchantData(final int merchant_id)
	{
		// Ids of 0 or less, the default when nothing was passed, skip the lookup.
		if(merchant_id > 0)
		{
			MerchantProvider.getMerchantData(this, merchant_id, 0, 0f, new NetworkLoadableTypedCompletable<MerchantData>()
			{
				@Override
				public void onComplete(MerchantData obj)
				{
					onStopIndeterminateNonIntrusiveProgress();
					
					if(!getActivityIsActive())
					{
						return;
					}
					
					sharedMerchantLoadedWorker(obj);
				}
				
				@Override
				public void onGoingToNetwork()
				{
					onStartIndeterminateNonIntrusiveProgress();
				}
			});
		}
	}
	
	@Override
	protected void loadURL(String url)
	{
		
		// Dismisses every showing dialog in turn, since after each dismissal the next dialog
		// becomes the top one.
		while(getTopShowingDialog() != null)
		{
			getTopShowingDialog().dismiss();
		}
		
		if(!(getPrimaryFragment() instanceof WebViewFragment))
		{
			// Flag 0 pops every entry above the named web view entry while keeping that entry
			// itself.
			getSupportFragmentManager().popBackStackImmediate(TAG_WEBVIEW_FRAGMENT, 0);
		}
		
		final Fragment primaryFragment = getPrimaryFragment();
		
		if(primaryFragment != null && primaryFragment instanceof WebViewFragment)
		{
			final WebViewFragment fragment = ((WebViewFragment)primaryFragment);
			
			// The base load runs only when the web view exists and the override worker did not
			// already handle or redirect the URL.
			if(!fragment.isWebViewNull() && !shouldOverrideUrlLoadingWorker(fragment.getWebView(), url))
			{
				super.loadURL(url);
			}
		}
	}
	
	private void logDealDetailBackEvent()
	{
		// The special and merchant ids come from the bundle and are 0 when unset.
		LoggingProvider.logEvent(this, new LoggingData().setTitle(getString(R.string.EventName_Outclick_GoBack))
			.addEventData(getString(R.string.EventProperty_Id), getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0))
			.addEventData(getString(R.string.EventProperty_MerchantId), getInstanceValueBundle().getInt(getString(R.string.key_merchant_id), 0)));
	}
	
	private void sharedMerchantLoadedWorker(MerchantData data)
	{
		// Null data, a non-positive id or the merchant already shown leave everything unchanged,
		// which avoids repeat refreshes on each page of the same store.
		if(data != null && data.getMerchantId() > 0 && data.getMerchantId() != currentlyLoadedMerchantId)
		{
			merchantData = data;
			
			// This refresh is posted with a delay, so it already sees the new
			// currentlyLoadedMerchantId set a few lines below.
			setToolbarViewStates();
			
			onDisplayTitle(merchantData.getMerchantName());
			
			currentlyLoadedMerchantId = merchantData.getMerchantId();
			
			// Stored so the next onStart reloads this merchant.
			getInstanceValueBundle().putInt(getString(R.string.key_merchant_id), currentlyLoadedMerchantId);
		}
		
	}
	
	private boolean shouldOverrideUrlLoadingWorker(WebView view, String url)
	{
		// True means handled and the WebView must not load the URL; it starts true so a blank
		// processed URL is blocked.
		boolean result = true;
		
		final String urlToLoad = UrlProvider.processUrlToLoad(this, url);
		
		if(!TextHelper.isNullOrWhitespace(urlToLoad))
		{
			// Native overrides are tried first; only when none applies is the site area checked.
			result = processUrlForNativeOverrides(urlToLoad);
			
			if(!result)
			{
				final EnumSet<SiteArea> areas = Utilities.getSiteAreasForUrl(this, urlToLoad);
				
				// Own-site pages are handled here; other pages keep result false and the WebView
				// loads them itself.
				if(areas.contains(SiteArea.SAHMobile) || areas.contains(SiteArea.SAHPortal))
				{
					result = true;
					
					// Own-site pages outside the portal and shop flow are handed back to the caller
					if(!areas.contains(SiteArea.SAHPortal) && !areas.contains(SiteArea.OutclickRedirect) && !areas.contains(SiteArea.ShopPage))
					{
						// The caller receives the URL with response type 1 and the activity
						// closes.
						Intent intent = new Intent();
						intent.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_URL);
						intent.putExtra(INTENT_RESPONSE_KEY_URL, urlToLoad);
						
						setResult(RESULT_OK, intent);
						supportFinishAfterTransition();
					}
					else
					{
						// Portal, outclick redirect and shop pages load in place with the custom
						// header map.
						view.loadUrl(urlToLoad, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(this, getResources().getBoolean(R.bool.dual_pane)));
					}
				}
			}
		}
		
		// When processing changed the URL, the current load stops, the processed URL loads without
		// custom headers, and the result is forced to true.
		if(!url.equals(urlToLoad))
		{
			view.stopLoading();
			view.loadUrl(urlToLoad);
			
			result = true;
		}
		
		return result;
	}
	
	private void showDealDetail(int merchantId, int couponType, int specialId)
	{
		// Deal detail opened from a listener uses no display label.
		showDealDetail(merchantId, couponType, specialId, "");
	}
	
	private void showDealDetail(int merchantId, int couponType, int specialId, String displayLabel)
	{
		// Merchant ids of 0 or less open nothing and leave the toolbar alone.
		if(merchantId > 0)
		{
			final DealDetailFragment dealDetailFragment = DealDetailFragment.getInstance(merchantId, couponType, specialId, displayLabel);
			
			// Dual-pane layouts show the detail as a dialog; single pane adds it to the main
			// container.
			if(getResources().getBoolean(R.bool.dual_pane))
			{
				dealDetailFragment.show(getSupportFragmentManager(), null);
			}
			else
			{
				addFragment(dealDetailFragment, getPrimaryFragmentContainerId(), true, null, false, null);
			}
			
			// Redrawn so the bottom toolbar hides for the non-web fragment.
			setToolbarViewStates();
		}
	}
	
	private void showOutclickPurchasedRewards(CommunityReward reward)
	{
		final OutclickPurchasedRewardFragment fragment = OutclickPurchasedRewardFragment.getInstance(reward);
		
		// Dual pane shows a dialog, single pane a stacked fragment; only the single-pane branch
		// redraws the toolbar.
		if(getResources().getBoolean(R.bool.dual_pane))
		{
			fragment.show(getSupportFragmentManager(), null);
		}
		else
		{
			addFragment(fragment, getPrimaryFragmentContainerId(), true, null, false, null);
			
			setToolbarViewStates();
		}
	}
	
	private void showStoreView(final boolean isDirectView)
	{
		// Requires a loaded merchant; before one arrives a tap on the coupons button does nothing.
		if(merchantData != null && merchantData.getMerchantId() > 0)
		{
			// The special id comes from the bundle and is 0 when no deal was chosen.
			final StoreOnlineDealsFragment fragment = StoreOnlineDealsFragment.getInstance(merchantData.getMerchantId(), merchantData.getMerchantSourceId(),
				getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0), true);
			
			if(getResources().getBoolean(R.bool.dual_pane))
			{
				fragment.show(getSupportFragmentManager(), null);
			}
			else
			{
				FragmentTransactionModifier modifier = null;
				
				if(!isDirectView)
				{
					modifier = new FragmentTransactionModifier()
					{
						@Override
						public void modifyFragmentTransaction(FragmentTransaction fragmentTransaction)
						{
						
						}
					};
				}
				
				// In single pane the store view covers the web view, so the toolbar is redrawn and
				// slides out.
				addFragment(fragment, getPrimaryFragmentContainerId(), true, null, false, modifier);
				
				setToolbarViewStates();
			}
			
		}
	}
	
	//endregion Methods
	
	//region Inherited Methods
	
	@Override
	protected int getPrimaryFragmentContainerId()
	{
		// Container shared by the web view and every fragment stacked over it.
		return R.id.Outclick_FragmentContainer;
	}
	
	@Override
	protected void setupActionBar()
	{
		// The layout toolbar becomes the action bar before the base setup, so the base configures
		// it.
		final Toolbar toolbar = ((Toolbar)findViewById(R.id.Outclick_Toolbar));
		
		if(toolbar != null)
		{
			setSupportActionBar(toolbar);
		}
		
		super.setupActionBar();
		
		// Guarantees a non-null merchant before its name is read for the title.
		merchantData = ObjectHelper.ensureObjectValue(merchantData, new MerchantData());
		
		onDisplayTitle(merchantData.getMerchantName());
		
		final ActionBar actionBar = getSupportActionBar();
		
		if(actionBar != null)
		{
			// Shows the logo and home affordance whose press onOptionsItemSelected handles.
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}
	
	//endregion Inherited Methods
	
	private void setToolbarViewStates()
	{
		// Runs 100 ms later on a Handler for the calling thread's looper, giving fragment
		// transactions committed just before time to apply, so getPrimaryFragment returns the new
		// top fragment.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				final Fragment primaryFragment = getPrimaryFragment();
				
				//Set the real bottom toolbar views
				final View bottomToolbar = findViewById(R.id.Outclick_BottomToolbar);
				
				if(bottomToolbar != null)
				{
					final RelativeLayout.LayoutParams bottomToolbarLayoutParams = ((RelativeLayout.LayoutParams)bottomToolbar.getLayoutParams());
					
					ValueAnimator bottomCrossFade = null;
					
					// Over the web view the toolbar slides in to margin 0 with deceleration; over
					// anything else it slides out to minus its height with acceleration, e.g. -144
					// to 0 over 200 ms.
					if(primaryFragment != null && primaryFragment instanceof WebViewFragment)
					{
						bottomCrossFade = ValueAnimator.ofInt(bottomToolbarLayoutParams.bottomMargin, 0);
						bottomCrossFade.setInterpolator(new DecelerateInterpolator());
					}
					else
					{
						bottomCrossFade = ValueAnimator.ofInt(bottomToolbarLayoutParams.bottomMargin, -bottomToolbar.getHeight());
						bottomCrossFade.setInterpolator(new AccelerateInterpolator());
					}
					
					bottomCrossFade.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
					{
						@Override
						public void onAnimationUpdate(ValueAnimator animation)
						{
							// Each frame writes the animated value back as the bottom margin,
							// which moves the toolbar.
							bottomToolbarLayoutParams.bottomMargin = (int)animation.getAnimatedValue();
							bottomToolbar.setLayoutParams(bottomToolbarLayoutParams);
						}
					});
					
					bottomCrossFade.setDuration(200);
					bottomCrossFade.start();
				}
				
				final boolean authenticated = AuthenticationProvider.isAuthenticated(OutclickActivity.this);
				
				final TextView viewCouponsText = (TextView)findViewById(R.id.Outclick_ViewCoupons_Text);
				// Signed-in users see "view all" plus offers or coupons depending on the
				// merchant's picky flag; others see a sign-in prompt.
				ViewHelper.setTextViewContent(viewCouponsText,
					(authenticated) ? getString(R.string.label_view_all) + " " + ((merchantData.getIsPicky()) ? getString(R.string.label_offers) : getString(R.string.label_coupons))
						: getString(R.string.label_outclick_sign_in_for_rewards), true);
				
				ViewHelper.setTextViewContent((TextView)findViewById(R.id.Outclick_ViewCoupons_Count), merchantData.getOnlineCoupons().size() + "", true);
				
				final View viewCoupons = findViewById(R.id.Outclick_ViewCoupons);
				
				// The listener is rebound on every refresh and captures the sign-in state read in
				// this pass.
				viewCoupons.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Signed in opens the store's deals directly; otherwise an explicit
						// sign-in dialog opens for this merchant.
						if(authenticated)
						{
							showStoreView(true);
						}
						else
						{
							final SignInSignUpOptions options = new SignInSignUpOptions();
							options.setSignInSignUpType(SignInSignUpType.SignInDialogExplicit);
							options.setMerchantId(merchantData.getMerchantId());
							
							onRequestShowSignInSignUp(options, null);
						}
					}
				});
				
				viewCoupons.setVisibility(View.VISIBLE);
				
				final TextView couponCode = (TextView)findViewById(R.id.Outclick_CouponCode);
				
				// The code is filled only when signed in and a non-blank code is stored; otherwise
				// the view is hidden.
				if(authenticated && !TextHelper.isNullOrWhitespace(getInstanceValueBundle().getString("couponCode", "")))
				{
					ViewHelper.setTextViewContent(couponCode, getInstanceValueBundle().getString("couponCode", ""), true);
					
					couponCode.setTypeface(TypefaceProvider.getTypeface(OutclickActivity.this, TypefaceProvider.TypefaceType.RobotoSlabLight));
					
					couponCode.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Copies the bundle's code as it stands at click time.
							TextHelper.copyCouponCodeToClipboard(OutclickActivity.this, getInstanceValueBundle().getString("couponCode", ""));
						}
					});
				}
				else
				{
					couponCode.setVisibility(View.GONE);
				}
				
				boolean active;
				SpannableString text;
				
				// Rewards count as active only for a signed-in user at a merchant with rewards
				// available.
				active = authenticated && merchantData.isRewardsAvailable();
				
				// The part after the colon is styled bold and colored
				if(active)
				{
					// Styling runs from just past the first colon to the end; e.g. a colon at
					// index 7 in a 10-character label styles indexes 8 and 9. With no colon,
					// indexOf gives -1, so the whole label is styled.
					int firstIndex = getString(R.string.label_outclick_rewards_active).indexOf(":") + 1;
					int lastIndex = getString(R.string.label_outclick_rewards_active).length();
					
					text = new SpannableString(getString(R.string.label_outclick_rewards_active));
					
					text.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, 0);
					text.setSpan(new ForegroundColorSpan(ResourcesHelper.getColor(OutclickActivity.this, R.color.sah_turquoise)), firstIndex, lastIndex, 0);
				}
				else
				{
					int firstIndex = getString(R.string.label_outclick_rewards_inactive).indexOf(":") + 1;
					int lastIndex = getString(R.string.label_outclick_rewards_inactive).length();
					
					text = new SpannableString(getString(R.string.label_outclick_rewards_inactive));
					
					text.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, 0);
					// Inactive rewards use coral where active ones use turquoise.
					text.setSpan(new ForegroundColorSpan(ResourcesHelper.getColor(OutclickActivity.this, R.color.sah_coral)), firstIndex, lastIndex, 0);
				}
				
				ViewHelper.setTextViewContent((TextView)findViewById(R.id.Outclick_RewardsActive), text, true);
				
				if(primaryFragment != null && primaryFragment instanceof WebViewFragment)
				{
					// The reward check runs only over the web view, with no dialog showing and a
					// merchant loaded, and once per bundle via the explicitRewardChecked flag.
					if(getTopShowingDialog() == null && currentlyLoadedMerchantId > 0)
					{
						if(!getInstanceValueBundle().getBoolean("explicitRewardChecked", false))
						{
							getInstanceValueBundle().putBoolean("explicitRewardChecked", true);
							
							getAvailableCommunityReward(OutclickActivity.this, currentlyLoadedMerchantId, true, new NetworkLoadableTypedCompletable<CommunityReward>()
							{
								@Override
								public void onComplete(CommunityReward obj)
								{
									// Progress stops before the active check so the indicator
									// clears even when the result is dropped.
									onStopIndeterminateProgress();
									
									if(!getActivityIsActive())
									{
										return;
									}
									
									// A positive id means a reward exists; otherwise nothing is
									// shown.
									if(obj.getId() > 0)
									{
										if(obj.getTransaction().getGiftCardTransactionId() > 0 && !getResources().getBoolean(R.bool.dual_pane))
										{
											showOutclickPurchasedRewards(obj);
										}
										else //In dual pane or without a gift card transaction, show the store's deals
										{
											showStoreView(false);
										}
									}
								}
								
								@Override
								public void onGoingToNetwork()
								{
									onStartIndeterminateProgress();
								}
							});
							
						}
					}
				}
			}
		}, 100);
	}
	
}
