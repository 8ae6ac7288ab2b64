/*
 * Wraps the tablayout_view layout in a data-binding object that has nothing to bind. Every inflate
 * and bind path ends in the constructor, which maps the root into a single slot, tags it with this
 * binding and marks it dirty; the rebind that follows only clears the flag, so callers use
 * TabLayoutTabLayout directly.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.shopathome.R;

/**
 * Binds tablayout_view, whose root is the tab layout itself. It holds no variables; screens
 * include it and reach the tabs through TabLayoutTabLayout.
 */
public class TablayoutViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TabLayout TabLayoutTabLayout;
    private long mDirtyFlags;

    public TablayoutViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 is the number of observable fields watched; there are none.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // One slot: the root, found by its layout tag.
        Object[] bindings = mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.TabLayoutTabLayout = (TabLayout) bindings[0];
        // Clears the layout tag that mapBindings matched the root by, before setRootTag records
        // this binding on the view.
        this.TabLayoutTabLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Bit 1 is the only flag; while it is set hasPendingBindings returns true.
            this.mDirtyFlags = 1L;
        }
        // Schedules executeBindings, which zeroes the flag again.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are watched, so a field change never asks for a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only clears the flags.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static TablayoutViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TablayoutViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (TablayoutViewBinding) DataBindingUtil.inflate(inflater, R.layout.tablayout_view, root, attachToRoot, component);
    }

    @NonNull
    public static TablayoutViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TablayoutViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false, then lets bind check the root tag.
        return bind(inflater.inflate(R.layout.tablayout_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static TablayoutViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TablayoutViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The root of this layout carries this tag; a view from another layout, or an untagged
        // one, throws, and the message shows the tag found, such as null.
        if (!"layout/tablayout_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TablayoutViewBinding(component, view);
    }

    static {
        // No included layouts and no lookups by id: the root is found by its tag alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
