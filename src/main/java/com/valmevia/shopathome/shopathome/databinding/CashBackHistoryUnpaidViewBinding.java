/*
 * Binds a cash back model to a summary screen of four text views and a tinted info icon, and
 * exposes the remaining widgets by id. Callers get an instance from inflate or bind, then hand in
 * the model through setCashBackHistoryUnpaid or setVariable. Each change sets a bit in mDirtyFlags
 * and schedules a rebind. executeBindings later takes and clears those bits under the lock and
 * pushes only the affected values to the views. The model's eligibility flag picks colors, label
 * size and typeface, while the fixed typefaces and icon tint are applied only when the whole
 * binding is invalidated.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.CashBackHistoryUnpaid;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.dlazaro66.wheelindicatorview.WheelIndicatorView;

public class CashBackHistoryUnpaidViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView CashBackHistoryUnpaidInfoIcon;
    @NonNull
    public final RecyclerView CashBackHistoryUnpaidRecyclerView;
    @NonNull
    public final WheelIndicatorView CashBackHistoryUnpaidWheelIndicator;
    @NonNull
    public final FrameLayout CashBackHistoryUnpaidWheelIndicatorContainer;
    @NonNull
    public final View GlobalSecondaryShadow;
    /**
     * Bit 1 means the model variable changed and bit 2 means a full invalidate. The mask 3 in
     * executeBindings covers both bits, and the mask 2 covers only the full invalidate. Every
     * change to this field happens under synchronized (this).
     */
    private long mDirtyFlags;
    @Nullable
    private CashBackHistoryUnpaid mCashBackHistoryUnpaid;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;

    public CashBackHistoryUnpaidViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Ten slots: indices 0 to 5 are views found through their layout binding tags, and indices
        // 6 to 9 are found by id through sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.CashBackHistoryUnpaidInfoIcon = (ImageView) bindings[2];
        // Clears the binding tag so it is no longer present on the view once it has been mapped.
        // The id-only views at indices 6 to 9 are not cleared.
        this.CashBackHistoryUnpaidInfoIcon.setTag(null);
        this.CashBackHistoryUnpaidRecyclerView = (RecyclerView) bindings[9];
        this.CashBackHistoryUnpaidWheelIndicator = (WheelIndicatorView) bindings[7];
        this.CashBackHistoryUnpaidWheelIndicatorContainer = (FrameLayout) bindings[6];
        this.GlobalSecondaryShadow = (View) bindings[8];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.setRootTag(root);
        // Replaces the -1 set above with the full-invalidate bit, so the first executeBindings
        // applies both the model values and the fixed styling.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Schedules executeBindings instead of running it right away, so several changes made
        // before the next frame collapse into a single pass.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean flag = true;
        // Any other id returns false so the caller knows it was not handled here.
        if (BR.cashBackHistoryUnpaid == variableId) {
            this.setCashBackHistoryUnpaid((CashBackHistoryUnpaid) variable);
        } else {
            flag = false;
        }
        return flag;
    }

    public void setCashBackHistoryUnpaid(@Nullable CashBackHistoryUnpaid cashBackHistoryUnpaid) {
        // The field is written before the dirty bit is set and the rebind is requested, so the
        // pass that follows reads the new model.
        this.mCashBackHistoryUnpaid = cashBackHistoryUnpaid;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.cashBackHistoryUnpaid);
        super.requestRebind();
    }

    @Nullable
    public CashBackHistoryUnpaid getCashBackHistoryUnpaid() {
        return this.mCashBackHistoryUnpaid;
    }

    /**
     * No observable fields are registered, because the super constructor was given 0, so there is
     * never a field change to react to.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // The bits are copied and reset together under the lock. A change that arrives during the
        // pass sets fresh bits and triggers another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPaymentLabel = null;
        CashBackHistoryUnpaid cashBackHistoryUnpaid = this.mCashBackHistoryUnpaid;
        int iconColor = 0;
        int nextPaymentColor = 0;
        boolean isEligible = false;
        float nextPayment = 0;
        int nextPaymentLabelColor = 0;
        TypefaceProvider.TypefaceType nextPaymentLabelTypeface = null;
        String strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPayment = null;
        long variableOrRebindFlags = dirtyFlags & 3L;
        float nextPaymentLabelTextSize = 0;
        String strCashBackHistoryUnpaidCashBackHistoryUnpaidTotalLabel = null;
        String formattedTotal = null;

        // Runs on a new model or a full invalidate. Without it the text views would keep stale
        // values.
        if (variableOrRebindFlags != 0L) {
            boolean isPaymentEligible = false;
            float totalAsFloat = 0;
            // With a null model, both labels stay null, the amounts are formatted from 0, and the
            // not-eligible styling is used.
            if (cashBackHistoryUnpaid != null) {
                strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPaymentLabel = cashBackHistoryUnpaid.getNextPaymentLabel();
                strCashBackHistoryUnpaidCashBackHistoryUnpaidTotalLabel = cashBackHistoryUnpaid.getTotalLabel();
                isPaymentEligible = cashBackHistoryUnpaid.isPaymentEligible();
                totalAsFloat = cashBackHistoryUnpaid.getTotal();
                nextPayment = cashBackHistoryUnpaid.getNextPayment();
            }

            if ((variableOrRebindFlags) != 0L) {
                if (isPaymentEligible) {
                    dirtyFlags |= 8L | 32L | 128L | 512L;
                } else {
                    dirtyFlags |= 4L | 16L | 64L | 256L;
                }
            }

            isEligible = isPaymentEligible;
            // Example: eligible gives a pink next payment and a pink, bold label at Text_Standard
            // size. Not eligible gives a light blue next payment and a text_color, regular label
            // at the Text_Larger size.
            nextPaymentLabelTypeface = isEligible ? TypefaceProvider.TypefaceType.RobotoBold : TypefaceProvider.TypefaceType.RobotoRegular;
            strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPayment = TextHelper.commonDollarFormat(nextPayment);
            nextPaymentLabelColor = (isEligible) ? getColorFromResource(mboundView3, R.color.sah_pink) : getColorFromResource(mboundView3, R.color.text_color);
            nextPaymentColor = (isEligible) ? getColorFromResource(mboundView1, R.color.sah_pink) : getColorFromResource(mboundView1, R.color.sah_blue_light);
            // Read in pixels by getDimension and applied as pixels by setTextSize.
            nextPaymentLabelTextSize = (isEligible) ? mboundView3.getResources().getDimension(R.dimen.Text_Standard) : mboundView3.getResources().getDimension(R.dimen.Text_Larger);
            formattedTotal = TextHelper.commonDollarFormat(totalAsFloat);
        }

        // The icon color is read only on a full invalidate, because it does not depend on the
        // model.
        if ((dirtyFlags & 2L) != 0L) {
            iconColor = getColorFromResource(this.CashBackHistoryUnpaidInfoIcon, R.color.black_translucent_40);
        }

        // Every model-driven property is written in this block, so the text views are always
        // updated together on a model change.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPayment);
            this.mboundView1.setTextColor(nextPaymentColor);
            TextViewBindingAdapter.setText(this.mboundView3, strCashBackHistoryUnpaidCashBackHistoryUnpaidNextPaymentLabel);
            this.mboundView3.setTextColor(nextPaymentLabelColor);
            TextViewBindingAdapter.setTextSize(this.mboundView3, nextPaymentLabelTextSize);
            BindingExtensions.setTypefaceType(this.mboundView3, nextPaymentLabelTypeface);
            TextViewBindingAdapter.setText(this.mboundView4, strCashBackHistoryUnpaidCashBackHistoryUnpaidTotalLabel);
            TextViewBindingAdapter.setText(this.mboundView5, formattedTotal);
        }

        // Constant styling. It is reapplied only when invalidateAll has run, and a plain model
        // change leaves it as it was.
        if ((dirtyFlags & 2L) != 0L) {
            BindingExtensions.setTint(this.CashBackHistoryUnpaidInfoIcon, iconColor);
            BindingExtensions.setTypefaceType(this.mboundView1, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTypefaceType(this.mboundView4, TypefaceProvider.TypefaceType.RobotoLight);
            BindingExtensions.setTypefaceType(this.mboundView5, TypefaceProvider.TypefaceType.RobotoLight);
        }

    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup contentView, boolean attachToRoot) {
        // Uses the app-wide default component, which may be null if none was registered.
        return inflate(inflater, contentView, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup contentView, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CashBackHistoryUnpaidViewBinding) DataBindingUtil.inflate(inflater, R.layout.cash_back_history_unpaid_view, contentView, attachToRoot, component);
    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates without a parent and without attaching, then runs bind, which checks the root
        // tag.
        return bind(inflater.inflate(R.layout.cash_back_history_unpaid_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackHistoryUnpaidViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The generated layout gives its root this tag. Any other view, including one from a
        // different layout, fails here instead of being cast wrongly.
        if (!"layout/cash_back_history_unpaid_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new CashBackHistoryUnpaidViewBinding(component, view);
        }
    }

    static {
        sIncludes = null;
        // Maps the ids of the widgets that have no bound expressions to their slots 6 to 9 in the
        // bindings array.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.CashBackHistoryUnpaid_WheelIndicatorContainer, 6);
        sViewsWithIds.put(R.id.CashBackHistoryUnpaid_WheelIndicator, 7);
        sViewsWithIds.put(R.id.Global_SecondaryShadow, 8);
        sViewsWithIds.put(R.id.CashBackHistoryUnpaid_RecyclerView, 9);
    }
}
