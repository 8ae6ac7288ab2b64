/*
 * Binds the combined guidelines layout, whose single mapped view is a RecyclerView that is also
 * the root and is exposed as a public field. No values are bound: executeBindings only takes and
 * clears the dirty bits, so a rebind after invalidateAll changes nothing on screen. The static
 * inflate overloads all reach bind, which checks the root tag before calling the constructor.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

public class CombinedGuidelinesViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    public final android.support.v7.widget.RecyclerView CombinedGuidelinesRecyclerView;

    private long dirtyFlags = -1L;
    public CombinedGuidelinesViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, filled with the root RecyclerView.
        final Object[] bindings = mapBindings(bindingComponent, root, 1, includedLayouts, viewsWithIds);
        this.CombinedGuidelinesRecyclerView = (android.support.v7.widget.RecyclerView) bindings[0];
        this.CombinedGuidelinesRecyclerView.setTag(null);
        setRootTag(root);
        // Sets bit 0x1 and schedules a pass that only clears it again.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts and ignores every id and value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taken and cleared under the lock, so hasPendingBindings turns false once the pass runs.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    @NonNull
    public static CombinedGuidelinesViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CombinedGuidelinesViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil maps combined_guidelines_view to this class.
        return (CombinedGuidelinesViewBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.combined_guidelines_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CombinedGuidelinesViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CombinedGuidelinesViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and bound.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.combined_guidelines_view, null, false), bindingComponent);
    }
    @NonNull
    public static CombinedGuidelinesViewBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CombinedGuidelinesViewBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is not this layout's root tag throws RuntimeException, and so does a
        // view with no tag, because equals(null) is false.
        if (!"layout/combined_guidelines_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CombinedGuidelinesViewBinding(bindingComponent, view);
    }
}
