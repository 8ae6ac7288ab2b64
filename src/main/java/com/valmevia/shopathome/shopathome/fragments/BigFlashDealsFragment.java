/*
 * Lists big flash deals in a vertical RecyclerView inside the generic recycler layout. On each
 * onStart the list is fetched through DealProvider. The callback replaces the shared bigFlashDeals
 * collection, refreshes the adapter and shows or hides the no-items message. The adapter reads
 * that same collection for its count and rows. Each row binds a deal, loads its image, and on tap
 * logs the choice and reports the deal id to the listener. setSelectedItemId stores a chosen id in
 * the instance-value bundle, and rows compare against it to highlight the matching deal.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.ImageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.BigFlashDealsListItemBinding;
import com.valmevia.shopathome.shopathome.interfaces.BigFlashDealChoosable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;

import java.util.ArrayList;
import java.util.Collection;

public class BigFlashDealsFragment
        extends BaseFragment<BigFlashDealsFragment.BigFlashDealsFragmentListener>
        implements TitleDefinable {

    /**
     * The host must implement this listener. It receives the chosen deal's id and drives the
     * progress indicator.
     */
    public interface BigFlashDealsFragmentListener
            extends BigFlashDealChoosable,
            IndeterminateProgressReportable {
    }

    /**
     * Key in the instance-value bundle for the id of the highlighted row.
     */
    private static final String KEY_INSTANCE_VALUE_SELECTED_ITEM_ID = "SelectedItemId";

    private RecyclerView.Adapter<BindingViewHolder<BigFlashDealsListItemBinding>>
            recyclerViewAdapter;

    /**
     * Starts empty, so the adapter shows no rows before the first load. The load result may
     * replace it with null.
     */
    private Collection<BigFlashDeal> bigFlashDeals = new ArrayList<>();

    public static BigFlashDealsFragment getInstance() {
        BigFlashDealsFragment f = new BigFlashDealsFragment();
        f.setFragmentListenerType(BigFlashDealsFragmentListener.class);
        // Uses an empty arguments bundle, because this list takes no parameters.
        f.setArguments(new Bundle());
        return f;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_BigFlashDealMultipleDeals);
    }

    private void loadData() {
        DealProvider.getBigFlashDeals(getContext(), new NetworkLoadableTypedCompletable<Collection<BigFlashDeal>>() {
            @Override
            public void onComplete(Collection<BigFlashDeal> result) {
                // Progress stops before the active check, so the indicator is cleared even when
                // the result is dropped.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) {
                    return;
                }
                // The adapter is told about the new collection before the empty check, so old rows
                // disappear even when the new result is empty.
                bigFlashDeals = result;
                recyclerViewAdapter.notifyDataSetChanged();
                // A null or empty result shows the no-items message; any deals hide it.
                if (bigFlashDeals == null || bigFlashDeals.size() == 0) {
                    ViewHelper.setTextViewContent(getView(), R.id.GenericRecycler_NoItemsMessage, getString(R.string.label_big_flash_deals_no_items), true);
                    ViewHelper.setBulkViewVisibility(View.VISIBLE, getView(), new int[]{
                            R.id.GenericRecycler_NoItemsMessage
                    });
                } else {
                    ViewHelper.setBulkViewVisibility(View.GONE, getView(), new int[]{
                            R.id.GenericRecycler_NoItemsMessage
                    });
                }
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle instanceState) {
        View view = layoutInflater.inflate(R.layout.generic_recycler_view, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.GenericRecycler_RecyclerView);
        // Adds small top and bottom padding inside the list, leaving the left and right edges
        // flush.
        recyclerView.setPadding(0, getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_Small), 0, getResources().getDimensionPixelSize(R.dimen.Form_ItemPadding_Small));
        recyclerViewAdapter = new RecyclerView.Adapter<BindingViewHolder<BigFlashDealsListItemBinding>>() {
            @Override
            public int getItemCount() {
                // Guards against a null load result, which counts as zero rows.
                return bigFlashDeals != null ? bigFlashDeals.size() : 0;
            }

            @Override
            public void onBindViewHolder(BindingViewHolder<BigFlashDealsListItemBinding> holder, int position) {
                // The row's deal is taken by position in the collection's iteration order, through
                // an array copy.
                final BigFlashDeal bigFlashDeal = ((BigFlashDeal)(bigFlashDeals.toArray())[position]);
                holder.getBinding().setBigFlashDeal(bigFlashDeal);
                ImageProvider.downloadImageAsync(BigFlashDealsFragment.this, holder.getBinding().getBigFlashDeal().getImageUrl(),
                        holder.getBinding().BigFlashDealsListItemImage, R.drawable.icon_default_missing_item);
                holder.getBinding().getRoot().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click logs the page code, the merchant and the deal id before
                        // handing the id to the listener.
                        LoggingProvider.logEvent(getContext(), new LoggingData()
                                .setPageCode(getPageCode())
                                .setTitle(getString(R.string.EventName_BigFlashDealMultipleDealsDealSelected))
                                .setMerchantId(bigFlashDeal.getMerchantId())
                                .addEventData(getString(R.string.EventProperty_Id), "" + bigFlashDeal.getId()));
                        getFragmentListener().onBigFlashDealChosen(bigFlashDeal.getId());
                    }
                });
                // Highlights only the row whose deal id equals the stored selection. Example:
                // after setSelectedItemId(42), only the row for deal 42 shows as selected. With
                // nothing stored, the default 0 is compared.
                holder.getBinding().getRoot().setSelected(getInstanceValueBundle().getInt(KEY_INSTANCE_VALUE_SELECTED_ITEM_ID, 0) == bigFlashDeal.getId());
            }

            @Override
            public BindingViewHolder<BigFlashDealsListItemBinding> onCreateViewHolder(ViewGroup parent, int viewType) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // Not attached to the parent, because the RecyclerView attaches row views itself.
                return new BindingViewHolder<>(BigFlashDealsListItemBinding.inflate(inflater, parent, false));
            }

            @Override
            public void onViewRecycled(BindingViewHolder<BigFlashDealsListItemBinding> viewHolder) {
                super.onViewRecycled(viewHolder);
                // Clears the image so a reused row does not show the previous deal's picture while
                // the next one downloads.
                ImageProvider.clearImageView(viewHolder.getBinding().BigFlashDealsListItemImage);
            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        return view;
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_big_flash_deals_button);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    public void setSelectedItemId(int selectedItemId) {
        // Can run before onCreateView, while the adapter is still null. The id is still stored and
        // applied when rows are next bound.
        getInstanceValueBundle().putInt(KEY_INSTANCE_VALUE_SELECTED_ITEM_ID, selectedItemId);
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_BigFlashDealMultipleDeals);
    }

}
