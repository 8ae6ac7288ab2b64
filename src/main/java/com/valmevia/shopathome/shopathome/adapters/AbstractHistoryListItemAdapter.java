/*
 * Keeps each history row's expanded or collapsed state and restores it when rows are rebound.
 * onCreateViewHolder is final and builds every holder from HistoryListItemViewBinding, with a
 * listener that records the state at the holder's adapter position whenever its info icon is
 * clicked. Subclasses supply the rest of the adapter.
 */
package com.valmevia.shopathome.shopathome.adapters;

import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.valmevia.shopathome.shopathome.databinding.HistoryListItemViewBinding;
import com.valmevia.shopathome.shopathome.viewholders.HistoryListItemViewHolder;

public abstract class AbstractHistoryListItemAdapter extends RecyclerView.Adapter<HistoryListItemViewHolder> {

    /**
     * Expanded flags keyed by adapter position. Positions never clicked read as false, so rows
     * start collapsed.
     */
    private SparseBooleanArray expandedPositions = new SparseBooleanArray();

    /**
     * Subclasses must call super so that a reused holder gets the flag for its new position
     * instead of keeping its previous row's state.
     */
    @Override
    @CallSuper
    public void onBindViewHolder(HistoryListItemViewHolder historyItemVH, int position) {
        historyItemVH.setExpanded(expandedPositions.get(position, false));
    }

    @Override
    public final HistoryListItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final HistoryListItemViewHolder historyItemVH = new HistoryListItemViewHolder(
                HistoryListItemViewBinding.inflate(
                        LayoutInflater.from(parent.getContext()),
                        parent,
                        false));
        historyItemVH.setListener(new HistoryListItemViewHolder.HistoryListItemViewHolderListener() {
            @Override
            public void onInfoIconClicked(boolean isExpanded) {
                // The position is read when the click happens, not when the holder is created,
                // because holders are recycled across positions. append replaces any value already
                // stored for that key.
                expandedPositions.append(historyItemVH.getAdapterPosition(), isExpanded);
            }
        });
        return historyItemVH;
    }
}
