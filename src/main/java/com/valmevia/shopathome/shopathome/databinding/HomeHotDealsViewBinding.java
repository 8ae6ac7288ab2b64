/*
 * Binds a hot deal card to a HotDeal, filling a title and one amount text. Setting the deal,
 * directly or through setVariable with BR.hotDeal, sets dirty bit 1 and requests a rebind, and
 * invalidateAll sets bit 2. executeBindings reads the deal's type and adds bit 4 or 8 to its local
 * copy of the flags. That bit decides whether the cash back or the savings getter of HotDeal is
 * called before both texts are written. The image, section and merchant logo views are exposed as
 * fields but nothing is bound to them here.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.HotDeal;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

/**
 * Binding for a hot deal card, driven by a HotDeal set through setHotDeal or BR.hotDeal. It
 * shows the title and either the cash back text or, for flash deals, the savings amount.
 */
public class HomeHotDealsViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView HomeHotDealsCashBack;
    @NonNull
    public final ImageView HomeHotDealsImage;
    @NonNull
    public final MerchantLogo HomeHotDealsMerchantLogo;
    @NonNull
    public final LinearLayout HomeHotDealsSection;
    @NonNull
    public final TextView HomeHotDealsTitle;
    private long mDirtyFlags = -1;
    @Nullable
    private HotDeal mHotDeal;
    @NonNull
    private final FrameLayout mboundView0;

    static {
        sViewsWithIds.put(R.id.Home_HotDeals_Image, 3);
        sViewsWithIds.put(R.id.Home_HotDeals_Section, 4);
        sViewsWithIds.put(R.id.Home_HotDeals_MerchantLogo, 5);
    }

    public HomeHotDealsViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Six slots: 0 is the FrameLayout root, 1 the title, 2 the cash back text, and 3 to 5 the
        // views looked up by id.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.HomeHotDealsCashBack = (TextView) bindings[2];
        this.HomeHotDealsCashBack.setTag((Object) null);
        this.HomeHotDealsImage = (ImageView) bindings[3];
        this.HomeHotDealsMerchantLogo = (MerchantLogo) bindings[5];
        this.HomeHotDealsSection = (LinearLayout) bindings[4];
        this.HomeHotDealsTitle = (TextView) bindings[1];
        this.HomeHotDealsTitle.setTag((Object) null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        setRootTag(root);
        // Replaces the initial -1 with 2, so the first pass reads the deal and clears both texts
        // even if no deal has been set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        if (BR.hotDeal == variableId) {
            // The value is cast without a check, so a non-HotDeal value for BR.hotDeal throws
            // ClassCastException; other ids return false.
            setHotDeal((HotDeal) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHotDeal(@Nullable HotDeal HotDeal) {
        this.mHotDeal = HotDeal;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.hotDeal);
        super.requestRebind();
    }

    @Nullable
    public HotDeal getHotDeal() {
        return this.mHotDeal;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        boolean isBigFlashDeal;
        String cashBackText = null;
        String formattedSavingsAmount = null;
        String titleText;
        String type;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            // Clearing under the lock means a setHotDeal during the pass sets fresh flags and gets
            // its own pass.
            this.mDirtyFlags = 0;
        }
        HotDeal hotDeal = this.mHotDeal;
        if ((3 & dirtyFlags) != 0) {
            if (hotDeal != null) {
                type = hotDeal.getType();
                titleText = hotDeal.getTitle();
            } else {
                type = null;
                titleText = null;
            }
            // A null deal or a null type counts as not a flash deal; the match against
            // BIGFlashDeal is exact and case-sensitive.
            if (type != null) {
                isBigFlashDeal = type.equals("BIGFlashDeal");
            } else {
                isBigFlashDeal = false;
            }
            // Bit 8 marks the flash path and bit 4 the regular one; these bits live only in the
            // local copy and pick which getter runs below. Example: setHotDeal with type
            // BIGFlashDeal leaves flags at 1, which become 9, so only getFormattedSavingsAmount is
            // called.
            if ((dirtyFlags & 3) != 0) {
                if (isBigFlashDeal) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
        } else {
            titleText = null;
            isBigFlashDeal = false;
        }
        // With a null deal the getter is skipped and the text stays null, so the view is cleared.
        if ((dirtyFlags & 4) != 0) {
            if (hotDeal != null) {
                cashBackText = hotDeal.getCashBackString();
            }
        }
        if ((dirtyFlags & 8) != 0) {
            if (hotDeal != null) {
                formattedSavingsAmount = hotDeal.getFormattedSavingsAmount();
            }
        }
        // Flash deals show the savings amount instead of the cash back text
        if ((3 & dirtyFlags) == 0) {
            cashBackText = null;
        } else if (isBigFlashDeal) {
            cashBackText = formattedSavingsAmount;
        }
        // Both texts are written together only on bit 1 or 2, and a null deal writes null to both.
        if ((dirtyFlags & 3) != 0) {
            TextViewBindingAdapter.setText(this.HomeHotDealsCashBack, cashBackText);
            TextViewBindingAdapter.setText(this.HomeHotDealsTitle, titleText);
        }
    }

    @NonNull
    public static HomeHotDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeHotDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for home_hot_deals_view and the result is cast
        // to this type.
        return (HomeHotDealsViewBinding) DataBindingUtil.inflate(inflater, R.layout.home_hot_deals_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HomeHotDealsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeHotDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then bind checks the root tag.
        return bind(inflater.inflate(R.layout.home_hot_deals_view, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static HomeHotDealsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HomeHotDealsViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged exactly layout/home_hot_deals_view_0; any other tag, null
        // included, throws a RuntimeException naming the tag found.
        if ("layout/home_hot_deals_view_0".equals(view.getTag())) {
            return new HomeHotDealsViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
