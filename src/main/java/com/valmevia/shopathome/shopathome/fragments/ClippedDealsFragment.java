/*
 * Lists the user's saved deals in a RecyclerView, split into an in-store and an online section,
 * each led by a header row. Two fields back the adapter: savedItemsList holds the items in display
 * order without headers, and sectionHeaders holds zero to two headers, each with its own adapter
 * position. Every adapter position therefore maps either to a header or to an item index shifted
 * by the headers above it. loadData fetches the items on each start and rebuilds both lists, while
 * unclipping a deal goes through removeSavedItem, which keeps those positions in step and sends
 * single-row removal notices. When no items remain, a placeholder with a shopping button replaces
 * the list.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.SavedItem;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.ClippedDealsHeaderViewBinding;
import com.valmevia.shopathome.shopathome.databinding.ClippedDealsViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.DataLoadable;
import com.valmevia.shopathome.shopathome.interfaces.DealsChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;

import java.util.ArrayList;

public class ClippedDealsFragment extends BaseFragment<ClippedDealsFragment.ClippedDealsFragmentListener> implements DataLoadable, AuthenticationRequirable, TitleDefinable {

    public interface ClippedDealsFragmentListener extends DealsChoosable, StandardDealViewHolder.DealMenuActionAwareStandardDealViewHolderListener, IndeterminateProgressReportable {

    }

    /**
     * Row types returned by getItemViewType and switched on by onBindViewHolder and
     * onCreateViewHolder.
     */
    private static final int VIEW_TYPE_SECTION_HEADER = 0;
    private static final int VIEW_TYPE_STANDARD_DEAL = 1;

    /**
     * TOP and BOTTOM serve as indices into sectionHeaders, TOP also as the adapter position of the
     * first header, and MAX_COUNT minus 1 as the one-header offset between a list index and its
     * adapter position.
     */
    private static final int SECTION_HEADER_MAX_COUNT = 2;
    private static final int SECTION_HEADER_TOP = 0;
    private static final int SECTION_HEADER_BOTTOM = 1;

    private ClippedDealsViewBinding clippedDealsViewBinding;

    /**
     * Both lists are cleared and refilled in place rather than replaced, because the adapter reads
     * these fields directly.
     */
    private ArrayList<SavedItem> savedItemsList = new ArrayList<>();
    private ArrayList<SectionHeader> sectionHeaders = new ArrayList<>();

    private RecyclerView.Adapter recyclerViewAdapter;

    public ClippedDealsFragment() {
        super();
    }

    public static ClippedDealsFragment getInstance() {
        ClippedDealsFragment fragment = new ClippedDealsFragment();
        fragment.setFragmentListenerType(ClippedDealsFragmentListener.class);

        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected LoggingData getLoggingData() {
        LoggingData loggingData = super.getLoggingData();
        // The count covers saved items only, not header rows.
        loggingData.addEventData(getString(R.string.EventProperty_Count), savedItemsList.size());
        return loggingData;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Saved_Items_All);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_SavedCouponsAll);
    }

    @Override
    public void loadData() {
        SavedItemsProvider.getSavedItems(getActivity(), new NetworkLoadableTypedCompletable<ArrayList<SavedItem>>() {
            @Override
            public void onComplete(ArrayList<SavedItem> response) {
                // Progress is stopped before the active check, so the indicator started in
                // onGoingToNetwork ends even when the result is then dropped.
                getFragmentListener().onStopIndeterminateProgress();

                if (!getFragmentIsActive()) {
                    return;
                }

                // An empty response clears the list and headers, so the no-items message shows.
                // A null one keeps them unchanged.
                if (response != null) {
                    buildSavedItemsListWithHeaders(response);
                }
                // Clears the unviewed-saved-items flag now that the list has loaded.
                SavedItemsProvider.setUnviewedSavedItemsExist(getActivity(), false);
                // A full refresh, since the rebuild can change every position and header.
                recyclerViewAdapter.notifyDataSetChanged();

                handleNoItemsMessage();
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                // The indicator is shown only when the provider actually goes to the network.
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        clippedDealsViewBinding = ClippedDealsViewBinding.inflate(inflater, container, false);

        StandardDealViewHolder.setupRecyclerViewForStandardDealViewHolderUsage(clippedDealsViewBinding.ClippedDealsViewRecyclerView, getActivity());

        // Rows are laid out as, for example with 2 in-store and 5 online items: in-store header at
        // 0, items at 1 and 2, online header at 3, online items at 4 to 8, for 9 rows in all.
        recyclerViewAdapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                // One row per item plus one per header.
                return savedItemsList != null ? savedItemsList.size() + sectionHeaders.size() : 0;
            }

            @Override
            public int getItemViewType(int position) {
                // A row is a header only when its position equals a stored header position; with
                // two headers both are checked, with one only TOP, and with none every row is a
                // deal.
                if (
                    (
                        (sectionHeaders.size() == SECTION_HEADER_MAX_COUNT) &&
                        (
                           (position == sectionHeaders.get(SECTION_HEADER_TOP).position) ||
                           (position == sectionHeaders.get(SECTION_HEADER_BOTTOM).position)
                        )
                    ) ||
                    (
                        (sectionHeaders.size() == SECTION_HEADER_MAX_COUNT - 1) &&
                        (position == sectionHeaders.get(SECTION_HEADER_TOP).position)
                    )
                ) {
                    return VIEW_TYPE_SECTION_HEADER;
                } else {
                    return VIEW_TYPE_STANDARD_DEAL;
                }
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                switch(getItemViewType(position)) {
                    case VIEW_TYPE_SECTION_HEADER:
                        // Starts empty, so a header row with no matching stored position binds a
                        // blank title.
                        String sectionHeaderTitle = "";
                        if(sectionHeaders.size() == SECTION_HEADER_MAX_COUNT) {
                            if (sectionHeaders.get(SECTION_HEADER_BOTTOM).position == position) {
                                sectionHeaderTitle = sectionHeaders.get(SECTION_HEADER_BOTTOM).getTitle();
                            }
                            if (sectionHeaders.get(SECTION_HEADER_TOP).position == position) {
                                sectionHeaderTitle = sectionHeaders.get(SECTION_HEADER_TOP).getTitle();
                            }
                        }
                        if((sectionHeaders.size() == 1) && (sectionHeaders.get(SECTION_HEADER_TOP).position == position)) {
                            sectionHeaderTitle = sectionHeaders.get(SECTION_HEADER_TOP).getTitle();
                        }

                        ClippedDealsHeaderViewBinding binding = (ClippedDealsHeaderViewBinding) ((BindingViewHolder) holder).getBinding();
                        binding.setTitle(sectionHeaderTitle);
                        break;
                    case VIEW_TYPE_STANDARD_DEAL:
                        // Adapter positions include a row for every section header above the item
                        SavedItem savedItem = null;
                        if(sectionHeaders.size() == SECTION_HEADER_MAX_COUNT) {
                            // Rows past the second header sit two places after their list index,
                            // those in the first section one; in the example above, position 5
                            // maps to index 3, the second online item.
                            if (position >= sectionHeaders.get(SECTION_HEADER_BOTTOM).position) {
                                savedItem = savedItemsList.get(position - 2);
                            } else {
                                savedItem = savedItemsList.get(position - 1);
                            }
                        }
                        if(sectionHeaders.size() == 1) {
                            savedItem = savedItemsList.get(position - 1);
                        }
                        // savedItem stays null when there are no headers, and the holder is then
                        // left unbound; only the row at position 1, the first item under the top
                        // header, keeps its coach mark.
                        if ((savedItem != null) && (holder instanceof StandardDealViewHolder)) {
                            ((StandardDealViewHolder)holder).setViewData(
                                    new StandardDealViewModel(savedItem)
                                    .setSuppressCoachMark(position > 1));
                        }
                        break;
                }
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder holder = null;

                switch(viewType) {
                    case VIEW_TYPE_SECTION_HEADER:
                        holder = new BindingViewHolder<ClippedDealsHeaderViewBinding>(ClippedDealsHeaderViewBinding.inflate(LayoutInflater.from(getContext()), parent, false));
                        // Header rows span all columns of a staggered grid.
                        displayAsFullSpan(holder);
                        break;
                    case VIEW_TYPE_STANDARD_DEAL:
                        // Wraps the fragment listener so that clip and favorite actions are
                        // forwarded and also update this screen.
                        holder = new StandardDealViewHolder(parent, new StandardDealViewHolder.DealMenuActionAwareDelegatedStandardDealViewHolderListener(getFragmentListener()) {
                            @Override
                            public void onDealClipAction(int couponType, int couponId, boolean isClipped) {
                                getFragmentListener().onDealClipAction(couponType, couponId, isClipped);
                                // Unclipping removes the first saved item with that coupon id from
                                // the list at once; clipping changes nothing here.
                                if (!isClipped) {
                                    for (int i = 0; i < savedItemsList.size(); i++) {
                                        if (savedItemsList.get(i).getCouponId() == couponId) {
                                            removeSavedItem(i);
                                            handleNoItemsMessage();
                                            break;
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onMerchantFavoriteAction(int merchantId, boolean isFavorite) {
                                getFragmentListener().onMerchantFavoriteAction(merchantId, isFavorite);
                                // Rebinds every row after a favorite change rather than a single
                                // position.
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                        });
                        break;
                }

                return holder;
            }
        };
        clippedDealsViewBinding.ClippedDealsViewRecyclerView.setAdapter(recyclerViewAdapter);

        return clippedDealsViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getString(R.string.label_saved_deals_button);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the list is refetched each time the screen returns.
        loadData();
    }

    /**
     * Counts in-store items by scanning the whole list; removeSavedItem uses it to tell when the
     * in-store section has emptied.
     */
    private int getInstoreDealClippedCount() {
        int instoreSavedItemCount = 0;
        if((savedItemsList != null) && (savedItemsList.size() > 0)) {
            for (SavedItem savedItem : savedItemsList) {
                if (savedItem.getIsInStore()) {
                    instoreSavedItemCount++;
                }
            }
        }
        return instoreSavedItemCount;
    }

    /**
     * Counterpart of the in-store count, used the same way for the online section.
     */
    private int getOnlineDealClippedCount() {
        int onlineSavedItemCount = 0;
        if((savedItemsList != null) && (savedItemsList.size() > 0)) {
            for (SavedItem savedItem : savedItemsList) {
                if (!savedItem.getIsInStore()) {
                    onlineSavedItemCount++;
                }
            }
        }
        return onlineSavedItemCount;
    }

    /**
     * Partitions the response by getIsInStore and puts the smaller group first, with in-store
     * first on ties. A header is added only for a non-empty group: at position 0 for the first
     * group and at the first group's size plus 1 for the second, e.g. 3 in-store and 3 online give
     * headers at 0 and 4.
     */
    private void buildSavedItemsListWithHeaders(ArrayList<SavedItem> response) {

        ArrayList<SavedItem> instoreSavedItemsList = new ArrayList<>();
        ArrayList<SavedItem> onlineSavedItemsList = new ArrayList<>();

        // Cleared in place so the adapter keeps reading the same list objects.
        savedItemsList.clear();
        sectionHeaders.clear();

        for(SavedItem savedItem : response) {
            if(savedItem.getIsInStore()) {
                instoreSavedItemsList.add(savedItem);
            } else {
                onlineSavedItemsList.add(savedItem);
            }
        }

        if(instoreSavedItemsList.size() <= onlineSavedItemsList.size()) {
            if(instoreSavedItemsList.size() > 0) {
                sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP, true));
                savedItemsList.addAll(instoreSavedItemsList);
            }
            if(onlineSavedItemsList.size() > 0) {
                // When the first group was empty, the second group's header becomes the top one at
                // position 0.
                if(sectionHeaders.size() == 0) {
                    sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP, false));
                } else {
                    sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP + instoreSavedItemsList.size() + 1, false));
                }
                savedItemsList.addAll(onlineSavedItemsList);
            }
        } else {
            if(onlineSavedItemsList.size() > 0) {
                sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP, false));
                savedItemsList.addAll(onlineSavedItemsList);
            }
            if(instoreSavedItemsList.size() > 0) {
                if(sectionHeaders.size() == 0) {
                    sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP, true));
                } else {
                    sectionHeaders.add(new SectionHeader(SECTION_HEADER_TOP + onlineSavedItemsList.size() + 1, true));
                }
                savedItemsList.addAll(instoreSavedItemsList);
            }
        }
    }

    /**
     * Removes one item and tells the adapter which rows went away, keeping the header positions
     * consistent with the new layout.
     */
    private void removeSavedItem(int savedItemsListIndex) {
        savedItemsList.remove(savedItemsListIndex);
        // The item was in the first section when its row, index plus 1, lies before the second
        // header, which then moves up one; e.g. with headers at 0 and 2 and one item between them,
        // removing index 0 notifies row 1 and moves the header to 1.
        if((sectionHeaders.size() == SECTION_HEADER_MAX_COUNT) && (savedItemsListIndex + SECTION_HEADER_MAX_COUNT - 1 < sectionHeaders.get(SECTION_HEADER_BOTTOM).position)) {
            sectionHeaders.get(SECTION_HEADER_BOTTOM).position--;
            recyclerViewAdapter.notifyItemRemoved(savedItemsListIndex + SECTION_HEADER_MAX_COUNT - 1);
        } else if((sectionHeaders.size() == SECTION_HEADER_MAX_COUNT)) {
            // Items in the second section sit two rows after their index, e.g. index 1 with
            // headers at 0 and 2 is row 3.
            recyclerViewAdapter.notifyItemRemoved(savedItemsListIndex + SECTION_HEADER_MAX_COUNT);
        } else {
            // With a single header, each item sits one row after its index.
            recyclerViewAdapter.notifyItemRemoved(savedItemsListIndex + SECTION_HEADER_MAX_COUNT - 1);
        }

        // Once a section has no items left, its header row is removed too.
        if(getInstoreDealClippedCount() == 0) {
            for (SectionHeader sectionHeader : sectionHeaders) {
                if (sectionHeader.getIsInStore()) {
                    recyclerViewAdapter.notifyItemRemoved(sectionHeader.getPosition());
                    // Removing from the list inside a for-each loop works here only because the
                    // loop breaks right after.
                    sectionHeaders.remove(sectionHeader);
                    break;
                }
            }
        }
        if(getOnlineDealClippedCount() == 0) {
            for (SectionHeader sectionHeader : sectionHeaders) {
                if (!sectionHeader.getIsInStore()) {
                    recyclerViewAdapter.notifyItemRemoved(sectionHeader.getPosition());
                    sectionHeaders.remove(sectionHeader);
                    break;
                }
            }
        }
        // A lone remaining header must head the list; e.g. after the in-store section above
        // empties, the online header moves from 1 to 0.
        if(sectionHeaders.size() == 1) {
            sectionHeaders.get(SECTION_HEADER_TOP).position = 0;
        }
    }

    /**
     * Does nothing until onCreateView has created the binding; otherwise it swaps between the list
     * and the placeholder depending on whether any items remain.
     */
    private void handleNoItemsMessage() {
        if(clippedDealsViewBinding != null) {
            if ((savedItemsList == null) || (savedItemsList.size() == 0)) {
                ViewHelper.setBulkViewVisibility(View.GONE, clippedDealsViewBinding.ClippedDealsViewRecyclerView);
                ViewHelper.setBulkViewVisibility(View.VISIBLE, clippedDealsViewBinding.ClippedDealsViewNoItemsContainer);

                ViewGroup.LayoutParams lp = clippedDealsViewBinding.ClippedDealsViewNoItemsImage.getLayoutParams();
                // Height in dips is 0.667 of the window width scaled by 122/203, then converted to
                // pixels: a 360 dp window gives 0.667*360*122/203, about 144.3, truncated to 144
                // dp.
                lp.height = ViewHelper.getPixelsForDips(getContext(), (int) (0.667 * ViewHelper.getActivityWindowWidthInDips(getActivity()) * 122 / 203));

                // Set again each time the placeholder is shown; a tap logs an event and then calls
                // onDealsChosen.
                clippedDealsViewBinding.ClippedDealsViewTakeMeShopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        LoggingProvider.logEvent(getContext(), new LoggingData()
                                .setTitle(getString(R.string.label_show_me_deals)));
                        getFragmentListener().onDealsChosen();
                    }
                });
            } else {
                ViewHelper.setBulkViewVisibility(View.GONE, clippedDealsViewBinding.ClippedDealsViewNoItemsContainer);
                ViewHelper.setBulkViewVisibility(View.VISIBLE, clippedDealsViewBinding.ClippedDealsViewRecyclerView);
            }
        }
    }

    /**
     * Acts only under a StaggeredGridLayoutManager; under any other layout manager the holder is
     * left as it is.
     */
    private void displayAsFullSpan(RecyclerView.ViewHolder viewHolder) {
        if ((clippedDealsViewBinding.ClippedDealsViewRecyclerView.getLayoutManager() instanceof StaggeredGridLayoutManager)) {
            StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            layoutParams.setFullSpan(true);
            viewHolder.itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inner rather than static because getString needs the fragment; the outer class changes
     * position directly as rows are removed.
     */
    private class SectionHeader {
        private String title = "";
        private int position = 0;
        private boolean isInStore = false;

        public SectionHeader(int position, boolean isInstore) {
            this.position = position;
            this.isInStore = isInstore;
            // The title is resolved once, from whether the header is for in-store or online items.
            title = getString(this.isInStore ? R.string.label_store_in_store_tab : R.string.label_store_online_tab);
        }

        public boolean getIsInStore() {
            return isInStore;
        }

        public int getPosition() {
            return position;
        }

        public String getTitle() {
            return title;
        }
    }
}
