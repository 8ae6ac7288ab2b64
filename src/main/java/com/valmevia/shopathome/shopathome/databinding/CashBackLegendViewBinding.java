/*
 * Binds a legend layout that has one string variable, details, shown as spanned text, plus a title
 * built from string resources. Most widgets, such as the dots, labels and close button, are only
 * exposed by id for callers to use. Changes to details set dirty bit 1 and schedule a rebind.
 * invalidateAll sets bit 2, which makes executeBindings also rebuild the title and its typeface.
 * The inflate and bind factories check the root tag before the binding is constructed.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

public class CashBackLegendViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView CashBack;
    @NonNull
    public final ImageView CashBackDot;
    @NonNull
    public final Button Close;
    @NonNull
    public final TextView Details;
    @NonNull
    public final TextView Eligible;
    @NonNull
    public final ImageView EligibleDot;
    @NonNull
    public final TextView Ineligible;
    @NonNull
    public final ImageView IneligibleDot;
    @NonNull
    public final TextView Title;
    /**
     * Bit 1 marks a new details value and bit 2 marks a full invalidate. It is read and reset only
     * under synchronized (this).
     */
    private long mDirtyFlags;
    @Nullable
    private String mDetails;
    @NonNull
    private final ConstraintLayout mboundView0;

    public CashBackLegendViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Slots 0 to 2 are tag-bound views with expressions, and slots 3 to 9 are taken by id from
        // sViewsWithIds.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.CashBack = (TextView) bindings[6];
        this.CashBackDot = (ImageView) bindings[5];
        this.Close = (Button) bindings[9];
        this.Details = (TextView) bindings[2];
        // Only views with bound expressions have their binding tag cleared. The id-only widgets
        // keep theirs.
        this.Details.setTag(null);
        this.Eligible = (TextView) bindings[4];
        this.EligibleDot = (ImageView) bindings[3];
        this.Ineligible = (TextView) bindings[8];
        this.IneligibleDot = (ImageView) bindings[7];
        this.Title = (TextView) bindings[1];
        this.Title.setTag(null);
        this.mboundView0 = (ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        // Overwrites the -1 with bit 2, so the first pass sets both the details text and the
        // title.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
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
        boolean flag = true;
        // Any other id returns false.
        if (BR.details == variableId) {
            this.setDetails((String) variable);
        } else {
            flag = false;
        }

        return flag;
    }

    public void setDetails(@Nullable String details) {
        // The value is stored before the flag is raised, so the scheduled pass sees it. A null
        // value still marks the binding dirty and is passed on to setSpanned.
        this.mDetails = details;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }

        this.notifyPropertyChanged(BR.details);
        super.requestRebind();
    }

    @Nullable
    public String getDetails() {
        return this.mDetails;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, since the super constructor was given 0.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and reset atomically, so changes made during the pass schedule
            // a new one instead of being dropped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        String strDetails = this.mDetails;
        // This runs both on a new details value and on a full invalidate, so the text is set on
        // the first bind even if setDetails was never called.
        if ((dirtyFlags & 3L) != 0L) {
            BindingExtensions.setSpanned(this.Details, strDetails);
        }

        if ((dirtyFlags & 2L) != 0L) {
            // The title is the cash back label, a space, the payment label and a trailing "s". For
            // example, labels "A" and "B" give "A Bs". It is rebuilt only on a full invalidate.
            TextViewBindingAdapter.setText(this.Title, this.Title.getResources().getString(R.string.label_cash_back) + " " + this.Title.getResources().getString(R.string.label_payment) + "s");
            BindingExtensions.setTypefaceType(this.Title, TypefaceProvider.TypefaceType.RobotoLight);
        }

    }

    @NonNull
    public static CashBackLegendViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup contentView, boolean attachToRoot) {
        return inflate(inflater, contentView, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackLegendViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup contentView, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (CashBackLegendViewBinding) DataBindingUtil.inflate(inflater, R.layout.cash_back_legend_view, contentView, attachToRoot, component);
    }

    @NonNull
    public static CashBackLegendViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackLegendViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates the layout unattached, without a parent, and then validates its root tag in
        // bind.
        return bind(inflater.inflate(R.layout.cash_back_legend_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static CashBackLegendViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CashBackLegendViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root carrying the tag generated for this layout is accepted. Anything else throws
        // before construction.
        if (!"layout/cash_back_legend_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new CashBackLegendViewBinding(component, view);
        }
    }

    static {
        sIncludes = null;
        // These seven widgets have ids but no bound expressions, so they fill slots 3 to 9 by id
        // lookup.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.EligibleDot, 3);
        sViewsWithIds.put(R.id.Eligible, 4);
        sViewsWithIds.put(R.id.CashBackDot, 5);
        sViewsWithIds.put(R.id.CashBack, 6);
        sViewsWithIds.put(R.id.IneligibleDot, 7);
        sViewsWithIds.put(R.id.Ineligible, 8);
        sViewsWithIds.put(R.id.Close, 9);
    }
}
