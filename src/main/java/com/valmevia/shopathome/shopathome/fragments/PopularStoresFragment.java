/*
 * Lists popular merchants in a RecyclerView of StandardDealViewHolders, under a header that shows
 * how many were loaded. onCreateView inflates the binding and installs an adapter that reads the
 * popularStores field. onStart calls loadData each time the fragment starts. loadData fetches
 * merchants from MerchantProvider, replaces the list, refreshes the adapter and the header, and
 * logs the page. Progress is reported to the host listener as non-intrusive, and the same listener
 * receives row events through the view holders.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.AbstractCompactMerchantData;
import com.valmevia.shopathome.datalayer.models.CompactMerchantData;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.PopularStoresViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopularStoresFragment extends BaseFragment<PopularStoresFragment.PopularStoresFragmentListener> implements TitleDefinable {

    private PopularStoresViewBinding popularStoresViewBinding;

    /**
     * Null until the first load completes; until then the adapter reports zero items.
     */
    private List<CompactMerchantData> popularStores;
    /**
     * Created in onCreateView and used without a null check when loadData completes, so loadData
     * must run after the view exists, which calling it from onStart ensures.
     */
    RecyclerView.Adapter recyclerViewAdapter;

    public interface PopularStoresFragmentListener extends IndeterminateProgressReportable, StandardDealViewHolder.StandardDealViewHolderListener {
    }

    public static PopularStoresFragment getInstance() {
        PopularStoresFragment fragment = new PopularStoresFragment();
        fragment.setFragmentListenerType(PopularStoresFragmentListener.class);

        // An empty arguments bundle, since this fragment takes no parameters.
        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Popular_Stores);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Popular_Stores);
    }

    public void loadData() {
        MerchantProvider.getPopularMerchants(getContext(), new NetworkLoadableTypedCompletable<CompactMerchantData[]>() {
            @Override
            public void onComplete(CompactMerchantData[] compactMerchantDataArray) {
                // Progress is stopped before the active check so the indicator ends even if the
                // fragment has gone.
                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
                if (!getFragmentIsActive()) {
                    return;
                }
                // The array is copied into a new ArrayList, so each load replaces the list instead
                // of adding to it.
                popularStores = new ArrayList<>(Arrays.asList(compactMerchantDataArray));
                recyclerViewAdapter.notifyDataSetChanged();
                // For 12 merchants the header reads "12 " followed by the popular-stores heading
                // string.
                ViewHelper.setTextViewContent(popularStoresViewBinding.PopularStoresHeaderText,
                        popularStores.size() + " " + getString(R.string.label_popular_stores_heading));
                // The page is logged only after data has been shown.
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        popularStoresViewBinding = PopularStoresViewBinding.inflate(inflater, container, false);

        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(popularStoresViewBinding.PopularStoresRecyclerView, getActivity());
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return (popularStores != null ? popularStores.size() : 0);
            }

            // Only the first row, index 0, may show the coach mark; every later row suppresses it.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                ((StandardDealViewHolder)viewHolder).setViewData(new StandardDealViewModel((AbstractCompactMerchantData)popularStores.get(i)).setSuppressCoachMark(i > 0));
            }

            // The view type is ignored, so every row uses the same holder, and each holder gets
            // the fragment listener for its row actions.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new StandardDealViewHolder(viewGroup, getFragmentListener());
            }
        };
        popularStoresViewBinding.PopularStoresRecyclerView.setAdapter(recyclerViewAdapter);

        return popularStoresViewBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Loading in onStart refetches each time the fragment starts again, such as when it
        // returns from the back stack.
        loadData();
    }

    @Override
    public String onDefineTitle() {
        // A fixed literal, unlike the logging title, which comes from resources.
        return "Stores";
    }
}
