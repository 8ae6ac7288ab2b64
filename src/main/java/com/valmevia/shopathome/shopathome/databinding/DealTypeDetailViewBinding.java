/*
 * Joins an included deal-item binding and a list view into one unit. invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each also act on the include, so the
 * child is refreshed whenever the parent is driven. The include is observed as local field 0, and
 * only its whole-object change sets a dirty bit here. executeBindings clears its own flags and
 * then lets the include run any pending work, so callers only need to drive the outer binding. The
 * RecyclerView is only exposed; nothing here binds data into it.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;

/**
 * Wraps a linear layout that holds an included deal item, the header of a deal type, above the
 * list of its deals. It has no variables of its own and forwards work to the included binding.
 */
public class DealTypeDetailViewBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final DealsItemViewBinding DealTypeDetailDealItemInclude;
    @NonNull
    public final RecyclerView DealTypeDetailRecyclerView;
    /**
     * Bit 1 is set by a whole change of the include and bit 2 by a full rebind. Neither selects
     * any work in executeBindings; they only keep hasPendingBindings true until the next pass.
     */
    private long mDirtyFlags;
    @NonNull
    private final LinearLayout mboundView0;

    public DealTypeDetailViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field: the included binding at local field id 0.
        super(bindingComponent, root, 1);
        // Everything stays marked pending until invalidateAll below sets the word to bit 2.
        this.mDirtyFlags = -1L;
        // Three slots, as laid out in the static block. Slot 1 holds the include's binding object,
        // not a view, which is why it is cast to DealsItemViewBinding.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.DealTypeDetailDealItemInclude = (DealsItemViewBinding) bindings[1];
        // Registers the include as a child so its pending bindings run together with this one.
        this.setContainedBinding(this.DealTypeDetailDealItemInclude);
        // The list is found by id rather than by a binding tag, so, unlike the root, it has no tag
        // to clear.
        this.DealTypeDetailRecyclerView = (RecyclerView) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Invalidating the include as well makes a full rebind of the outer view also redraw the
        // deal item, because this class has nothing of its own to refresh.
        this.DealTypeDetailDealItemInclude.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }
        // This is checked after the lock is released. The outer binding reports pending work when
        // only the deal item is dirty, so running pending bindings on the parent still reaches the
        // child.
        return this.DealTypeDetailDealItemInclude.hasPendingBindings();
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passing the owner down makes the include observe with the same lifecycle as the outer
        // binding.
        this.DealTypeDetailDealItemInclude.setLifecycleOwner(lifecycleOwner);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every id and value is accepted and nothing is stored, since the class keeps no
        // variables, so the return value never tells a caller whether the variable was used.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return this.onChangeDealTypeDetailDealItemInclude((DealsItemViewBinding) object, fieldId);
    }

    private boolean onChangeDealTypeDetailDealItemInclude(DealsItemViewBinding dealTypeDetailDealItemInclude, int fieldId) {
        // Only BR._all counts here; a change to a single property of the include is handled by the
        // include's own binding.
        if (fieldId != BR._all) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // No expressions of its own; this runs the include's bindings if it has any pending.
        executeBindingsOn(this.DealTypeDetailDealItemInclude);
    }

    @NonNull
    public static DealTypeDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealTypeDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (DealTypeDetailViewBinding) DataBindingUtil.inflate(inflater, R.layout.deal_type_detail_view, root, attachToRoot, component);
    }

    @NonNull
    public static DealTypeDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealTypeDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.deal_type_detail_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static DealTypeDetailViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealTypeDetailViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        if (!"layout/deal_type_detail_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DealTypeDetailViewBinding(component, view);
    }

    static {
        // Three slots: root 0 includes deals_item_view at slot 1, and the list is found by id at
        // slot 2.
        sIncludes = new IncludedLayouts(3);
        // Root slot 0 holds one include, deals_item_view, placed at binding slot 1 and inflated
        // from R.layout.deals_item_view. The three arrays run in parallel, one entry per include.
        sIncludes.setIncludes(0, new String[]{"deals_item_view"}, new int[]{1}, new int[]{R.layout.deals_item_view});
        sViewsWithIds = new SparseIntArray();
        // The slot number must match the index the constructor reads for the RecyclerView.
        sViewsWithIds.put(R.id.DealTypeDetail_RecyclerView, 2);
    }
}
