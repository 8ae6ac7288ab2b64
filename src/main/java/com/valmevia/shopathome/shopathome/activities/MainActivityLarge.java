/*
 * Large-screen main activity that reacts to fragment listener callbacks. Flash deals and available
 * rewards open as fragments in the primary container. An online deal opens as a DealDetailFragment
 * dialog, and its take-me-shopping callback closes that dialog and loads the merchant's shop page.
 * Web views get zoom turned off and a computed initial scale before each load.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.webkit.WebView;

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsParentFragment;
import com.valmevia.shopathome.shopathome.fragments.DealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentLarge;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentLarge;
import com.valmevia.shopathome.shopathome.utilities.Utilities;

public class MainActivityLarge extends AbstractMainActivity
    implements
        BigFlashDealsParentFragment.BigFlashDealsParentFragmentListener,
        DealDetailFragment.DealDetailFragmentListener,
        RewardsAvailableFragmentLarge.RewardsAvailableFragmentLargeListener,
        RewardsSavedFragmentLarge.RewardsSavedFragmentLargeListener {
    @Override
    public void onBigFlashDealsChosen() {
        // Does nothing when flash deals are already the primary fragment, so repeated taps do not
        // stack copies.
        if (!(getPrimaryFragment() instanceof BigFlashDealsParentFragment)) {
            addFragment(BigFlashDealsParentFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onRewardsAvailableChosen() {
        addFragment(RewardsAvailableFragmentLarge.getInstance(), getPrimaryFragmentContainerId());
    }

    @Override
    public void onOnlineDealChosen(int merchantId, int couponType, int specialId) {
        DealDetailFragment dealFragment = DealDetailFragment.getInstance(merchantId, couponType, specialId, getString(R.string.label_outclick_interstitial_go_shopping));
        dealFragment.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onTakeMeShopping(int merchantId, int couponType, int specialId) {
        // Closes the showing deal dialog through the back-stack pop before the page loads beneath
        // it.
        if (getTopShowingDialog() != null) { onFragmentPopFromBackStackRequested(); }
        // Ids are stored as strings, for example merchantId 42 becomes "42".
        getIntent().putExtra(getString(R.string.key_merchant_id), merchantId + "");
        getIntent().putExtra(getString(R.string.key_special_id), specialId + "");
        getIntent().putExtra(getString(R.string.key_coupon_type), couponType + "");
        // couponType 1 selects the csid URL format and every other value the sid format; both
        // formats take merchantId and then specialId.
        String url = "https://" + getString(R.string.url_site_base_secure) + String.format(getString(couponType == 1 ? R.string.url_shop_page_mid_csid : R.string.url_shop_page_mid_sid), merchantId, specialId);
        loadURL(url);
    }

    @Override
    protected void setWebViewOptionsBeforeLoad(WebView webView, String url) {
        super.setWebViewOptionsBeforeLoad(webView, url);
        // The null check guards the settings calls after the base class has run.
        if (webView != null) {
            webView.getSettings().setSupportZoom(false);
            webView.setInitialScale(Utilities.getIdealSiteViewScale(this));
        }
    }
}
