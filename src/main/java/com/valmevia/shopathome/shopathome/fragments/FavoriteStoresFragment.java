/*
 * Shows the user's saved merchants in a RecyclerView and removes an entry as soon as it is
 * unfavorited. onCreateView builds the binding and adapter before onStart starts a load, and the
 * load's completion callback relies on both. loadData asks SavedItemsProvider for the saved
 * merchants and reports progress through the host listener. The result replaces
 * compactMerchantDatas, the single list read by the adapter, the logging data and the empty-state
 * check. When the list is empty, a placeholder with a button that leads to popular stores is shown
 * instead of the list.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CompactMerchantData;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.FavoriteStoresViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DataLoadable;
import com.valmevia.shopathome.shopathome.interfaces.MerchantFavoriteActionListenable;
import com.valmevia.shopathome.shopathome.interfaces.PopularStoresChoosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FavoriteStoresFragment.FavoriteStoresFragmentListener} interface
 */
public class FavoriteStoresFragment extends BaseFragment<FavoriteStoresFragment.FavoriteStoresFragmentListener> implements DataLoadable, AuthenticationRequirable, TitleDefinable {
    public FavoriteStoresFragment() {
        // Starts with an empty list, so the count and logging see zero before the first load
        // finishes.
        compactMerchantDatas = new ArrayList<>();
    }

    /**
     * Construct a new instance of {@link FavoriteStoresFragment}
     *
     * @return A new instance of fragment {@link FavoriteStoresFragment}.
     */
    public static FavoriteStoresFragment getInstance() {
        FavoriteStoresFragment retval = new FavoriteStoresFragment();

        retval.setFragmentListenerType(FavoriteStoresFragmentListener.class);

        retval.setArguments(new Bundle());

        return retval;
    }

    private FavoriteStoresViewBinding favoriteStoresViewBinding;
    private RecyclerView.Adapter recyclerViewAdapter;
    /**
     * Replaced wholesale on each load and shrunk in place when a merchant is unfavorited.
     */
    private List<CompactMerchantData> compactMerchantDatas;

