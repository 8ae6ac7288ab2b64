/*
 * Keeps one PaymentItemViewModel and a mask of pending work. The setter and invalidateAll mark
 * bits and request a rebind. executeBindings takes and clears the mask under a lock, then writes
 * the detail text and the claim code. It shows or hides the claim code line by whether TextHelper
 * sees the code as null or whitespace. No typeface step exists here, so a full rebind and a model
 * change do the same writes. The image is captured and exposed but never written by this class.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.viewmodels.PaymentItemViewModel;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds one page of a payment's detail pager: how the payment was made, and a gift card's claim
 * code when there is one. Bit 1 means the view model changed and bit 2 a full rebind.
 */
public class CashbackHistoryDetailPaymentItemViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Exposed for the caller to load; executeBindings never sets it.
     */
    @NonNull
    public final ImageView Image;
    /**
     * Pending-work mask, guarded by synchronized (this).
     */
    private long mDirtyFlags;
    @Nullable
    private PaymentItemViewModel mPaymentItemViewModel;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public CashbackHistoryDetailPaymentItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Four slots: the root, two tagged texts, and the image found by id at slot 3.
        Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.Image = (ImageView) bindings[3];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.setRootTag(root);
        // Sets the mask to 2, which passes the mask-3 test, so the first pass writes both texts
        // and the visibility.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // With no bit-2-only block in this class, this just forces the same writes a model
            // change would.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reports pending work until executeBindings zeroes the mask.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the payment item variable is handled; other ids return false.
        if (BR.paymentItemViewModel == variableId) {
            this.setPaymentItemViewModel((PaymentItemViewModel) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the payment item this page shows.
     */
    public void setPaymentItemViewModel(@Nullable PaymentItemViewModel paymentItemViewModel) {
        this.mPaymentItemViewModel = paymentItemViewModel;
        synchronized (this) {
            // ORing with any bits already pending keeps them, so nothing queued is lost.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.paymentItemViewModel);
        super.requestRebind();
    }

    /**
     * The view model last set, or null.
     */
    @Nullable
    public PaymentItemViewModel getPaymentItemViewModel() {
        return this.mPaymentItemViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside the view model appear only after it
        // is set again.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing the mask here, before the views are written, lets a setter that runs during
            // this pass schedule a fresh one.
            this.mDirtyFlags = 0L;
        }
        PaymentItemViewModel paymentItemViewModel = this.mPaymentItemViewModel;
        String detail = null;
        String claimCode = null;
        // Default only; it is overwritten whenever the write block below runs, since both blocks
        // use the same mask-3 test.
        int claimCodeVisibility = View.GONE;

        if ((dirtyFlags & 3L) != 0L) {
            if (paymentItemViewModel != null) {
                detail = paymentItemViewModel.getDetail();
                claimCode = paymentItemViewModel.getClaimCode();
            }
            // A payment without a gift card claim code hides the code line.
            claimCodeVisibility = TextHelper.isNullOrWhitespace(claimCode) ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 3L) != 0L) {
            // The detail goes through setSpanned, while the claim code is set as plain text.
            BindingExtensions.setSpanned(this.mboundView1, detail);
            TextViewBindingAdapter.setText(this.mboundView2, claimCode);
            // The text is set even when hidden, so a view made visible later shows the current
            // code.
            this.mboundView2.setVisibility(claimCodeVisibility);
        }
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Casts the binding that DataBindingUtil returns for this layout; the root joins the
        // parent only when attachToRoot is true.
        return (CashbackHistoryDetailPaymentItemViewBinding) DataBindingUtil.inflate(inflater, R.layout.cashback_history_detail_payment_item_view, root, attachToRoot, component);
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent, then goes through bind for the tag check.
        return bind(inflater.inflate(R.layout.cashback_history_detail_payment_item_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailPaymentItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Rejects any view whose tag is not this layout's root tag, including an untagged view.
        if (!"layout/cashback_history_detail_payment_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CashbackHistoryDetailPaymentItemViewBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The image id maps to slot 3, the slot the constructor casts to ImageView.
        sViewsWithIds.put(R.id.Image, 3);
    }
}
