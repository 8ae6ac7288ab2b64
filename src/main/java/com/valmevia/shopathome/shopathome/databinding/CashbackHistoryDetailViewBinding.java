/*
 * Keeps one payment detail and a mask of pending work. The setter ORs in bit 1 and invalidateAll
 * sets bit 2, and both request a rebind. executeBindings swaps the mask out under a lock. It
 * formats the amount as dollars and the date through TextHelper, writes both texts, and on a full
 * pass sets their typefaces. The pager, the step indicator row and the purchase list are only
 * captured and exposed; the caller supplies their adapters and content.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.CashBackPaymentDetail;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds a cash-back payment's detail screen: the amount and date of the payment above the pager
 * of payment items, its step dots and the list of purchases. Bit 1 means the detail changed and
 * bit 2 a full rebind.
 */
public class CashbackHistoryDetailViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Purchase list, exposed for the caller to fill; no binding pass touches it.
     */
    @NonNull
    public final RecyclerView CashBackHistoryDetailRecyclerView;
    /**
     * Row for the pager's step dots, left to the caller to populate and update.
     */
    @NonNull
    public final LinearLayout CashBackHistoryDetailStepIndicators;
    /**
     * Pager of payment items, exposed for the caller to give an adapter.
     */
    @NonNull
    public final ViewPager CashBackHistoryDetailViewPager;
    /**
     * Mask of pending work, only touched inside synchronized (this).
     */
    private long mDirtyFlags;
    @Nullable
    private CashBackPaymentDetail mCashBackPaymentDetail;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;

    public CashbackHistoryDetailViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Six slots: the root, two tagged texts, and three views found by id at slots 3 to 5.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        // Slots 3 to 5 must line up with the order of the static id map below, or these casts
        // fail.
        this.CashBackHistoryDetailViewPager = (ViewPager) bindings[3];
        this.CashBackHistoryDetailStepIndicators = (LinearLayout) bindings[4];
        this.CashBackHistoryDetailRecyclerView = (RecyclerView) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.setRootTag(root);
        // Leaves the mask at 2, so the first pass writes both texts and sets their typefaces.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs; a dropped bit 1 is harmless because 2 still passes the
            // mask-3 test.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any other variable id returns false without changing the stored detail.
        if (BR.cashBackPaymentDetail == variableId) {
            this.setCashBackPaymentDetail((CashBackPaymentDetail) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the payment whose amount and date the header shows.
     */
    public void setCashBackPaymentDetail(@Nullable CashBackPaymentDetail cashBackPaymentDetail) {
        this.mCashBackPaymentDetail = cashBackPaymentDetail;
        synchronized (this) {
            // OR keeps a queued full rebind so its typeface step still runs.
            this.mDirtyFlags |= 1L;
        }
        // Notifies listeners registered on this binding that the payment variable changed.
        this.notifyPropertyChanged(BR.cashBackPaymentDetail);
        super.requestRebind();
    }

    /**
     * The payment last set, or null.
     */
    @Nullable
    public CashBackPaymentDetail getCashBackPaymentDetail() {
        return this.mCashBackPaymentDetail;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so changes made inside the detail object need another
        // setCashBackPaymentDetail call to show.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the mask in one locked step lets a setter that runs mid-pass
            // queue another pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        CashBackPaymentDetail cashBackPaymentDetail = this.mCashBackPaymentDetail;
        String formattedAmount = null;
        String formattedDate = null;

        // Before the detail arrives both texts stay empty.
        if ((dirtyFlags & 3L) != 0L && cashBackPaymentDetail != null) {
            // Amount and date each go through their own TextHelper formatter rather than the
            // model's raw values.
            formattedAmount = TextHelper.commonDollarFormat(cashBackPaymentDetail.getAmount());
            formattedDate = TextHelper.commonDateFormat(cashBackPaymentDetail.getDate());
        }

        // Example: setting the detail back to null gives mask 1, and this block writes null to
        // both texts, clearing the old amount and date.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, formattedAmount);
            TextViewBindingAdapter.setText(this.mboundView2, formattedDate);
        }

        // Set on a full pass only, which the constructor's invalidateAll guarantees at least once.
        if ((dirtyFlags & 2L) != 0L) {
            BindingExtensions.setTypefaceType(this.mboundView1, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTypefaceType(this.mboundView2, TypefaceProvider.TypefaceType.RobotoLight);
        }
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil chooses this binding for the layout; the root is attached to the parent
        // only when attachToRoot is true.
        return (CashbackHistoryDetailViewBinding) DataBindingUtil.inflate(inflater, R.layout.cashback_history_detail_view, root, attachToRoot, component);
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and passes the result to bind for the tag check.
        return bind(inflater.inflate(R.layout.cashback_history_detail_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashbackHistoryDetailViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view with a different or missing tag is rejected here, with the tag it had in the
        // message.
        if (!"layout/cashback_history_detail_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CashbackHistoryDetailViewBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The three ids fill slots 3, 4 and 5 in the order the constructor reads them as pager,
        // indicator row and list.
        sViewsWithIds.put(R.id.CashBackHistoryDetail_ViewPager, 3);
        sViewsWithIds.put(R.id.CashBackHistoryDetail_StepIndicators, 4);
        sViewsWithIds.put(R.id.CashBackHistoryDetail_RecyclerView, 5);
    }
}
