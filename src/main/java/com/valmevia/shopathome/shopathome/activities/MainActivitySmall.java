/*
 * Small-screen main activity where every choice replaces the primary content rather than opening a
 * dialog. Choosing an online deal stores its ids in the intent and loads the shop page directly.
 * Opening available rewards first asks CommunityProvider whether the social user is allowed,
 * showing indeterminate progress while the request is on the network.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.support.v7.app.AlertDialog;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardSelectedFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentSmall;

public class MainActivitySmall extends AbstractMainActivity
    implements
        BigFlashDealDetailFragment.BigFlashDealDetailFragmentListener,
        BigFlashDealsFragment.BigFlashDealsFragmentListener,
        RewardSelectedFragment.RewardsSelectedFragmentListener,
        RewardsAvailableFragmentSmall.RewardsAvailableFragmentSmallListener,
        RewardsSavedFragmentSmall.RewardsSavedFragmentSmallListener {

    @Override
    public void onBigFlashDealChosen(int dealId) {
        addFragment(BigFlashDealDetailFragment.getInstance(dealId), getPrimaryFragmentContainerId());
    }

    @Override
    public void onBigFlashDealsChosen() {
        // Does nothing when flash deals are already the primary fragment, so repeated taps do not
        // stack copies.
        if (!(getPrimaryFragment() instanceof BigFlashDealsFragment)) {
            addFragment(BigFlashDealsFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onOnlineDealChosen(int merchantId, int couponType, int specialId) {
        // Ids are stored as strings under the same keys the large layout uses, for example
        // specialId 7 becomes "7".
        getIntent().putExtra(getString(R.string.key_merchant_id), merchantId + "");
        getIntent().putExtra(getString(R.string.key_special_id), specialId + "");
        getIntent().putExtra(getString(R.string.key_coupon_type), couponType + "");
        // couponType 1 selects the csid URL format and every other value the sid format;
        // merchantId and specialId fill the format in that order.
        String url = "https://" + getString(R.string.url_site_base_secure) + String.format(getString(couponType == 1 ? R.string.url_shop_page_mid_csid : R.string.url_shop_page_mid_sid), merchantId, specialId);
        loadURL(url);
    }

    @Override
    public void onRewardsAvailableChosen() {
        CommunityProvider.isSocialUserAllowed(MainActivitySmall.this, new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
            @Override
            public void onGoingToNetwork() {
                onStartIndeterminateProgress();
            }

            @Override
            public void onComplete(ApiStatusResponse response) {
                // Progress is stopped before the activity check, so every completion ends the
                // indicator.
                onStopIndeterminateProgress();
                // Once the activity is no longer active, neither a fragment nor a dialog is shown.
                if (!getActivityIsActive()) { return; }
                // Rewards open when the status is true or when there are no errors. The else
                // branch therefore runs only when at least one error exists, so index 0 is
                // present.
                if (response.getStatus() || response.getErrors().length == 0) {
                    addFragment(RewardsAvailableFragmentSmall.getInstance(), getPrimaryFragmentContainerId());
                }
                else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivitySmall.this)
                            .setMessage(response.getErrors()[0])
                            .setPositiveButton(android.R.string.ok, null);
                    builder.show();
                }
            }
        });
    }
}
