/*
 * Lets the user pick a deal, a store or saved deals, and returns the pick to the calling activity
 * as a RESULT_OK intent. The intent's ResponseType says which keys it carries. The first fragment
 * depends on the launch extras: a special id opens the coupon interstitial, otherwise a merchant
 * id opens the multiple-deals list. Choices made in the list swap the interstitial in, while
 * results for the caller end the activity.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.InStoreCouponInterstitialFragment;
import com.valmevia.shopathome.shopathome.fragments.InStoreCouponMultipleDealsFragment;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;

public class InStoreCouponActivity extends BaseActivity implements InStoreCouponInterstitialFragment.InStoreCouponInterstitialFragmentListener, InStoreCouponMultipleDealsFragment.InStoreCouponMultipleDealsFragmentListener {
	/**
	 * Response type codes are 0 none, 1 chosen deal, 2 saved deals and 3 store. Each result sets
	 * only the keys of its own type.
	 */
	public static final int INTENT_RESPONSE_TYPE_NONE = 0;
	public static final String INTENT_RESPONSE_KEY_RESPONSE_TYPE = "ResponseType";

	public static final int INTENT_RESPONSE_TYPE_STORE = 3;
	public static final String INTENT_RESPONSE_KEY_MERCHANT_ID = "MerchantId";
	public static final String INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID = "MerchantLocationId";
	public static final String INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID = "MerchantSourceId";
	public static final String INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE = "StoreDisplayType";

	public static final int INTENT_RESPONSE_TYPE_CHOSEN_DEAL = 1;
	public static final String INTENT_RESPONSE_KEY_COUPON_TYPE = "CouponType";
	public static final String INTENT_RESPONSE_KEY_COUPON_ID = "CouponId";

	public static final int INTENT_RESPONSE_TYPE_SAVED_DEAL = 2;

    @Override
    public void onDisplayTitle(String title) {
        setActionBarTitle(title);
    }

	@Override
	public void onOnlineDealChosen(int merchantId, int couponType, int couponId) {
		// What happens depends on the fragment shown. From the interstitial, the deal is returned
		// and the activity finishes. From the multiple-deals list, the interstitial for couponId
		// replaces the list. From any other fragment, nothing happens.
		if (getPrimaryFragment() instanceof InStoreCouponInterstitialFragment) {
			Intent output = new Intent();
			output.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_CHOSEN_DEAL);
			output.putExtra(INTENT_RESPONSE_KEY_MERCHANT_ID, merchantId);
			output.putExtra(INTENT_RESPONSE_KEY_COUPON_TYPE, couponType);
			output.putExtra(INTENT_RESPONSE_KEY_COUPON_ID, couponId);
			setResult(RESULT_OK, output);
			supportFinishAfterTransition();
		} else if (getPrimaryFragment() instanceof InStoreCouponMultipleDealsFragment) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(getPrimaryFragmentContainerId(), InStoreCouponInterstitialFragment.getInstance(couponId))
					.commit();
		}
	}

	@Override
	public void onInStoreDealChosen(String pageCode, int specialId, int merchantId) {
		// Delegates with location and source both 0.
		onInStoreDealChosen(pageCode, specialId, merchantId, 0, 0);
	}

	@Override
	public void onInStoreDealChosen(String pageCode, int specialId, int merchantId, int merchantLocationId, int merchantSourceId) {
		// The fragment is replaced without a back stack entry, so Back does not bring the previous
		// fragment back.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(getPrimaryFragmentContainerId(), InStoreCouponInterstitialFragment.getInstance(specialId))
				.commit();
	}

	@Override
	public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType) {
		// This variant omits the location and source keys, so a caller reading them gets its own
		// defaults. The display type travels as a Serializable enum extra.
		Intent output = new Intent();
		output.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_STORE);
		output.putExtra(INTENT_RESPONSE_KEY_MERCHANT_ID, merchantId);
		output.putExtra(INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE, storeDisplayType);
		setResult(RESULT_OK, output);
		supportFinishAfterTransition();
	}

	@Override
	public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
		// Same store result, now carrying the location and source ids as well.
		Intent output = new Intent();
		output.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_STORE);
		output.putExtra(INTENT_RESPONSE_KEY_MERCHANT_ID, merchantId);
		output.putExtra(INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID, merchantLocationId);
		output.putExtra(INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID, merchantSourceId);
		output.putExtra(INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE, storeDisplayType);
		setResult(RESULT_OK, output);
		supportFinishAfterTransition();
	}

	@Override
	public void onSavedDealsChosen() {
		// Carries only the response type, with no ids.
		Intent output = new Intent();
		output.putExtra(INTENT_RESPONSE_KEY_RESPONSE_TYPE, INTENT_RESPONSE_TYPE_SAVED_DEAL);
		setResult(RESULT_OK, output);
		supportFinishAfterTransition();
	}

	@Override
	protected void setupActionBar() {
		// The layout's toolbar, when present, becomes the action bar before the base setup runs,
		// so that setup applies to it. Logo and home icon are turned on afterwards.
		Toolbar toolbar = (Toolbar) findViewById(R.id.SingleFragmentToolbarView_Toolbar);
		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}
		super.setupActionBar();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayUseLogoEnabled(true);
			actionBar.setDisplayShowHomeEnabled(true);
		}
	}

	@Override
	protected int getPrimaryFragmentContainerId() {
		return R.id.SingleFragmentToolbarView_FragmentContainer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.single_fragment_toolbar_view);
		setProgressSpinnerViewId(R.id.SingleFragmentToolbarView_ProgressSpinner);
		if (getPrimaryFragment() == null) {
			// The special id wins when both extras are present. With neither, no fragment is
			// added.
			if (getIntent().getExtras().containsKey(getString(R.string.key_special_id))) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(getPrimaryFragmentContainerId(), InStoreCouponInterstitialFragment.getInstance(getIntent().getIntExtra(getString(R.string.key_special_id), 0)))
						.commit();
			} else if (getIntent().getExtras().containsKey(getString(R.string.key_merchant_id))) {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(getPrimaryFragmentContainerId(), InStoreCouponMultipleDealsFragment.getInstance(getIntent().getIntExtra(getString(R.string.key_merchant_id), 0)))
						.commit();
			}
		}
		// Runs on every onCreate after the fragment choice, so the two ids are read from the
		// intent before they are stripped from it.
		PackageHelper.removeIntentExtras(getIntent(), getString(R.string.key_special_id), getString(R.string.key_merchant_id));
	}
}
