/*
 * Keeps the paid history and a mask of pending work. The setter ORs in bit 1 and invalidateAll
 * sets bit 2, and both request a rebind. executeBindings takes the mask and clears it under the
 * object's lock. It reads the label, total and fine print and formats the total as dollars. It
 * writes the three texts, then sets typefaces on the label and the total only on a full pass. The
 * RecyclerView is only exposed: nothing here fills it, so the caller attaches its adapter and
 * data.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.CashBackHistoryPaid;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds the paid cash-back tab: the total label, the total paid as dollars and the fine print
 * above the list of payments. Bit 1 means the history changed and bit 2 a full rebind.
 */
public class CashBackHistoryPaidViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final RecyclerView CashBackHistoryPaidRecyclerView;
    /**
     * Mask of pending work, guarded by synchronized (this) on every read and write.
     */
    private long mDirtyFlags;
    @Nullable
    private CashBackHistoryPaid mCashBackHistoryPaid;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public CashBackHistoryPaidViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Five slots: the root, three tagged texts, and the list found by id at slot 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Exposed for the caller; no binding pass in this class touches the list.
        this.CashBackHistoryPaidRecyclerView = (RecyclerView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 with 2, so the first pass both writes the texts and applies the
        // typefaces.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR; bit 2 still satisfies the mask-3 test, so the texts are
            // not skipped.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True after construction or any setter, and false once a pass has cleared the mask.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id returns false and leaves the history unchanged.
        if (BR.cashBackHistoryPaid == variableId) {
            this.setCashBackHistoryPaid((CashBackHistoryPaid) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the paid history whose totals this tab shows.
     */
    public void setCashBackHistoryPaid(@Nullable CashBackHistoryPaid cashBackHistoryPaid) {
        this.mCashBackHistoryPaid = cashBackHistoryPaid;
        synchronized (this) {
            // ORing keeps a queued full rebind, so its typeface step is not lost.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.cashBackHistoryPaid);
        super.requestRebind();
    }

    /**
     * The history last set, or null.
     */
    @Nullable
    public CashBackHistoryPaid getCashBackHistoryPaid() {
        return this.mCashBackHistoryPaid;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because no observable fields are registered; changes inside the history
        // object need another setCashBackHistoryPaid call.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Swapping the mask out under the lock lets a setter that races with this pass queue a
            // new pass rather than vanish.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CashBackHistoryPaid cashBackHistoryPaid = this.mCashBackHistoryPaid;
        String totalLabel = null;
        String formattedTotal = null;
        String finePrint = null;

        if ((dirtyFlags & 3L) != 0L) {
            // Declared here as a float so that a missing history still reaches the formatter with
            // 0.
            float total = 0;
            // With no history the labels are empty and the total is formatted from 0.
            if (cashBackHistoryPaid != null) {
                totalLabel = cashBackHistoryPaid.getTotalLabel();
                total = cashBackHistoryPaid.getTotal();
                finePrint = cashBackHistoryPaid.getFinePrint();
            }
            // The formatter runs with or without a history, so the total text always comes from
            // it, while the label and fine print are null when no history is set.
            formattedTotal = TextHelper.commonDollarFormat(total);
        }

        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, totalLabel);
            TextViewBindingAdapter.setText(this.mboundView2, formattedTotal);
            // The fine print goes through BindingExtensions.setSpanned instead of setText, unlike
            // the other two texts.
            BindingExtensions.setSpanned(this.mboundView3, finePrint);
        }

        // Only the label and the total get a typeface; the fine print keeps whatever its layout
        // gives it.
        if ((dirtyFlags & 2L) != 0L) {
            BindingExtensions.setTypefaceType(this.mboundView1, TypefaceProvider.TypefaceType.RobotoLight);
            BindingExtensions.setTypefaceType(this.mboundView2, TypefaceProvider.TypefaceType.RobotoBold);
        }
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil picks this binding class for the layout and attaches the root to the
        // parent only when attachToRoot is true.
        return (CashBackHistoryPaidViewBinding) DataBindingUtil.inflate(inflater, R.layout.cash_back_history_paid_view, root, attachToRoot, component);
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflated detached from any parent, then checked and wrapped by bind.
        return bind(inflater.inflate(R.layout.cash_back_history_paid_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryPaidViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view from another layout, or one with no tag, fails here with its tag in the message.
        if (!"layout/cash_back_history_paid_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CashBackHistoryPaidViewBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The list's id maps to slot 4, which the constructor casts to RecyclerView.
        sViewsWithIds.put(R.id.CashBackHistoryPaid_RecyclerView, 4);
    }
}
