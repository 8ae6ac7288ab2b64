/*
 * Wraps a layout whose only bound view is a RecyclerView and exposes it as DealsRecyclerView. No
 * variables or expressions are bound, so the dirty bits only track whether the one pending pass
 * has run. The static inflate and bind methods create the binding, and the constructor maps the
 * view and schedules that pass.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DealsViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.support.v7.widget.RecyclerView DealsRecyclerView;

    /**
     * Begins with every bit set, then the constructor's invalidateAll sets it to 0x1. Once
     * executeBindings clears it, hasPendingBindings reports false.
     */
    private long mDirtyFlags = -1;

    public DealsViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Maps a single view into slot 0, which is both the RecyclerView and the layout root.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.DealsRecyclerView = (android.support.v7.widget.RecyclerView) bindings[0];
        this.DealsRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts every variable id and stores nothing, since this binding keeps no variables.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only clears the pending bit under the lock; there are no views to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static DealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (DealsViewBinding)DataBindingUtil.<DealsViewBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.deals_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DealsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root's tag in bind before wrapping it.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.deals_view, null, false), bindingComponent);
    }
    @NonNull
    public static DealsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Requires the exact layout tag on the root; any other tag, or none, throws a
        // RuntimeException that names the tag found.
        if (!"layout/deals_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DealsViewBinding(bindingComponent, view);
    }
}
