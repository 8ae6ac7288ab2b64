/*
 * Lists the customer's saved rewards and reports taps to the host. onStart and refreshData both
 * run loadData, which fetches saved rewards, stores them and notifies the adapter, toggles the
 * list against the empty message, then fetches points to decide whether to reveal the instructions
 * and a "see all" button. The adapter reads savedRewards directly, so that array is the state
 * shared between the load callbacks and list rendering; before the first load it reports zero
 * rows. Each row is drawn by a RewardsSavedViewHolder created through a typed view holder factory.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardSelectable;
import com.valmevia.shopathome.shopathome.interfaces.RewardsAvailableChoosable;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolder;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolderFactory;

public class RewardsSavedFragmentSmall extends BaseFragment<RewardsSavedFragmentSmall.RewardsSavedFragmentSmallListener> implements AuthenticationRequirable, TitleDefinable {
    /**
     * Created in onCreateView; loadData's callback notifies it, so loading has to start after the
     * view exists, as onStart guarantees.
     */
    private BaseAdapter listAdapter;
    /**
     * Null until the first load completes, then replaced wholesale on each reload.
     */
    private CommunityReward[] savedRewards;

    public static RewardsSavedFragmentSmall getInstance() {
        RewardsSavedFragmentSmall fragment = new RewardsSavedFragmentSmall();

        fragment.setFragmentListenerType(RewardsSavedFragmentSmallListener.class);

        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Rewards_Saved);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Rewards_Saved);
    }

    private void loadData() {
        CommunityProvider.getSavedCommunityRewards(getActivity(), new NetworkLoadableTypedCompletable<CommunityReward[]>() {
            @Override
            public void onComplete(CommunityReward[] result) {
                // Progress is stopped before the active check so the indicator started in
                // onGoingToNetwork is cleared even when the fragment has gone inactive.
                getFragmentListener().onStopIndeterminateProgress();

                if (!getFragmentIsActive()) {
                    return;
                }

                savedRewards = result;

                listAdapter.notifyDataSetChanged();

                // An empty array hides the list and shows the no-items message, a non-empty one
                // the reverse; the code expects a non-null result here.
                getView().findViewById(R.id.RewardsSaved_List).setVisibility(savedRewards.length == 0 ? View.GONE : View.VISIBLE);
                getView().findViewById(R.id.RewardsSaved_NoItemsMessage).setVisibility(savedRewards.length == 0 ? View.VISIBLE : View.GONE);

                CommunityProvider.getCustomerCommunityPoints(getActivity(), new NetworkLoadableTypedCompletable<CustomerCommunityPoints>() {
                    @Override
                    public void onComplete(CustomerCommunityPoints result) {

                        if (!getFragmentIsActive()) {
                            return;
                        }

                        getView().findViewById(R.id.RewardsSaved_List).setVisibility(savedRewards.length == 0 ? View.GONE : View.VISIBLE);
                        getView().findViewById(R.id.RewardsSaved_NoItemsMessage).setVisibility(savedRewards.length == 0 ? View.VISIBLE : View.GONE);

                        // Instructions appear when there is at least one saved reward or at least
                        // 500 points; with 0 saved and 300 points they stay hidden as set in
                        // onCreateView, with 0 saved and 500 points they are shown. The points
                        // result is dereferenced without a null check, so it must be non-null.
                        if (savedRewards.length > 0 || result.getAvailablePoints() >= 500) {
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, getView(), R.id.RewardsSaved_Instructions, R.id.RewardsSaved_InstructionsButton);
                            ViewHelper.setTextViewContent(getView(), R.id.RewardsSaved_Instructions, getString(R.string.label_rewards_saved_instructions_with_cards));
                            Button instructionsButton = (Button) getView().findViewById(R.id.RewardsSaved_InstructionsButton);
                            instructionsButton.setText(getString(R.string.label_rewards_saved_see_all));
                            // Each load assigns a new click listener, replacing the previous one.
                            instructionsButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getFragmentListener().onRewardsAvailableChosen();
                                }
                            });
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {

                    }
                });

                // Logged after every load that completes while active, so refreshData logs the
                // page again.
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                // Paired with the stop call at the top of onComplete.
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.rewards_saved_view, container, false);

        // Instructions and their button start hidden; only the points callback in loadData reveals
        // them.
        ViewHelper.setBulkViewVisibility(View.GONE, fragmentView, R.id.RewardsSaved_Instructions, R.id.RewardsSaved_InstructionsButton);

        // The factory is handed convertView and the row's reward and returns a holder whose root
        // view becomes the row.
        final AbstractTypedDataViewHolderFactory viewHolderFactory = new AbstractTypedDataViewHolderFactory<RewardsSavedViewHolder, CommunityReward>(RewardsSavedViewHolder.class) {
            @Override
            public RewardsSavedViewHolder instantiateViewHolder() {
                return new RewardsSavedViewHolder(getActivity());
            }
        };

        listAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                // Returns zero before the first load, so the adapter can be attached before any
                // data exists.
                return savedRewards != null ? savedRewards.length :0;
            }

            @Override
            public CommunityReward getItem(int position) {
                return savedRewards[position];
            }

            @Override
            public long getItemId(int position) {
                // Row ids are simply positions, since the rewards carry no id used here.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RewardsSavedViewHolder viewHolder = (RewardsSavedViewHolder) viewHolderFactory.getViewHolderFromViewWithData(convertView, getItem(position));

                return viewHolder.getRootView();
            }
        };

        ListView rewardsList = (ListView) fragmentView.findViewById(R.id.RewardsSaved_List);

        rewardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped reward is read by position from the current savedRewards array.
                CommunityReward reward = (CommunityReward) listAdapter.getItem(position);

                getFragmentListener().onCommunityRewardSelected(reward);
            }
        });

        rewardsList.setAdapter(listAdapter);

        // Hidden until the first load decides between the list and the message.
        fragmentView.findViewById(R.id.RewardsSaved_NoItemsMessage).setVisibility(View.GONE);

        return fragmentView;
    }

    @Override
    public String onDefineTitle() {
        // Joins the two label strings with a space.
        return getString(R.string.label_saved) + " " + getString(R.string.label_rewards);
    }

    @Override
    public void onStart() {
        super.onStart();

        loadData();
    }

    /**
     * Public reload used by the parent; it follows the same path as onStart, including progress
     * reporting and page logging.
     */
    public void refreshData()
    {
        loadData();
    }

    /**
     * An inner, non-static class so it can call the fragment's getString and pass the fragment to
     * ImageProvider.
     */
    private class RewardsSavedViewHolder extends AbstractTypedDataViewHolder<CommunityReward> {
        private TextView merchant;
        private TextView description;
        private ImageView image;

        public RewardsSavedViewHolder(Context mainContext) {
            super(mainContext);
        }

        @Override
        protected void findChildViewsById(View rootView) {
            super.findChildViewsById(rootView);

            description = (TextView) rootView.findViewById(R.id.RewardsSavedListItem_Description);
            image = (ImageView) rootView.findViewById(R.id.RewardsSavedListItem_Image);
            merchant = (TextView) rootView.findViewById(R.id.RewardsSavedListItem_Merchant);
        }

        @Override
        protected int getRootViewLayoutResourceId() {
            return R.layout.rewards_saved_list_item_view;
        }

        @Override
        public void setViewData(CommunityReward newData) {
            super.setViewData(newData);

            // Starts an asynchronous image load into the row, passing the fragment, URL, target
            // view and a default drawable resource.
            ImageProvider.downloadImageAsync(RewardsSavedFragmentSmall.this, newData.getImageUrl(), image, R.drawable.image_default_faceplate);

            merchant.setText(newData.getMerchantName());

            // The value is cast to int, which drops any fraction: 25.75 becomes "$25", followed by
            // the gift card label when type is 1 and the generic reward label otherwise.
            description.setText(String.format("$%1$s %2$s", (int) newData.getValue(), newData.getType() == 1 ? getString(R.string.label_gift_card) : getString(R.string.label_reward)));
        }
    }

    public interface RewardsSavedFragmentSmallListener extends CommunityRewardSelectable, RewardsAvailableChoosable, IndeterminateProgressReportable {
    }
}
