/*
 * Binds the merchant-logo layout and pushes a single String variable, the merchant name, into the
 * name TextView. Setting the name through setMerchantName or setVariable sets dirty bit 0x1 and
 * requests a rebind, while invalidateAll sets bit 0x2. executeBindings later takes and clears the
 * flags and writes the text if either bit is set. The logo image and the default-logo container
 * are exposed as fields, but nothing here binds them.
 */
package com.valmevia.shopathome.utilities.databinding;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MerchantLogoViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.MerchantLogo_DefaultLogoContainer, 2);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.MerchantLogo_Logo, 3);
    }

    // views
    @NonNull
    public final LinearLayout MerchantLogoDefaultLogoContainer;
    @NonNull
    public final ImageView MerchantLogoLogo;
    @NonNull
    public final TextView MerchantLogoMerchantName;
    // variables
    @Nullable
    private String mMerchantName;

    /**
     * Starts at -1, so a binding is pending from creation. invalidateAll assigns 0x2 rather than
     * OR-ing it in, which drops a pending 0x1; that loses nothing because executeBindings tests
     * both bits together.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final FrameLayout mboundView0;

    public MerchantLogoViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots: 0 is the root, 1 the name text, and 2 and 3 the id-keyed views.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.MerchantLogoDefaultLogoContainer = (LinearLayout) bindings[2];
        this.MerchantLogoLogo = (ImageView) bindings[3];
        this.MerchantLogoMerchantName = (TextView) bindings[1];
        this.MerchantLogoMerchantName.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 3 is recognised. Its value is cast to String, so a non-String throws
        // ClassCastException while null is accepted. Other ids return false, so callers can tell
        // the variable does not belong to this layout.
        if (3 == variableId) {
            setMerchantName((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setMerchantName(@Nullable String MerchantName) {
        // The field is written outside the lock and read again in executeBindings, so the text
        // shows whatever value is present when binding runs, not necessarily the one that set the
        // flag.
        this.mMerchantName = MerchantName;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id that setVariable matches, so property listeners hear about the change;
        // requestRebind then schedules executeBindings.
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Nullable
    public String getMerchantName() {
        return mMerchantName;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The name is read after the flags are released, taking its current value rather than one
        // paired with the flags.
        java.lang.String merchantName = mMerchantName;

        // Mask 0x3 covers both the setter bit and the invalidate bit. Right after construction the
        // flags are 0x2, and 0x2 & 0x3 = 2, so the text is set; a null name is passed to the
        // adapter as is.
        if ((dirtyFlags & 0x3L) != 0) {
                TextViewBindingAdapter.setText(this.MerchantLogoMerchantName, merchantName);
        }
    }

    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.utilities.R.layout.merchant_logo_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valmevia.shopathome.utilities.R.layout.merchant_logo_view, null, false), bindingComponent);
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The same tag check as the forgot-password binding, here for
        // "layout/merchant_logo_view_0"; a mismatched or null tag throws RuntimeException.
        if (!"layout/merchant_logo_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding(bindingComponent, view);
    }
}
