/*
 * Wraps a layout made of a tab layout include and a view pager, and binds no variables of its own.
 * The included tab binding is held as tracked field 0, so it joins this binding's lifecycle.
 * Invalidation, pending-binding checks and the lifecycle owner are all forwarded to it.
 * executeBindings does nothing except run the include's pending bindings, so the child is
 * refreshed whenever this parent is executed.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;

public class CashBackHistoryViewBinding extends ViewDataBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The binding of the included tablayout_view, created by mapBindings from slot 1 of sIncludes.
     */
    public final TablayoutViewBinding CashBackHistoryTabLayoutInclude;
    public final ViewPager CashBackHistoryViewPager;
    private long mDirtyFlags;
    private final LinearLayout mboundView0;

    public CashBackHistoryViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 reserves one tracked field slot, index 0, which is the include watched by
        // onFieldChange.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 3, CashBackHistoryViewBinding.sIncludes, CashBackHistoryViewBinding.sViewsWithIds);
        this.CashBackHistoryTabLayoutInclude = (TablayoutViewBinding) bindings[1];
        // Registers the include as a child, so its rebinds are driven through this parent binding.
        this.setContainedBinding(this.CashBackHistoryTabLayoutInclude);
        this.CashBackHistoryViewPager = (ViewPager) bindings[2];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }

        // The include is invalidated as well, so one call refreshes the whole tree.
        this.CashBackHistoryTabLayoutInclude.invalidateAll();
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        // The parent counts as pending while the child has work, even when its own flags are
        // clear.
        if (this.CashBackHistoryTabLayoutInclude.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the include can observe lifecycle-aware data with the same owner.
        this.CashBackHistoryTabLayoutInclude.setLifecycleOwner(lifecycleOwner);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        } else {
            // Slot 0 is the only tracked field, so every other id is ignored.
            return this.onChangeCashBackHistoryTabLayoutInclude((TablayoutViewBinding) object, fieldId);
        }
    }

    private boolean onChangeCashBackHistoryTabLayoutInclude(TablayoutViewBinding CashBackHistoryTabLayoutInclude, int fieldId) {
        // Only BR._all from the include marks this binding dirty. Other field changes return
        // false and are ignored here.
        if (fieldId != BR._all) {
            return false;
        } else {
            synchronized (this) {
                // Bit 1 marks that the child changed, which causes this binding to be rebound.
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are cleared, but no view of this layout depends on them. The only work is
            // delegating to the include below.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Runs the child's pending bindings inside this pass, so both update in the same frame.
        this.executeBindingsOn(this.CashBackHistoryTabLayoutInclude);
    }

    @NonNull
    public static CashBackHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        return inflate(inflater, container, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CashBackHistoryViewBinding) DataBindingUtil.inflate(inflater, R.layout.cash_back_history_view, container, attachToRoot, component);
    }

    @NonNull
    public static CashBackHistoryViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.cash_back_history_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashBackHistoryViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The root must carry this generated tag, otherwise a RuntimeException stops the wrong
        // view from being bound.
        if (!"layout/cash_back_history_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new CashBackHistoryViewBinding(component, view);
        }
    }

    static {
        // Three binding slots. Index 0, the root, contains one tablayout_view include, which is
        // stored in slot 1.
        sIncludes = new IncludedLayouts(3);
        sIncludes.setIncludes(0, new String[]{"tablayout_view"}, new int[]{1}, new int[]{R.layout.tablayout_view});
        sViewsWithIds = new SparseIntArray();
        // The pager has no bound expressions, so it is looked up by id into slot 2.
        sViewsWithIds.put(R.id.CashBackHistory_ViewPager, 2);
    }
}
