/*
 * Shows the list of deals for one deal type, described by a DealItemViewModel passed through the
 * fragment arguments. onCreate reads that model back, onCreateView binds it to the header and
 * builds an adapter over the viewModels array, and each onStart runs loadData. Depending on the
 * type, loadData either filters hot deals from the home page data or finds the matching special
 * event by id. It then replaces viewModels, refreshes the adapter and logs the screen. The
 * viewModels field is the only link between the load callbacks and the adapter, so a load must
 * replace it before calling notifyDataSetChanged.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.HomePageData;
import com.valmevia.shopathome.datalayer.models.HotDeal;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.SpecialEvent;
import com.valmevia.shopathome.datalayer.models.StandaloneExpiringOnlineDeal;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.DealTypeDetailViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DealsChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.FragmentPopable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;

public class DealTypeDetailFragment extends BaseFragment<DealTypeDetailFragment.DealTypeDetailFragmentListener> implements TitleDefinable {


    /**
     * Combines every callback role the screen needs: choosing deals when an event has vanished,
     * the deal-menu events raised by each row's view holder, popping the back stack, and starting
     * and stopping the progress indicator.
     */
    public interface DealTypeDetailFragmentListener extends DealsChoosable, StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, FragmentPopable, IndeterminateProgressReportable {

    }


    /**
     * Starts as an empty array so the adapter reports zero rows before the first load finishes.
     * Each load replaces the whole array rather than editing it in place.
     */
    private StandardDealViewModel[] viewModels = new StandardDealViewModel[0];
    private static final String ARGUMENT_VIEW_MODEL = "ViewModel";


    private DealItemViewModel dealItemViewModel;
    private DealTypeDetailViewBinding dealTypeDetailViewBinding;
    private RecyclerView.Adapter recyclerViewAdapter;

    /**
     * Stores the model as a Serializable in the arguments Bundle instead of a field, so it is
     * still there when onCreate reads it back, including after the system recreates the fragment.
     */
    public static DealTypeDetailFragment getInstance(DealItemViewModel dealItemViewModel) {
        DealTypeDetailFragment dealTypeDetailFragment = new DealTypeDetailFragment();
        dealTypeDetailFragment.setFragmentListenerType(DealTypeDetailFragmentListener.class);
        Bundle arguments = new Bundle();

        arguments.putSerializable(ARGUMENT_VIEW_MODEL, dealItemViewModel);
        dealTypeDetailFragment.setArguments(arguments);
        return dealTypeDetailFragment;
    }

    /**
     * Picks a readable title from the deal type; any other type leaves the title empty. Only
     * "SpecialEvent" adds extra event data: an id of 42 with the title "Spring" is logged as
     * "42:Spring", together with the slot. The switch needs dealItemViewModel to be non-null,
     * because switching on a null String throws NullPointerException.
     */
    @Override
    protected LoggingData getLoggingData() {
        LoggingData loggingData = super.getLoggingData();

        String title = "";

        switch(this.dealItemViewModel.getDealType()) {
            case "SpecialEvent":
                title = this.getString(R.string.label_special_event);
                loggingData.addEventData(this.getString(R.string.EventProperty_Id), this.dealItemViewModel.getId() + ":" + this.dealItemViewModel.getTitle());
                loggingData.addEventData(this.getString(R.string.EventProperty_Slot), this.dealItemViewModel.getDealTypeSlot());
                break;
            case "Special":
                title = this.getString(R.string.label_hot_deals);
                break;
            case "ECB":
                title = this.getString(R.string.label_mobile_app_exclusives);
                break;
        }

        loggingData.setTitle(title);


        return loggingData;
    }

    @Override
    public String getLoggingTitle() {
        return "";
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Deals);
    }


    /**
     * "Special" and "ECB" both read the home page data and keep the hot deals whose type equals
     * this screen's type. "SpecialEvent" fetches all events and keeps the coupons of the event
     * whose id matches.
     */
    private void loadData() {



        switch (this.dealItemViewModel.getDealType()) {
            case "Special":
            case "ECB": {
                HomePageProvider.getHomePageData(getContext(), new NetworkLoadableTypedCompletable<HomePageData>() {
                    @Override
                    public void onGoingToNetwork() {
                        getFragmentListener().onStartIndeterminateProgress();
                    }

                    @Override
                    public void onComplete(HomePageData homePageData) {
                        // Progress is stopped before the active check, so the indicator is cleared
                        // even when the fragment has gone away in the meantime.
                        getFragmentListener().onStopIndeterminateProgress();
                        // Once the fragment is no longer active, nothing touches the adapter or
                        // the logging.
                        if (!getFragmentIsActive()) return;
                        ArrayList<StandardDealViewModel> viewModels=  new ArrayList<>();

                        // Matching is an exact, case-sensitive equals, so a hot deal typed "ecb"
                        // would not appear on an "ECB" screen.
                        for(HotDeal hotDeal:homePageData.getHotDeals()) {
                            if(hotDeal.getType().equals(dealItemViewModel.getDealType()))
                                viewModels.add(new StandardDealViewModel(hotDeal));
                        }
                        DealTypeDetailFragment.this.viewModels = viewModels.toArray(new StandardDealViewModel[viewModels.size()]);
                        DealTypeDetailFragment.this.recyclerViewAdapter.notifyDataSetChanged();

                        logFragment();

                    }
                });
                break;
            }
            case "SpecialEvent":
                DealProvider.getSpecialEvents(getActivity(), new NetworkLoadableTypedCompletable<SpecialEvent[]>() {
                    @Override
                    public void onGoingToNetwork() {
                        getFragmentListener().onStartIndeterminateProgress();
                    }

                    @Override
                    public void onComplete(SpecialEvent[] specialEvents) {
                        getFragmentListener().onStopIndeterminateProgress();
                        if (!getFragmentIsActive()) return;

                        boolean found = false;

                        for(SpecialEvent specialEvent:specialEvents) {


                            // Only the first matching event is used, because the break below ends
                            // the loop once it has been handled.
                            if(specialEvent.getSpecialEventId() == DealTypeDetailFragment.this.dealItemViewModel.getId()) {

                                ArrayList<StandardDealViewModel> viewModels = new ArrayList<>();

                                for(StandaloneExpiringOnlineDeal deal:specialEvent.getCoupons())
                                    viewModels.add(new StandardDealViewModel(deal));
                                DealTypeDetailFragment.this.viewModels = viewModels.toArray(new StandardDealViewModel[viewModels.size()]);

                                // The count string is the coupon count, a space and the deals
                                // label: three coupons give "3 " followed by the label text.
                                dealItemViewModel.setTitle(specialEvent.getName()).setCountString(specialEvent.getCoupons().size() + " " + getString(R.string.label_deals));

                                // An image URL already on the model is kept; the event's image is
                                // used only when the current one is null or whitespace.
                                if(TextHelper.isNullOrWhitespace(dealItemViewModel.getImageUrl()))
                                    DealTypeDetailFragment.this.dealItemViewModel.setImageUrl(specialEvent.getImageUrl());
                                // The header is bound again so the new title, count and image
                                // appear, since these were set after onCreateView first bound the
                                // model.
                                dealTypeDetailViewBinding.DealTypeDetailDealItemInclude.setViewModel(dealItemViewModel);
                                recyclerViewAdapter.notifyDataSetChanged();

                                logFragment();

                                found = true;

                                break;
                            }
                        }

                        // The event is no longer available: leave this screen and go back to the deals
                        if(!found) {
                            // Handler.post queues the pop and the navigation on the current
                            // thread's looper. They therefore run after this callback has
                            // returned, not in the middle of it.
                            new Handler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getFragmentListener().onFragmentPopFromBackStackRequested();
                                                        getFragmentListener().onDealsChosen();

                                                    }
                            });


                        }
                    }
                });
                break;
        }
    }

    /**
     * Without arguments, dealItemViewModel stays null. onDefineTitle copes with that, but loadData
     * and getLoggingData switch on it directly.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if(arguments != null) {
            this.dealItemViewModel = (DealItemViewModel) arguments.getSerializable(ARGUMENT_VIEW_MODEL);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        this.dealTypeDetailViewBinding = DealTypeDetailViewBinding.inflate(inflater, container, false);

        this.dealTypeDetailViewBinding.DealTypeDetailDealItemInclude.setViewModel(this.dealItemViewModel);

        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(this.dealTypeDetailViewBinding.DealTypeDetailRecyclerView, getActivity());

        this.recyclerViewAdapter = new RecyclerView.Adapter() {


            @Override
            public int getItemCount() {
                // The null check is a guard only; the field is initialised to an empty array and
                // every load assigns a non-null one.
                return viewModels == null ? 0 : viewModels.length;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
                ((StandardDealViewHolder) holder).setViewData(viewModels[position].setSuppressCoachMark(position > 0));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each holder gets the fragment listener, which already implements the holder's
                // deal-menu callbacks.
                return new StandardDealViewHolder(parent, getFragmentListener());
            }
        };

        this.dealTypeDetailViewBinding.DealTypeDetailRecyclerView.setAdapter(this.recyclerViewAdapter);

        return this.dealTypeDetailViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        // Returns an empty string when there is no model, or when its title is null or whitespace.
        return this.dealItemViewModel != null && !TextHelper.isNullOrWhitespace(this.dealItemViewModel.getTitle())? this.dealItemViewModel.getTitle() : "";
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loading runs on every start, not just once, so coming back to this screen fetches the
        // deals again and rebuilds the list.
        this.loadData();
    }


}
