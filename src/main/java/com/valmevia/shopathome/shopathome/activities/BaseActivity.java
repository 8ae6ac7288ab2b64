/*
 * Shared base for the app's activities, adding three behaviours on top of
 * AbstractAuthenticatableActivity. URLs that fall in the sign-in, sign-up or sign-out site areas
 * are handled natively. A community reward for one merchant is resolved through a chain of nested
 * CommunityProvider callbacks, each passing network-start events straight to the caller's
 * listener. When authentication is lost and the roadblock resource is on, the activity closes and
 * the welcome gate opens in sign-in-only mode.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.models.OrderCommunityRewardResponse;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.utilities.activities.AbstractAuthenticatableActivity;
import com.valmevia.shopathome.utilities.activities.AbstractBaseActionBarActivity;

import java.util.Arrays;
import java.util.EnumSet;

public abstract class BaseActivity extends AbstractAuthenticatableActivity {
    /**
     * Returns true only when the URL's site areas include sign in, sign up or sign out and the
     * matching action has run. Otherwise it returns false so the caller can handle the URL itself.
     * The checks run in that order, so a URL tagged with both SignIn and SignOut only shows sign
     * in.
     */
    protected boolean processUrlForNativeOverrides(String url) {
        boolean wasHandled = true;
        EnumSet<SiteArea> siteAreas = Utilities.getSiteAreasForUrl(this, url);
        if (siteAreas.contains(SiteArea.SignIn)) {
            showSignIn();
        } else if (siteAreas.contains(SiteArea.SignUp)) {
            showSignUp();
        } else if (siteAreas.contains(SiteArea.SignOut)) {
            onRequestSignOut(true);
        } else {
            wasHandled = false;
        }
        return wasHandled;
    }

    /**
     * Finds the reward to offer for merchantId and hands it to listener.onComplete. A known reward
     * is looked up from the intent or instance state and accepted only if it belongs to this
     * merchant. With explicitOnly set, a reward that has no gift card transaction yet is ordered
     * first. With no match and explicitOnly unset, the merchant's best saved reward is used,
     * otherwise the best available reward the customer can afford.
     */
    void getAvailableCommunityReward(final AbstractBaseActionBarActivity activity, final int merchantId, final boolean explicitOnly, final NetworkLoadableTypedCompletable<CommunityReward> listener) {
        // A null listener makes the whole call a no-op.
        if (listener != null) {
            // A non-positive merchant id answers at once with a fresh CommunityReward and makes no
            // provider call.
            if (merchantId > 0) {
                final int rewardId = activity.getIntent().getIntExtra(activity.getString(R.string.key_reward_id), 0);
                final int communityUserActionId = activity.getIntent().getIntExtra(activity.getString(R.string.key_community_user_action_id), 0);
                // This value is stored after a successful order below, so a repeat call on the
                // same activity fetches the purchased reward instead of ordering again.
                final int transactionId = getInstanceValueBundle().getInt("TransactionId", 0);
                NetworkLoadableTypedCompletable<CommunityReward> rewardCompletable = new NetworkLoadableTypedCompletable<CommunityReward>() {
                    @Override
                    public void onComplete(final CommunityReward response) {
                        // A reward counts only if it has a positive id and belongs to the
                        // requested merchant. Anything else goes to the fallback branch.
                        if (response.getId() > 0 && response.getMerchantId() == merchantId) {
                            // The reward is passed on as is unless explicitOnly is set and no gift
                            // card transaction exists yet; in that case it is ordered first.
                            if (! explicitOnly || response.getTransaction().getGiftCardTransactionId() > 0) {
                                listener.onComplete(response);
                            } else {
                                CommunityProvider.orderCommunityReward(activity, response, new NetworkLoadableTypedCompletable<OrderCommunityRewardResponse>() {
                                    @Override
                                    public void onComplete(OrderCommunityRewardResponse orderResponse) {
                                        // On success, the ordered transaction replaces the
                                        // reward's transaction before the listener sees it, and
                                        // its id is kept for later calls.
                                        if (orderResponse.getStatus()) {
                                            response.setTransaction(orderResponse.getTransaction());
                                            BaseActivity.this.getInstanceValueBundle().putInt("TransactionId", response.getTransaction().getGiftCardTransactionId());
                                            listener.onComplete(response);
                                        } else {
                                            // On failure, the returned errors are shown one per
                                            // line in a dialog, and the listener still receives a
                                            // fresh reward.
                                            new AlertDialog.Builder(activity)
                                                    .setMessage(TextHelper.join("\n", Arrays.asList(orderResponse.getErrors())))
                                                    .setPositiveButton(android.R.string.ok, null)
                                                    .show();
                                            listener.onComplete(new CommunityReward());
                                        }
                                    }
                                    @Override
                                    public void onGoingToNetwork() {
                                        listener.onGoingToNetwork();
                                    }
                                });
                            }
                        } else {
                            // With explicitOnly set, no fallback search is made. Otherwise points
                            // are fetched first, because the available-reward search below needs
                            // the customer's balance.
                            if (explicitOnly) {
                                listener.onComplete(new CommunityReward());
                            } else {
                                CommunityProvider.getCustomerCommunityPoints(activity, new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
                                    @Override
                                    public void onComplete(final CustomerCommunityPoints customerCommunityPointsResponse) {
                                        CommunityProvider.getSavedCommunityRewards(activity, new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                                            @Override
                                            public void onComplete(CommunityReward[] obj) {
                                                // Keeps the saved reward for this merchant with the
                                                // most points. The comparison is strict, so among
                                                // equal totals the first one wins. Example: saved
                                                // rewards of 100, 250 and 250 points pick the first
                                                // 250.
                                                CommunityReward savedReward = new CommunityReward();
                                                for (CommunityReward reward : obj) {
                                                    if (reward.getMerchantId() == merchantId) {
                                                        if (reward.getPoints() > savedReward.getPoints()) {
                                                            savedReward = reward;
                                                        }
                                                    }
                                                }
                                                // A positive id means a saved reward was found, so
                                                // available rewards are not fetched.
                                                if (savedReward.getId() > 0) {
                                                    listener.onComplete(savedReward);
                                                } else {
                                                    CommunityProvider.getAvailableCommunityRewards(activity, new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                                                        @Override
                                                        public void onComplete(CommunityReward[] availableRewards) {
                                                            CommunityReward availableReward = new CommunityReward();
                                                            for (CommunityReward reward : availableRewards) {
                                                                if (reward.getMerchantId() == merchantId) {
                                                                    // Keeps the highest-point reward the customer can
                                                                    // afford. Example: with 300 available points and
                                                                    // rewards of 200, 300 and 500, the 300-point reward
                                                                    // is chosen, and 500 is skipped.
                                                                    if (reward.getPoints() > availableReward.getPoints() && reward.getPoints() <= customerCommunityPointsResponse.getAvailablePoints()) {
                                                                        availableReward = reward;
                                                                    }
                                                                }
                                                            }
                                                            listener.onComplete(availableReward);
                                                        }
                                                        @Override
                                                        public void onGoingToNetwork() {
                                                            listener.onGoingToNetwork();
                                                        }
                                                    });
                                                }
                                            }
                                            @Override
                                            public void onGoingToNetwork() {
                                                listener.onGoingToNetwork();
                                            }
                                        });
                                    }
                                    @Override
                                    public void onGoingToNetwork() {
                                        listener.onGoingToNetwork();
                                    }
                                });
                            }
                        }
                    }
                    // Each nested callback forwards this event in the same way, so the caller can
                    // show progress for any step of the chain.
                    @Override
                    public void onGoingToNetwork() {
                        listener.onGoingToNetwork();
                    }
                };
                // Lookup precedence runs in this order: a stored purchase transaction, then a
                // saved reward matched by both reward id and user action id, then a reward by id
                // alone. With none of these, a fresh reward goes through the same matching, so the
                // fallback search can still run.
                if (transactionId > 0) {
                    CommunityProvider.getPurchasedCommunityReward(activity, transactionId, rewardCompletable);
                } else if (rewardId > 0 && communityUserActionId > 0) {
                    CommunityProvider.getSavedCommunityReward(activity, rewardId, communityUserActionId, rewardCompletable);
                } else if (rewardId > 0) {
                    CommunityProvider.getCommunityReward(activity, rewardId, rewardCompletable);
                } else {
                    rewardCompletable.onComplete(new CommunityReward());
                }
            } else {
                listener.onComplete(new CommunityReward());
            }
        }
    }

    @Override
    public void onAuthenticationChanged(boolean isAuthenticated) {
        super.onAuthenticationChanged(isAuthenticated);
        // Super runs first. When the user is signed out and the roadblock flag is set, this
        // activity finishes and the welcome gate opens limited to sign in.
        if (! isAuthenticated && getResources().getBoolean(R.bool.authentication_roadblock_enabled)) {
            supportFinishAfterTransition();
            Intent goToWelcomeScreen = new Intent(this, WelcomeGateActivity.class);
            goToWelcomeScreen.putExtra(WelcomeGateActivity.EXTRA_WELCOMEGATE_PRESENTATION_TYPE, WelcomeGateActivity.EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY);
            startActivity(goToWelcomeScreen);
        }
    }
}
