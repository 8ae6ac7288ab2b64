package com.valmevia.shopathome.shopathome.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.OrderCommunityRewardResponse;
import com.valmevia.shopathome.datalayer.providers.CommunityProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.StoreOnlineDealsViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantOutclickable;
import com.valmevia.shopathome.shopathome.interfaces.PopularStoresChoosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.DealFilterView;
import com.valmevia.shopathome.shopathome.views.DealMenu;
import com.valmevia.shopathome.shopathome.views.TutorialCoachMark.CoachMarkView;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolder;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolderFactory;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A fragment which houses the user interface for displaying and responding to the online deals available at
 * a particular merchant.
 *
 * Use the {@link StoreOnlineDealsFragment#getInstance} factory method to create an instance
 * of this fragment.
 */
public class StoreOnlineDealsFragment extends BaseDialogFragment<StoreOnlineDealsFragment.OnlineStoreDealsFragmentListener>
        implements CombinedGuidelinesDialogFragment.CombinedGuidelinesDialogFragmentListener, OutclickPurchasedRewardFragment.OutclickPurchasedRewardFragmentListener, MerchantFavoriteActionListenable, DealFilterView.DealFilterCompletionViewListener {


    /** Describes the interface through which a {@link StoreOnlineDealsFragment} communicates with its
     * containing {@link android.app.Activity}.
     */
    public interface OnlineStoreDealsFragmentListener extends MerchantOutclickable, PopularStoresChoosable, StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, AbstractBaseDialogFragmentListener, FragmentPopable, IndeterminateProgressReportable {
        /** Provides the containing activity an opportunity to request the community reward
         * for a merchant.  Upon a successful return, the completable provides an opportunity to
         * act on the results.
         * @param merchantId The id of the merchant whose community reward is requested.
         * @param completable Upon a successful return from the delegated request, the completable
         *                    provides an opportunity to act on the result.
         */
        void requestCommunityReward(int merchantId, NetworkLoadableTypedCompletable<CommunityReward> completable);
    }


    /** The item view type which indicates the item view holds a
     * {@link StandardDealViewHolder}.
     */
    private static final int VIEW_TYPE_ONLINE_DEAL = 1;

    /** The item view type which indicates the item view holds an
     * {@link OutclickDealsRewardViewHolder}.
     */
    private static final int VIEW_TYPE_REWARD = 2;

    /** The item view type which indicates the item view holds an
     * {@link OutclickDealsPurchasedRewardViewHolder}.
     */
    private static final int VIEW_TYPE_PURCHASED_REWARD = 3;


    /** The data binding for the top-level view of the fragment. */
    private StoreOnlineDealsViewBinding storeOnlineDealsViewBinding;

    /** The adapter responsible for creating and communicating with item views in this user interface. */
    private RecyclerView.Adapter recyclerViewAdapter;

    /** The community reward offered for the merchant. */
    private CommunityReward communityReward = new CommunityReward();

    /** The merchant's online deals, filtered by the user's choice from the {@link DealFilterView}. */
    private ArrayList<MerchantDataDeal> filteredDeals = new ArrayList<>();

    /** The id of the merchant upon which to display its online deals. */
    private int merchantId = 0;

    /** The source id of the merchant upon which to display its online deals. */
    private int merchantSourceId = 0;

    /** The id of the deal selected by the user. */
    private int selectedDealId = 0;

    /** The toggle which indicates the fragment should include a view for displaying any outclick
     * transaction rewards. */
    private boolean showRewardsView = false;

    /** Indicates coach mark should not be displayed.  True only if the tutorial coach mark has already been viewed. */
    private boolean suppressCoachMark = true;

    /** @return True if the rewards view is requested, has not been hidden by the user and a reward is available. */
    private boolean displayRewardsView() {
        // All three conditions must hold. If the user hid the row earlier (the "rewardsViewHidden"
        // flag in the instance value bundle), or no reward with a positive id has arrived yet, the
        // adapter neither counts nor binds the row at position 0.
        return showRewardsView && !getInstanceValueBundle().getBoolean("rewardsViewHidden", false) && communityReward.getId() > 0;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param merchantId The id of the merchant upon which to display its online deals.
     * @param merchantSourceId The source id of the merchant upon which to display its online deals.
     * @param selectedDealId The id of the deal selected by the user.
     * @param showRewardsView Indicates the fragment should include a view for displaying any outclick
     *                        transaction rewards.
     * @return A fully populated instance of the {@link StoreOnlineDealsFragment}.
     */
    public static StoreOnlineDealsFragment getInstance(int merchantId, int merchantSourceId, int selectedDealId, boolean showRewardsView) {
        // Values go through the arguments bundle so the platform can restore them when it
        // recreates the fragment. onCreate reads them back.
        StoreOnlineDealsFragment fragment = new StoreOnlineDealsFragment();
        // The listener type tells the base class which interface the containing activity must
        // provide.
        fragment.setFragmentListenerType(OnlineStoreDealsFragmentListener.class);
        Bundle args = new Bundle();
        args.putInt("merchantId", merchantId);
        args.putInt("merchantSourceId", merchantSourceId);
        args.putInt("selectedDealId", selectedDealId);
        args.putBoolean("showRewardsView", showRewardsView);
        fragment.setArguments(args);
        return fragment;
    }


    /** @return The name of the page suitable for passing to {@link LoggingData#setTitle(String)}. */
    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Outclick_Deals);
    }

    /** @return The page code associated with the fragment. */
    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Outclick_Deals);
    }

    /**
     * Shows and animates the coach mark only when the long tap tutorial has not been viewed, and
     * publishes the result to the binding.
     */
    private void initCoachMark() {
        // The same argument is passed to getLongTapTutorialHasBeenViewed, playAnimations and
        // stopCoachMarkAnimations; keep them matching.
        suppressCoachMark = storeOnlineDealsViewBinding.StoreOnlineDealsCoachMark.getLongTapTutorialHasBeenViewed(CoachMarkView.TUTORIAL_TYPE_STORE_LOGO);
        storeOnlineDealsViewBinding.setSuppressCoachMark(suppressCoachMark);
        if (!suppressCoachMark) {
            // Start the animation.
            storeOnlineDealsViewBinding.StoreOnlineDealsCoachMark.playAnimations(CoachMarkView.TUTORIAL_TYPE_STORE_LOGO);
        }
    }

    /**
     * Hands the current deals and selected deal id to the filter view. Does nothing before the
     * view is inflated.
     */
    private void initDealsFilterView() {
        if (storeOnlineDealsViewBinding != null) {
            storeOnlineDealsViewBinding.StoreOnlineDealsFilterView.setDealFilterCompletionViewListener(this);
            storeOnlineDealsViewBinding.StoreOnlineDealsFilterView.setDeals(filteredDeals, selectedDealId);
        }
    }

    /**
     * Loads the merchant's deals and its community reward as two separate requests. Each result is
     * dropped if the fragment is no longer active when it arrives.
     */
    private void loadData() {
        MerchantProvider.getMerchantData(getActivity(), merchantId, merchantSourceId, 0.0F, new NetworkLoadableTypedCompletable<MerchantData>() {
            @Override
            public void onGoingToNetwork() { getFragmentListener().onStartIndeterminateProgress(); }

            @Override
            public void onComplete(final MerchantData response) {
                // Progress is stopped before the activity check, so the indicator started in
                // onGoingToNetwork is stopped even when the fragment is no longer active.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) {
                    return;
                }
                // A missing merchant or a merchant id of 0 requests the popular stores screen.
                // Only a null response stops here; a response with id 0 is still bound below.
                if (response == null || response.getMerchantId() == 0) {
                    showPopularStores();
                    if (response == null) {
                        return;
                    }
                }
                storeOnlineDealsViewBinding.setMerchant(response);

                // The saved state is looked up by the fragment's merchantId argument, not by the
                // id in the response.
                SavedItemsProvider.getMerchantIdSaved(merchantId, getContext(), new TypedCompletable<Boolean>() {
                    @Override
                    public void onComplete(Boolean merchantIsFavorite) {
                        onMerchantFavoriteAction(merchantId, merchantIsFavorite);
                    }
                });

                // Only ShopAtHome merchants get a header that outclicks to the merchant.
                if (response.getMerchantType() == MerchantData.MerchantType.ShopAtHome) {
                    storeOnlineDealsViewBinding.StoreOnlineDealsHeaderContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (response != null) {
                                getFragmentListener().onOutclickMerchant(response.getMerchantId());
                            }
                        }
                    });
                }
                // Initialize the store logo's deal menu.
                DealMenu.Options options;
                // One options object is configured for both the store logo and the header deal
                // menus, with "list all deals" suppressed in both.
                options = new DealMenu.Options().setMerchantData(storeOnlineDealsViewBinding.getMerchant()).setSuppressListAllDeals(true);
                DealMenu.attachDealMenu(storeOnlineDealsViewBinding.StoreOnlineDealsCoachMark, options.setDealMenuTutoriaCallback(new DealMenu.DealMenuTutoriaCallback() {
                    @Override
                    public void onTutorialPlaying() {
                        // Stop the animation.
                        stopCoachMarkAnimations();
                    }
                    @Override
                    public void onTutorialCompleted() {
                        Context context = storeOnlineDealsViewBinding.getRoot().getContext();
                        LoggingProvider.logEvent(context, new LoggingData().setTitle(context.getString(R.string.EventName_Long_Tap_Tutorial_Store_Logo_Complete)));
                    }
                }), true);
                DealMenu.attachDealMenu(storeOnlineDealsViewBinding.StoreOnlineDealsHeaderContainer, options.setDealMenuCallback(new DealMenu.DealMenuActionAwareCallback() {
                    @Override
                    public void onDealClipAction(int couponType, int couponId, boolean clipped) {
                        // Stop the tutorial animation.
                        stopCoachMarkAnimations();
                    }
                    @Override
                    public void onMerchantFavoriteAction(int merchantId, boolean merchantIsFavorite) {
                        StoreOnlineDealsFragment.this.onMerchantFavoriteAction(merchantId, merchantIsFavorite);
                        // Stop the tutorial animation.
                        stopCoachMarkAnimations();
                    }
                    @Override
                    public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType displayType) {
                        // Pass the users store choice to the collaborator and stop the tutorial animation.
                        getFragmentListener().onStoreChosen(merchantId, displayType);
                        stopCoachMarkAnimations();
                    }
                    @Override
                    public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType displayType) {
                        // Pass the users store choice to the collaborator and stop the tutorial animation.
                        getFragmentListener().onStoreChosen(merchantId, merchantLocationId, merchantSourceId, displayType);
                        stopCoachMarkAnimations();
                    }
                }), false);


                // The selected deal is moved to the front and every other deal keeps its order. If
                // several deals share the selected coupon id, the last one met ends up first.
                filteredDeals = new ArrayList<>();
                getInstanceValueBundle().putSerializable("filteredDeals", filteredDeals);
                if(storeOnlineDealsViewBinding.getMerchant()!=null) {
                    for (MerchantDataDeal deal : storeOnlineDealsViewBinding.getMerchant().getOnlineCoupons()) {
                        if (deal.getCouponId() == selectedDealId) {
                            filteredDeals.add(0, deal);
                        } else {
                            filteredDeals.add(deal);
                        }
                    }
                }
                recyclerViewAdapter.notifyDataSetChanged();
                // The merchant is bound from a non-null response above, so getMerchant() is set
                // here. "Picky" merchants label the count as deals, others as coupons.
                ViewHelper.setTextViewContent(storeOnlineDealsViewBinding.StoreOnlineDealsCount, filteredDeals.size() + " " + getString(storeOnlineDealsViewBinding.getMerchant().getIsPicky() ? R.string.label_deals : R.string.label_coupons), true);
                initDealsFilterView();
                logFragment();
            }
        });

        // Request the community rewards from the listener.
        getFragmentListener().requestCommunityReward(merchantId, new NetworkLoadableTypedCompletable<CommunityReward>() {
            @Override
            public void onGoingToNetwork() { getFragmentListener().onStartIndeterminateProgress(); }

            @Override
            public void onComplete(CommunityReward response) {
                // As with the merchant request, progress is stopped before the activity check.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) {
                    return;
                }
                // Set the new reward and display the rewards view.
                boolean rewardRowShown = displayRewardsView();
                communityReward = response;
                if (displayRewardsView()) {
                    // The reward row is announced as an insertion at position 0 only when
                    // getItemCount has just grown by one through displayRewardsView; a row already
                    // shown is announced as a change, keeping the adapter's positions in step with
                    // the count.
                    if (rewardRowShown) {
                        recyclerViewAdapter.notifyItemChanged(0);
                    } else {
                        recyclerViewAdapter.notifyItemInserted(0);
                    }
                    storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView.smoothScrollToPosition(0);
                    logRewardEvent(getString(R.string.EventName_Merchant_Site_Reward_Offered));
                }
            }
        });
    }

    /** Logs a reward event along with the merchant's id and name. */
    private void logRewardEvent(String rawEventName) {
        LoggingProvider.logEvent(getActivity(), new LoggingData()
                .setTitle(rawEventName)
                .addEventData(getString(R.string.EventProperty_MerchantId), storeOnlineDealsViewBinding.getMerchant().getMerchantId())
                .addEventData(getString(R.string.EventProperty_MerchantName), storeOnlineDealsViewBinding.getMerchant().getMerchantName()));
    }


    /**
     * Missing arguments fall back to 0 ids and a hidden rewards view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            merchantId = args.getInt("merchantId", 0);
            merchantSourceId = args.getInt("merchantSourceId", 0);
            selectedDealId = args.getInt("selectedDealId", 0);
            showRewardsView = args.getBoolean("showRewardsView", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Create the user interface.
        storeOnlineDealsViewBinding = StoreOnlineDealsViewBinding.inflate(inflater, container, false);
        View view = storeOnlineDealsViewBinding.getRoot();
        view.setBackgroundColor(ResourcesHelper.getColor(getContext(), android.R.color.white));
        // Create the adapter responsible for populating the recycler view.  It
        // communicates with the StandardDealViewHolder class and handles any deals
        // which need to be displayed for the selected merchant.
        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView, getActivity());
        recyclerViewAdapter = new RecyclerView.Adapter() {

            /** The factory responsible for creating instances of the {@link OutclickDealsRewardViewHolder}. */
            final AbstractTypedDataViewHolderFactory<OutclickDealsRewardViewHolder, CommunityReward> outclickDealsRewardViewHolderFactory = new AbstractTypedDataViewHolderFactory<OutclickDealsRewardViewHolder, CommunityReward>(OutclickDealsRewardViewHolder.class) {
                @Override
                public OutclickDealsRewardViewHolder instantiateViewHolder() {
                    return new OutclickDealsRewardViewHolder(storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView);
                }
            };

            /** The factory responsible for creating instances of the {@link OutclickDealsPurchasedRewardViewHolder}. */
            final AbstractTypedDataViewHolderFactory<OutclickDealsPurchasedRewardViewHolder, CommunityReward> outclickDealsPurchasedRewardViewHolderFactory = new AbstractTypedDataViewHolderFactory<OutclickDealsPurchasedRewardViewHolder, CommunityReward>(OutclickDealsPurchasedRewardViewHolder.class) {
                @Override
                public OutclickDealsPurchasedRewardViewHolder instantiateViewHolder() {
                    return new OutclickDealsPurchasedRewardViewHolder(storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView);
                }
            };

            /** Instructs the staggered grid layout manager to display the view holder a full span width. */
            private void displayAsFullSpan(RecyclerView.ViewHolder viewHolder) {
                // Full span is applied only under a staggered grid. Under any other layout manager
                // the holder keeps its own layout parameters.
                if (storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager) {
                    // These parameters replace the item view's existing ones, with width set to
                    // MATCH_PARENT and height set to WRAP_CONTENT.
                    StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                    layoutParams.setFullSpan(true);
                    viewHolder.itemView.setLayoutParams(layoutParams);
                }
            }

            @Override
            public int getItemCount() {
                // The reward view, when displayed, takes the first position ahead of the filtered deals.
                int rewardCount = displayRewardsView() ? 1 : 0;
                // Deals are counted only once a merchant with a positive id is bound. Until then,
                // or for a merchant id of zero or less, only the reward row can appear, even if
                // filteredDeals holds entries.
                return rewardCount + (storeOnlineDealsViewBinding.getMerchant() == null || storeOnlineDealsViewBinding.getMerchant().getMerchantId() <= 0 ? 0 : filteredDeals.size());
            }

            @Override
            public int getItemViewType(int position) {
                // Provide a reward prompt if community deals are being rewarded.
                if (position == 0 && displayRewardsView()) {
                    // A reward whose transaction has a positive gift card transaction id is
                    // treated as already purchased. After a successful order sets the transaction,
                    // rebinding position 0 switches the row to the purchased view type.
                    return (communityReward.getTransaction().getGiftCardTransactionId() > 0) ? VIEW_TYPE_PURCHASED_REWARD : VIEW_TYPE_REWARD;
                }
                return VIEW_TYPE_ONLINE_DEAL;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                switch (getItemViewType(position)) {
                    case VIEW_TYPE_ONLINE_DEAL:
                        // With the reward row shown, every deal sits one position lower than its
                        // list index. For example, adapter position 3 reads filteredDeals index 2,
                        // and position 0 is never a deal.
                        int dealIndex = position - (displayRewardsView() ? 1 : 0);
                        StandardDealViewHolder standardDealViewHolder = (StandardDealViewHolder)viewHolder;
                        MerchantDataDeal currentDeal = filteredDeals.get(dealIndex);
                        standardDealViewHolder.setViewData(new StandardDealViewModel(storeOnlineDealsViewBinding.getMerchant(), currentDeal));
                        // Only the deal whose coupon id equals selectedDealId is shown as
                        // selected.
                        standardDealViewHolder.getBinding().getOptions().setSelected(currentDeal.getCouponId() == selectedDealId).getDealMenuOptions().setSuppressListAllDeals(true);
                        break;
                    case VIEW_TYPE_REWARD:
                        outclickDealsRewardViewHolderFactory.getViewHolderFromRecyclerViewHolderWithData(viewHolder, communityReward);
                        displayAsFullSpan(viewHolder);
                        break;
                    case VIEW_TYPE_PURCHASED_REWARD:
                        outclickDealsPurchasedRewardViewHolderFactory.getViewHolderFromRecyclerViewHolderWithData(viewHolder, communityReward);
                        displayAsFullSpan(viewHolder);
                        break;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder viewHolder;
                switch (viewType) {
                    case VIEW_TYPE_ONLINE_DEAL:
                        // Favorite changes made from a deal's menu are passed to the fragment so
                        // the header's favorite indicator matches.
                        viewHolder = new StandardDealViewHolder(parent, new StandardDealViewHolder.DealMenuActionAwareDelegatedStandardDealViewHolderListener(getFragmentListener()) {
                            @Override
                            public void onMerchantFavoriteAction(int merchantId, boolean merchantIsFavorite) {
                                // Reflect any intermediate changes whether in the deal menu or this fragment.
                                StoreOnlineDealsFragment.this.onMerchantFavoriteAction(merchantId, merchantIsFavorite);
                            }
                        }, new StandardDealViewHolder.Options().setSuppressFavoriteMerchantIndicator(true).setShowMerchantLogo(false));
                        break;
                    case VIEW_TYPE_REWARD:
                        viewHolder = outclickDealsRewardViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
                        break;
                    case VIEW_TYPE_PURCHASED_REWARD:
                        viewHolder = outclickDealsPurchasedRewardViewHolderFactory.instantiateViewHolder().getRecyclerViewHolder();
                        break;
                    // Only the three declared view types produce a holder.
                    default:
                        viewHolder = null;
                }
                return viewHolder;
            }
        };
        // The adapter is attached before the coach mark is set up, so the list exists even while
        // the tutorial plays.
        storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView.setAdapter(recyclerViewAdapter);


        // Init coach mark if needed.
        initCoachMark();

        return view;
    }

    /**
     * Replaces the displayed list with the filter view's result and animates the change.
     */
    @Override
    public void onFilterComplete(ArrayList filteredDeals) {
        // Display the filtered deals.
        this.filteredDeals = filteredDeals;
        recyclerViewAdapter.notifyDataSetChanged();
        // Like the initial load, this requires a bound merchant to pick the label.
        ViewHelper.setTextViewContent(storeOnlineDealsViewBinding.StoreOnlineDealsCount, this.filteredDeals.size() + " " + getString(storeOnlineDealsViewBinding.getMerchant().getIsPicky() ? R.string.label_deals : R.string.label_coupons), true);
        // Animate the results into view.
        AnimatorSet animationSet = new AnimatorSet();
        // For 250 ms the count and list fade in from 30% opacity while the list slides up from 100
        // dp below its resting place.
        animationSet.setDuration(250);
        animationSet.playTogether(
                ObjectAnimator.ofFloat(storeOnlineDealsViewBinding.StoreOnlineDealsCount, View.ALPHA, .3F, 1F),
                ObjectAnimator.ofFloat(storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView, View.ALPHA, .3F, 1F),
                ObjectAnimator.ofFloat(storeOnlineDealsViewBinding.StoreOnlineDealsRecyclerView, View.TRANSLATION_Y, ViewHelper.getPixelsForDips(getActivity(), 100), 0F)
                );
        animationSet.start();
    }

    @Override
    public void onFragmentPopFromBackStackRequested() {
        // Hide the rewards view.
        getInstanceValueBundle().putBoolean("rewardsViewHidden", true);
        // Setting the flag first makes displayRewardsView false, so getItemCount drops by one to
        // match the removal notified at position 0.
        recyclerViewAdapter.notifyItemRemoved(0);
    }

    @Override
    public void onMerchantFavoriteAction(int merchantId, boolean merchantIsFavorite) {
        // The favorite store indicator is shown only for a saved merchant and removed from layout
        // otherwise.
        ViewHelper.setBulkViewVisibility(merchantIsFavorite ? View.VISIBLE : View.GONE, storeOnlineDealsViewBinding.StoreOnlineDealsFavoriteStore);
    }

    @Override
    public void onReportDialogCreated(Dialog reportDialog) {
        // Forward the notification to the listener.
        getFragmentListener().onReportDialogCreated(reportDialog);
    }
    @Override
    public void onReportDialogDestroyed(Dialog reportDialog) {
        // Forward the notification to the listener.
        getFragmentListener().onReportDialogDestroyed(reportDialog);
    }

    /**
     * Data is reloaded on every start, so the deals and reward are requested again each time the
     * fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();

        // Load the merchant data and the community reward.
        loadData();

        performDialogResize(0.9f, 0.8f, 600, 711, 0.9f, 0.9f, 700, 622);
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

    /**
     * The current fragment is popped before popular stores are chosen.
     */
    private void showPopularStores() {
        getFragmentListener().onFragmentPopFromBackStackRequested();
        getFragmentListener().onPopularStoresChosen();
    }

    /**
     * Marks the coach mark as suppressed once its animations are stopped.
     */
    private void stopCoachMarkAnimations() {
        storeOnlineDealsViewBinding.StoreOnlineDealsCoachMark.stopCoachMarkAnimations(CoachMarkView.TUTORIAL_TYPE_STORE_LOGO);
        suppressCoachMark = true;
    }

    /** Describes the view holder responsible for displaying an available reward or a reward being
     * claimed.  The choices available will depend on the current state of the reward
     * passed to it.
     */
    private class OutclickDealsRewardViewHolder extends AbstractTypedDataViewHolder<CommunityReward> {
        private ImageView faceplateImage;
        private TextView heading;
        private TextView instructions;
        private Button affirmative;
        private Button cancel;

        public OutclickDealsRewardViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected int getRootViewLayoutResourceId() {
            return R.layout.outclick_deals_reward_view;
        }

        @Override
        protected void findChildViewsById(View rootView) {
            super.findChildViewsById(rootView);
            faceplateImage = rootView.findViewById(R.id.OutclickDealsReward_FaceplateImage);
            heading = rootView.findViewById(R.id.OutclickDealsReward_Heading);
            instructions = rootView.findViewById(R.id.OutclickDealsReward_Instructions);
            affirmative = rootView.findViewById(R.id.OutclickDealsReward_Affirmative);
            cancel = rootView.findViewById(R.id.OutclickDealsReward_Cancel);
        }

        @Override
        public void setViewData(final CommunityReward viewData) {
            // Update this view to hold the current view data.
            ImageProvider.downloadImageAsync(StoreOnlineDealsFragment.this, viewData.getImageUrl(), faceplateImage, R.drawable.image_default_faceplate);
            heading.setText(String.format(getString(R.string.label_outclick_deals_available_reward_heading), viewData.getValue()));
            instructions.setText(String.format(getString(R.string.label_outclick_deals_available_reward_instructions), viewData.getValue()));

            // The offer state is shown only while the claim button has not been pressed and the
            // reward has no positive community user action id. Pressing claim, or a reward that
            // already carries an action id, leads to the use-now/save-later branch.
            if (!getInstanceValueBundle().getBoolean("claimingReward", false) && viewData.getCommunityUserActionId() <= 0) {
                // From the initial state of the rewards view, the user has their choice of transactions.
                // Display a message describing the user's options.
                heading.setText(String.format(getString(R.string.label_outclick_deals_available_reward_heading), viewData.getValue()));
                instructions.setText(String.format(getString(R.string.label_outclick_deals_available_reward_instructions), viewData.getValue()));
                affirmative.setText(getString(R.string.label_claim) + " " + getString(R.string.label_gift_card));
                affirmative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indicate the claim button was clicked and update the rewards view.
                        logRewardEvent(getString(R.string.EventName_Merchant_Site_Reward_Claim));
                        // The flag lives in the instance value bundle rather than a field.
                        // Rebinding position 0 then lands in the use-now/save-later branch.
                        getInstanceValueBundle().putBoolean("claimingReward", true);
                        recyclerViewAdapter.notifyItemChanged(0);
                    }
                });
                cancel.setText(getString(R.string.label_no_thanks));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Indicate the "No thanks" button was clicked and update the rewards view.
                        logRewardEvent(getString(R.string.EventName_Merchant_Site_Reward_No_Thanks));
                        getInstanceValueBundle().putBoolean("rewardsViewHidden", true);
                        // The flag is set before the removal is notified, so the count the adapter
                        // reads already excludes the reward row.
                        recyclerViewAdapter.notifyItemRemoved(0);
                    }
                });
            } else {
                // The reward is being claimed or was saved earlier.  Offer to use it now or save it for later.
                heading.setText(getString(R.string.label_outclick_deals_claiming_reward_heading));
                instructions.setText(R.string.label_outclick_deals_claiming_reward_instructions);
                affirmative.setText(getString(R.string.label_use_now_button));
                affirmative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View use_now_button) {
                        // The button is disabled while the order request is outstanding, so
                        // repeated taps cannot place further orders. It is re-enabled after both
                        // success and failure.
                        use_now_button.setEnabled(false);
                        CommunityProvider.orderCommunityReward(StoreOnlineDealsFragment.this.getActivity(), viewData, new NetworkLoadableTypedCompletable<OrderCommunityRewardResponse>() {
                            @Override
                            public void onGoingToNetwork() { getFragmentListener().onStartIndeterminateProgress(); }

                            @Override
                            public void onComplete(OrderCommunityRewardResponse response) {
                                getFragmentListener().onStopIndeterminateProgress();
                                if (!getFragmentIsActive()) {
                                    return;
                                }
                                // On failure the error messages are shown one per line in an
                                // alert.
                                if (response.getStatus()) {
                                    // The order was successful.
                                    viewData.setTransaction(response.getTransaction());
                                    // Rebinding position 0 re-evaluates getItemViewType. The new
                                    // transaction can turn this row into the purchased reward
                                    // view.
                                    recyclerViewAdapter.notifyItemChanged(0);
                                } else {
                                    // The order has failed, indicate so with an alert dialog.
                                    new AlertDialog.Builder(StoreOnlineDealsFragment.this.getActivity())
                                            .setMessage(TextHelper.join("\n", Arrays.asList(response.getErrors())))
                                            .setPositiveButton(android.R.string.ok, null)
                                            .show();
                                }
                                use_now_button.setEnabled(true);
                            }
                        });
                    }
                });
                cancel.setText(getString(R.string.label_save_later_button));
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A positive community user action id means no save request is sent; the
                        // row is only hidden.
                        if (viewData.getCommunityUserActionId() > 0) {
                            // The reward is already saved, so just hide the rewards view.
                            getInstanceValueBundle().putBoolean("rewardsViewHidden", true);
                            recyclerViewAdapter.notifyItemRemoved(0);
                        } else {
                            CommunityProvider.saveCommunityReward(StoreOnlineDealsFragment.this.getActivity(), viewData.getId(), viewData.getMerchantId(), viewData.getMerchantName(), new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                                @Override
                                public void onGoingToNetwork() { getFragmentListener().onStartIndeterminateProgress(); }

                                @Override
                                public void onComplete(ApiStatusResponse response) {
                                    getFragmentListener().onStopIndeterminateProgress();
                                    if (!getFragmentIsActive()) {
                                        return;
                                    }
                                    if (response.getStatus()) {
                                        // Remove the reward extras from the intent and hide the rewards view.
                                        PackageHelper.removeIntentExtras(StoreOnlineDealsFragment.this.getActivity().getIntent(), getString(R.string.key_reward_id), getString(R.string.key_community_user_action_id));
                                        getInstanceValueBundle().putBoolean("rewardsViewHidden", true);
                                        recyclerViewAdapter.notifyItemRemoved(0);
                                    } else {
                                        new AlertDialog.Builder(StoreOnlineDealsFragment.this.getActivity())
                                                .setMessage(TextHelper.join("\n", Arrays.asList(response.getErrors())))
                                                .setPositiveButton(android.R.string.ok, null)
                                                .show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /** Describes the view holder which embeds an {@link OutclickPurchasedRewardFragment} to display
     * a purchased reward.
     */
    private class OutclickDealsPurchasedRewardViewHolder extends AbstractTypedDataViewHolder<CommunityReward> {

        public OutclickDealsPurchasedRewardViewHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        protected int getRootViewLayoutResourceId() {
            return R.layout.single_fragment_view;
        }

        @Override
        public void setViewData(final CommunityReward viewData) {
            super.setViewData(viewData);
            // Embed the purchased reward fragment inside this view.
            StoreOnlineDealsFragment.this.getChildFragmentManager().beginTransaction().replace(R.id.SingleFragmentView_FragmentContainer, OutclickPurchasedRewardFragment.getInstance(viewData, R.layout.outclick_deals_purchased_view)).commit();
        }
    }
}
