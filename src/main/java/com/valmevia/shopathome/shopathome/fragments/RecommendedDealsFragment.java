/*
 * Shows up to 40 recommended online deals in a RecyclerView, fetched from HomePageProvider each
 * time the fragment starts. It also serves as the completion listener of a DealFilterView:
 * onFilterComplete swaps in the filtered list and animates the list back into view. Both paths
 * write the same recommendedDeals field that the adapter reads, so whichever runs last decides
 * what is shown. A filtered list is replaced by the next load in onStart. Progress is reported to
 * the host listener as non-intrusive.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.StandaloneExpiringOnlineDeal;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.RecommendedDealsViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DataLoadable;
import com.valmevia.shopathome.shopathome.interfaces.DealClipActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.DealFilterView;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;
import java.util.List;

public class RecommendedDealsFragment extends BaseFragment<RecommendedDealsFragment.RecommendedDealsFragmentListener> implements DataLoadable, DealFilterView.DealFilterCompletionViewListener, TitleDefinable {

    /**
     * Passed to the provider as the number of deals to request.
     */
    public static final int DEALS_COUNT_TO_LOAD = 40;

    public interface RecommendedDealsFragmentListener extends SignInSignUpRequestable, DealClipActionListenable,
            MerchantFavoriteActionListenable, StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, IndeterminateProgressReportable {
    }

    private RecommendedDealsViewBinding recommendedDealsViewBinding;

    /**
     * Null until the first load; a filter result can later replace it.
     */
    private List<StandaloneExpiringOnlineDeal> recommendedDeals;
    private RecyclerView.Adapter recyclerViewAdapter;

    public static RecommendedDealsFragment getInstance() {
        RecommendedDealsFragment fragment = new RecommendedDealsFragment();
        fragment.setFragmentListenerType(RecommendedDealsFragmentListener.class);

        fragment.setArguments(new Bundle());

        return fragment;
    }

    @Override
    public String getLoggingTitle() {
        return getResources().getString(R.string.PageName_Recommended_Deals);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_RecommendedDeals);
    }

    @Override
    public void loadData() {
        HomePageProvider.getRecommendedDeals(getActivity(), DEALS_COUNT_TO_LOAD, new NetworkLoadableTypedCompletable<ArrayList<StandaloneExpiringOnlineDeal>>() {
            @Override
            public void onComplete(ArrayList<StandaloneExpiringOnlineDeal> standaloneExpiringOnlineDeals) {
                // Progress is stopped before the active check so the indicator ends even if the
                // fragment has gone.
                getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
                if (!getFragmentIsActive()) {
                    return;
                }
                // A null result is still stored, which drops getItemCount to zero, but the adapter
                // is notified only for a non-null list.
                recommendedDeals = standaloneExpiringOnlineDeals;
                if (recommendedDeals != null) {
                    recyclerViewAdapter.notifyDataSetChanged();
                }
                // The page is logged whether or not a list came back.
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
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recommendedDealsViewBinding = RecommendedDealsViewBinding.inflate(inflater, container, false);
        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(recommendedDealsViewBinding.RecommendedDealsRecyclerView, getActivity());
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return (recommendedDeals != null ? recommendedDeals.size() : 0);
            }

            // Only the first row, index 0, may show the coach mark.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
                ((StandardDealViewHolder)viewHolder).setViewData(new StandardDealViewModel(recommendedDeals.get(i)).setSuppressCoachMark(i > 0));
            }

            // Every row uses the same holder type whatever the view type, and each holder gets the
            // fragment listener for clip, favorite and menu actions.
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return new StandardDealViewHolder(viewGroup, getFragmentListener());
            }
        };
        recommendedDealsViewBinding.RecommendedDealsRecyclerView.setAdapter(recyclerViewAdapter);

        return recommendedDealsViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getResources().getString(R.string.label_recommended_deals);
    }

    @Override
    public void onFilterComplete(ArrayList filteredItems) {
        recommendedDeals = filteredItems;
        recyclerViewAdapter.notifyDataSetChanged();

        final AnimatorSet animatorSet = new AnimatorSet();
        // For 250 ms the list fades from 0.3 to full opacity while sliding up from 100 dp below
        // its resting position to 0.
        animatorSet.setDuration(250);
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(recommendedDealsViewBinding.RecommendedDealsRecyclerView, View.ALPHA, 0.3f, 1.0f),
                ObjectAnimator.ofFloat(recommendedDealsViewBinding.RecommendedDealsRecyclerView, View.TRANSLATION_Y, ViewHelper.getPixelsForDips(getActivity(), 100), 0f));
        animatorSet.start();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Reloading in onStart refetches the deals and overwrites any filter result applied
        // earlier.
        loadData();
    }
}