    @Override
    protected LoggingData getLoggingData() {
        LoggingData retval = super.getLoggingData();

        // Logs how many merchants are currently held, so the value depends on when the page is
        // logged.
        retval.addEventData(getString(R.string.EventProperty_Count), compactMerchantDatas.size());

        return retval;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Favorite_Stores);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Favorite_Stores);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so the list refreshes when the user comes back to this screen.
        loadData();
    }

    private void handleNoItemsMessage() {
        // Does nothing until onCreateView has created the binding.
        if (favoriteStoresViewBinding != null) {
            if (compactMerchantDatas == null || compactMerchantDatas.size() == 0) {
                ViewHelper.setBulkViewVisibility(View.GONE, favoriteStoresViewBinding.FavoriteStoresRecyclerView);
                ViewHelper.setBulkViewVisibility(View.VISIBLE, favoriteStoresViewBinding.FavoriteStoresNoItemsContainer);

                // Preserve the aspect ratio of the image
                ViewGroup.LayoutParams layoutParams = favoriteStoresViewBinding.FavoriteStoresNoItemsImage.getLayoutParams();

                // The height is about two thirds of the window width, scaled by 122/203. For
                // example, a 360 dip window gives 360 × 0.667 = 240.12, then × 122 / 203 ≈ 144.3,
                // truncated to 144 dips before conversion to pixels.
                layoutParams.height = ViewHelper.getPixelsForDips(getContext(), (int)(((double)ViewHelper.getActivityWindowWidthInDips(getActivity()) * .667) * 122.0 / 203.0));

                // The click listener is set again each time the empty state is shown; it logs the
                // tap, then asks the host to open popular stores.
                favoriteStoresViewBinding.FavoriteStoresTakeMeShopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoggingProvider.logEvent(getContext(), new LoggingData().setTitle(getString(R.string.label_show_me_stores)));

                        getFragmentListener().onPopularStoresChosen();
                    }
                });
            } else {
                ViewHelper.setBulkViewVisibility(View.GONE, favoriteStoresViewBinding.FavoriteStoresNoItemsContainer);
                ViewHelper.setBulkViewVisibility(View.VISIBLE, favoriteStoresViewBinding.FavoriteStoresRecyclerView);
            }
        }
    }

    @Override
    public void loadData() {
        SavedItemsProvider.getSavedMerchants(getActivity(), new NetworkLoadableTypedCompletable<CompactMerchantData[]>() {
            @Override
            public void onComplete(CompactMerchantData[] data) {
                // Progress stops before the active check, so the indicator is cleared even if the
                // fragment is no longer active.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) return;

                // The array is copied into an ArrayList because Arrays.asList is fixed-size, and
                // the unfavorite handler below removes entries in place.
                compactMerchantDatas = new ArrayList<>(Arrays.asList(data));

                recyclerViewAdapter.notifyDataSetChanged();

                handleNoItemsMessage();

                // Logging runs after the list is replaced, so the logged count matches the loaded
                // data.
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Accepts the context class or any subclass of AppCompatActivity and throws
        // ClassCastException for anything else.
        if (!AppCompatActivity.class.isAssignableFrom(context.getClass())) {
            throw new ClassCastException(context.toString() + " must be an instance of a Support v7 ActionBarActivity");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        favoriteStoresViewBinding = FavoriteStoresViewBinding.inflate(inflater, container, false);

        // The dual_pane resource picks the setup overload: one gets true, the other gets 160.
        if (getActivity().getResources().getBoolean(R.bool.dual_pane)) {
            StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(favoriteStoresViewBinding.FavoriteStoresRecyclerView, getActivity(), true);
        } else {
            StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(favoriteStoresViewBinding.FavoriteStoresRecyclerView, getActivity(), 160);
        }

        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // Reports zero items when the list is null.
                return (compactMerchantDatas != null ? compactMerchantDatas.size() : 0);
            }

            // Each merchant is wrapped in a view model, and the coach mark is suppressed
            // everywhere except at position 0.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((StandardDealViewHolder)holder).setViewData(new StandardDealViewModel(compactMerchantDatas.get(position)).setSuppressCoachMark(position > 0));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Delegates the menu callbacks to the host listener and overrides only the
                // favorite action.
                return new StandardDealViewHolder(parent, new StandardDealViewHolder.DealMenuActionAwareDelegatedStandardDealViewHolderListener(getFragmentListener()) {
                    @Override
                    public void onMerchantFavoriteAction(int merchantId, boolean doFavorite) {
                        // The host is told first; the local list changes only on an unfavorite.
                        getFragmentListener().onMerchantFavoriteAction(merchantId, doFavorite);

                        if (!doFavorite) {
                            // We've just removed this one...remove it from the view
                            for (int merchantToRemoveIndex = 0; merchantToRemoveIndex < compactMerchantDatas.size(); ++merchantToRemoveIndex) {
                                // Only the first entry with a matching id is removed; the break
                                // ends the loop so later indices are not checked after the shift.
                                // The adapter is told which position went, and the empty state is
                                // re-evaluated.
                                if (compactMerchantDatas.get(merchantToRemoveIndex).getMerchantId() == merchantId) {
                                    compactMerchantDatas.remove(merchantToRemoveIndex);
                                    recyclerViewAdapter.notifyItemRemoved(merchantToRemoveIndex);

                                    handleNoItemsMessage();

                                    break;
                                }
                            }
                        }
                    }
                });
            }
        };

        favoriteStoresViewBinding.FavoriteStoresRecyclerView.setAdapter(recyclerViewAdapter);

        return favoriteStoresViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_favorite_stores);
    }

    /**
     * The host must implement all of these, because getFragmentListener drives progress,
     * popular-store navigation, favorite actions and the menu callbacks of the deal view holders.
     */
    public interface FavoriteStoresFragmentListener extends PopularStoresFragment.PopularStoresFragmentListener, MerchantFavoriteActionListenable, PopularStoresChoosable, StoreChoosable, StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener, IndeterminateProgressReportable {
    }
}
