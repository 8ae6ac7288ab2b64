/*
 * Wraps the inflated popular-stores screen: a CoordinatorLayout root plus an AppBarLayout header,
 * header text, a shadow view and a RecyclerView, each exposed as a field. Every inflate and bind
 * path reaches the constructor, which fills the fields from mapBindings slots, tags the root and
 * requests a rebind. No values are bound, so executeBindings only resets mDirtyFlags, which
 * hasPendingBindings reads under the same lock.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.shopathome.R;

public class PopularStoresViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.PopularStores_HeaderContainer, 1);
        sViewsWithIds.put(R.id.PopularStores_HeaderText, 2);
        sViewsWithIds.put(R.id.Global_SecondaryShadow, 3);
        // Slots 1 to 4 come from these ids in declaration order; slot 0 stays for the root, giving
        // mapBindings a count of 5.
        sViewsWithIds.put(R.id.PopularStores_RecyclerView, 4);
    }

    @NonNull
    public final View GlobalSecondaryShadow;
    @NonNull
    public final AppBarLayout PopularStoresHeaderContainer;
    @NonNull
    public final TextView PopularStoresHeaderText;
    @NonNull
    public final RecyclerView PopularStoresRecyclerView;
    @NonNull
    private final CoordinatorLayout mboundView0;
    /**
     * Starts at -1, with all bits set; the constructor's invalidateAll lowers it to 1 until
     * executeBindings clears it.
     */
    private long mDirtyFlags = -1;

    public PopularStoresViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Each cast must match the class of the view at that slot in the layout; a mismatch throws
        // ClassCastException during construction.
        this.GlobalSecondaryShadow = (View) bindings[3];
        this.PopularStoresHeaderContainer = (AppBarLayout) bindings[1];
        this.PopularStoresHeaderText = (TextView) bindings[2];
        this.PopularStoresRecyclerView = (RecyclerView) bindings[4];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        // Only the root has its binding tag cleared; the other four views were found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Runs last so the fields are in place before the rebind is requested.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // Asks the library to schedule executeBindings rather than running it here.
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @NonNull
    public static PopularStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopularStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The library inflates popular_stores_view and returns this binding type; with
        // attachToRoot true the view is also added to root.
        return (PopularStoresViewBinding) DataBindingUtil.inflate(inflater, R.layout.popular_stores_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PopularStoresViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopularStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.popular_stores_view, null, false), bindingComponent);
    }

    @NonNull
    public static PopularStoresViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PopularStoresViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Any other tag, including none, falls through to the RuntimeException carrying the tag
        // value.
        if ("layout/popular_stores_view_0".equals(view.getTag())) {
            return new PopularStoresViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables are declared; the value is discarded and true is returned for every id.
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
