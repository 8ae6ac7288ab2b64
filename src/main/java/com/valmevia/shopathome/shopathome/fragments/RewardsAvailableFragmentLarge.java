/*
 * Builds a two-pane rewards screen, with the reward list child in the left pane of a split layout
 * and a RewardSelectedFragment detail in the right pane. It listens to both children and forwards
 * outclick, sign-in and progress calls to its own host listener. When a reward is selected, it
 * swaps the right pane. A pop request from the detail refreshes the list and removes the detail
 * from the pane, with no back stack involved. Whenever the right pane is empty, setNoItemsMessage
 * fetches saved rewards and then points, and shows a placeholder chosen by the point balance.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardOutclickable;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

public class RewardsAvailableFragmentLarge extends BaseFragment<RewardsAvailableFragmentLarge.RewardsAvailableFragmentLargeListener> implements RewardSelectedFragment.RewardsSelectedFragmentListener, RewardsAvailableFragmentSmall.RewardsAvailableFragmentSmallListener, AuthenticationRequirable, TitleDefinable {
    private RewardsAvailableFragmentSmall rewardsAvailableFragmentSmall = null;
    private RewardSelectedFragment rewardSelectedFragment = null;

    public RewardsAvailableFragmentLarge() {
    }

    public static RewardsAvailableFragmentLarge getInstance() {
        RewardsAvailableFragmentLarge fragment = new RewardsAvailableFragmentLarge();
        fragment.setFragmentListenerType(RewardsAvailableFragmentLargeListener.class);
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Replaces the right pane without adding to the back stack. Because the field is already set,
     * setNoItemsMessage then hides the placeholder.
     */
    public void onCommunityRewardSelected(CommunityReward communityReward) {
        this.rewardSelectedFragment = RewardSelectedFragment.getInstance(communityReward);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.GenericSplit_Right, this.rewardSelectedFragment)
                .commit();

        setNoItemsMessage();
    }

    public String getLoggingTitle() {
        return null;
    }

    public int getPageCode() {
        return 0;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.generic_split_view, container, false);

        // The child manager restores existing children after recreation, so the list is created
        // only if none is found. The right pane is looked up so the field matches any restored
        // detail.
        this.rewardsAvailableFragmentSmall = (RewardsAvailableFragmentSmall) getChildFragmentManager().findFragmentById(R.id.GenericSplit_Left);
        if (this.rewardsAvailableFragmentSmall == null) {
            this.rewardsAvailableFragmentSmall = RewardsAvailableFragmentSmall.getInstance();
            getChildFragmentManager().beginTransaction().replace(R.id.GenericSplit_Left, this.rewardsAvailableFragmentSmall).commit();
        }

        this.rewardSelectedFragment = (RewardSelectedFragment) getChildFragmentManager().findFragmentById(R.id.GenericSplit_Right);

        return rootView;
    }

    /**
     * Delegates the title to the list child, so it depends on onCreateView having assigned
     * rewardsAvailableFragmentSmall.
     */
    public String onDefineTitle() {
        return this.rewardsAvailableFragmentSmall.onDefineTitle();
    }

    /**
     * Handles the detail's pop request inside the split. It refreshes the list, removes the detail
     * and clears the field, then rebuilds the placeholder.
     */
    public void onFragmentPopFromBackStackRequested() {
        this.rewardsAvailableFragmentSmall.refreshData();

        if (this.rewardSelectedFragment != null) {
            getChildFragmentManager().beginTransaction().remove(this.rewardSelectedFragment).commit();
            this.rewardSelectedFragment = null;
        }

        setNoItemsMessage();
    }

    public void onOutclickReward(CommunityReward communityUserActionReward) {
        getFragmentListener().onOutclickReward(communityUserActionReward);
    }

    public void onRequestShowSignInSignUp(SignInSignUpOptions options, SignInSignUpCompletionListener listener) {
        getFragmentListener().onRequestShowSignInSignUp(options, listener);
    }

    /**
     * Does nothing here. The detail's remove flow calls the pop handler first, which already
     * refreshes the list and restores the placeholder.
     */
    public void onRewardsAvailableChosen() {
    }

    public void onStart() {
        super.onStart();
        // Rebuilds the placeholder each time the fragment starts.
        setNoItemsMessage();
    }

    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    /**
     * Does nothing when there is no view. If a detail is showing, the placeholder is hidden at
     * once; otherwise two chained requests run before the placeholder is filled in.
     */
    private void setNoItemsMessage() {
        if (getView() != null) {
            if (this.rewardSelectedFragment != null) {
                ViewHelper.setBulkViewVisibility(View.GONE, this.getView(), R.id.GenericSplit_NoItemMessageContainer);
            } else {
                CommunityProvider.getSavedCommunityRewards(getActivity(), new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                    public void onComplete(CommunityReward[] result) {
                        if (!RewardsAvailableFragmentLarge.this.getFragmentIsActive()) {
                            return;
                        }

                        CommunityProvider.getCustomerCommunityPoints(RewardsAvailableFragmentLarge.this.getActivity(), new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
                            public void onComplete(CustomerCommunityPoints result) {
                                // The detail field is checked again because a reward may have been
                                // selected while the requests were in flight, and showing the
                                // placeholder then would clash with the open detail.
                                if (!RewardsAvailableFragmentLarge.this.getFragmentIsActive() || RewardsAvailableFragmentLarge.this.rewardSelectedFragment != null) {
                                    return;
                                }

                                TextView title = (TextView) RewardsAvailableFragmentLarge.this.getView().findViewById(R.id.GenericSplit_NoItemTitle);
                                TextView subtitle = (TextView) RewardsAvailableFragmentLarge.this.getView().findViewById(R.id.GenericSplit_NoItemSubtitle);

                                // The balance picks one of three message pairs: a missing balance
                                // or one of 0 or less gives the no-points texts, 1 to 499 gives
                                // the under-500 texts, and 500 or more gives the 500-point texts.
                                // For example, a balance of 499 shows the under-500 message.
                                if (result == null || result.getAvailablePoints() <= 0) {
                                    title.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_no_points_title)));
                                    subtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_no_points_subtitle)));
                                } else {
                                    if (result.getAvailablePoints() < 500) {
                                        title.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_sub_500_points_title)));
                                        subtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_sub_500_points_subtitle)));
                                    } else {
                                        title.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_500_points_title)));
                                        subtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_available_500_points_subtitle)));
                                    }
                                }

                                ViewHelper.setBulkViewVisibility(View.VISIBLE, RewardsAvailableFragmentLarge.this.getView(), R.id.GenericSplit_NoItemMessageContainer);
                            }

                            // These background loads report no progress indicator.
                            public void onGoingToNetwork() {
                            }
                        });
                    }

                    public void onGoingToNetwork() {
                    }
                });
            }
        }
    }

    /**
     * The host listener provides sign-in, outclick and progress callbacks, which this fragment
     * forwards from its children.
     */
    public interface RewardsAvailableFragmentLargeListener extends SignInSignUpRequestable, CommunityRewardOutclickable, IndeterminateProgressReportable {
    }
}
