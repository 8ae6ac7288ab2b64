/*
 * Shows saved rewards as a two-pane split, with a RewardsSavedFragmentSmall list in the left
 * container and, once a reward is picked, a RewardSelectedFragment detail pane in the right one. A
 * selection from the list replaces the right pane, and a back-stack pop request removes it and
 * reloads the list. While no detail pane is present, setNoItemsMessage fetches saved rewards and
 * then the customer's points, and fills the right-hand placeholder with text chosen by point
 * balance. Progress, outclick and "rewards available" events are passed straight on to this
 * fragment's own listener. The rewardSelectedFragment field is the shared state: non-null means
 * the right pane is occupied and the placeholder must stay hidden.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardOutclickable;
import com.valmevia.shopathome.shopathome.interfaces.RewardsAvailableChoosable;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

/**
 * Implements both child listener interfaces so the list and detail fragments report their events
 * to this parent.
 */
public class RewardsSavedFragmentLarge extends BaseFragment<RewardsSavedFragmentLarge.RewardsSavedFragmentLargeListener> implements RewardSelectedFragment.RewardsSelectedFragmentListener, RewardsSavedFragmentSmall.RewardsSavedFragmentSmallListener, AuthenticationRequirable, TitleDefinable {
    private RewardSelectedFragment rewardSelectedFragment;
    private RewardsSavedFragmentSmall rewardsSavedFragmentSmall;

    /**
     * Registers RewardsSavedFragmentLargeListener as the listener type and attaches an empty
     * argument bundle.
     */
    public static RewardsSavedFragmentLarge getInstance() {
        RewardsSavedFragmentLarge fragment = new RewardsSavedFragmentLarge();
        fragment.setFragmentListenerType(RewardsSavedFragmentLargeListener.class);

        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public void onCommunityRewardSelected(CommunityReward communityReward) {
        // A fresh detail fragment is built for every selection and replaces whatever was in the
        // right pane.
        rewardSelectedFragment = RewardSelectedFragment.getInstance(communityReward);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.GenericSplit_Right, rewardSelectedFragment)
                .commit();

        // Runs after the field is set, so the non-null check inside hides the placeholder.
        setNoItemsMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.generic_split_view, container, false);

        // The list is looked up by container first so that, when the child fragment manager has
        // restored it, a second copy is not added; a new one is created only when none is found.
        rewardsSavedFragmentSmall = (RewardsSavedFragmentSmall)getChildFragmentManager().findFragmentById(R.id.GenericSplit_Left);

        if (rewardsSavedFragmentSmall == null) {
            rewardsSavedFragmentSmall = RewardsSavedFragmentSmall.getInstance();

            getChildFragmentManager().beginTransaction().replace(R.id.GenericSplit_Left, rewardsSavedFragmentSmall).commit();
        }

        // Rebinds the field to any detail fragment already in the right pane, or null, so the
        // placeholder and back handling see the real state.
        rewardSelectedFragment = (RewardSelectedFragment) getChildFragmentManager().findFragmentById(R.id.GenericSplit_Right);

        return fragmentView;
    }

    @Override
    public String onDefineTitle() {
        // Delegates to the list fragment, so it expects onCreateView to have set
        // rewardsSavedFragmentSmall.
        return rewardsSavedFragmentSmall.onDefineTitle();
    }

    @Override
    public void onFragmentPopFromBackStackRequested()
    {
        // The list reloads first; the detail pane is then removed and the field cleared, so the
        // final setNoItemsMessage sees null and shows the placeholder.
        rewardsSavedFragmentSmall.refreshData();
        if (rewardSelectedFragment != null)
        {
            getChildFragmentManager().beginTransaction().remove(rewardSelectedFragment).commit();

            rewardSelectedFragment = null;
        }
        setNoItemsMessage();
    }

    @Override
    public void onOutclickReward(CommunityReward reward) {
        getFragmentListener().onOutclickReward(reward);
    }

    @Override
    public void onRewardsAvailableChosen() {
        getFragmentListener().onRewardsAvailableChosen();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The placeholder is re-evaluated every time the fragment starts.
        setNoItemsMessage();
    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    private void setNoItemsMessage() {

        // Before onCreateView or after the view is gone there is nothing to update.
        if (getView() == null) {
            return;
        }

        boolean hasRewardSelected = (rewardSelectedFragment != null);

        if (hasRewardSelected) {
            ViewHelper.setBulkViewVisibility(View.GONE, getView(), R.id.GenericSplit_NoItemMessageContainer);
        } else {
            CommunityProvider.getSavedCommunityRewards(getActivity(), new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                @Override
                public void onComplete(CommunityReward[] result) {

                    // The fragment may have stopped being active while the request was in flight.
                    if (!getFragmentIsActive()) {
                        return;
                    }

                    CommunityProvider.getCustomerCommunityPoints(getActivity(), new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
                        @Override
                        public void onComplete(CustomerCommunityPoints result) {

                            // A reward may have been selected while both requests were pending; in
                            // that case the placeholder must stay hidden.
                            if (!getFragmentIsActive() || rewardSelectedFragment != null) {
                                return;
                            }

                            TextView noItemsTitle = (TextView) getView().findViewById(R.id.GenericSplit_NoItemTitle);
                            TextView noItemsSubtitle = (TextView) getView().findViewById(R.id.GenericSplit_NoItemSubtitle);

                            // Three cases: a null result or zero points gives the no-points text,
                            // 1 to 499 gives the sub-500 text, 500 or more the 500-points text;
                            // for example 499 falls in the sub-500 branch and 500 in the other.
                            if (result != null && result.getAvailablePoints() > 0) {

                                if (result.getAvailablePoints() < 500) {
                                    noItemsTitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_sub_500_points_title)));
                                    noItemsSubtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_sub_500_points_subtitle)));
                                } else {
                                    noItemsTitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_500_points_title)));
                                    noItemsSubtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_saved_500_points_subtitle)));
                                }
                            } else {
                                noItemsTitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_no_points_title)));
                                noItemsSubtitle.setText(TextHelper.fromHtml(getString(R.string.label_rewards_split_no_points_subtitle)));
                            }

                            // The container is made visible only after both text views have been
                            // filled.
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, getView(), R.id.GenericSplit_NoItemMessageContainer);
                        }

                        @Override
                        public void onGoingToNetwork() {

                        }
                    });
                }

                @Override
                public void onGoingToNetwork() {

                }
            });
        }
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    /**
     * The host must implement every capability this fragment forwards.
     */
    public interface RewardsSavedFragmentLargeListener extends CommunityRewardOutclickable, RewardsAvailableChoosable, IndeterminateProgressReportable {
    }
}
