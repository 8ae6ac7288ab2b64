/*
 * Wraps a layout whose root is itself a RecyclerView and exposes it as the single field
 * RecommendedDealsRecyclerView. The inflate and bind factories end in the constructor, which takes
 * the view from slot 0, clears its binding tag, tags the root and requests a rebind. No values are
 * bound, so the dirty flag cycle only moves hasPendingBindings from true to false.
 */
package com.valmevia.shopathome.shopathome.databinding;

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

import com.valmevia.shopathome.shopathome.R;

public class RecommendedDealsViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because no child view is looked up by id; the only slot is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final RecyclerView RecommendedDealsRecyclerView;
    private long mDirtyFlags = -1;

    public RecommendedDealsViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Asks for 1 slot, the root, which is why the RecyclerView is read from index 0.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.RecommendedDealsRecyclerView = (RecyclerView) bindings[0];
        // Clears the plain tag that bind matched against, so the view no longer carries the layout
        // tag string.
        this.RecommendedDealsRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag used, and executeBindings clears it.
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after each
            // invalidateAll.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @NonNull
    public static RecommendedDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecommendedDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (RecommendedDealsViewBinding) DataBindingUtil.inflate(inflater, R.layout.recommended_deals_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static RecommendedDealsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecommendedDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated without a parent, then passed to bind for the tag check.
        return bind(inflater.inflate(R.layout.recommended_deals_view, null, false), bindingComponent);
    }

    @NonNull
    public static RecommendedDealsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static RecommendedDealsViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root tag must match exactly; otherwise the RuntimeException below names the tag
        // actually found.
        if ("layout/recommended_deals_view_0".equals(view.getTag())) {
            return new RecommendedDealsViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With 0 observed fields given to super, there is no field change to handle.
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
