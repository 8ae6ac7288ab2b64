/*
 * Feeds a store's deals screen from two inputs: a merchant and a boolean that hides the coach
 * mark. Each input has its own setter that records a dirty bit and requests a rebind.
 * executeBindings snapshots and clears the dirty word under the lock, then recomputes only what
 * the set bits touch. The merchant drives the logo and two texts, the flag drives the coach mark's
 * visibility, and a full rebind also sets the two typefaces. Values are always read from the
 * fields, so when several setters run before one pass, the latest value of each is the one bound.
 * The count, favourite, filter, header and list views are only exposed for the caller.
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

import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.views.DealFilterView;
import com.valmevia.shopathome.shopathome.views.TutorialCoachMark.CoachMarkView;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

/**
 * Binds a store's online deals screen: the header with the store's logo, name and cash back, the
 * coach mark over the logo, the deal filter and the list of deals. Bit 1 means the merchant
 * changed, bit 2 the coach-mark flag, and bit 4 a full rebind.
 */
public class StoreOnlineDealsViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CoachMarkView StoreOnlineDealsCoachMark;
    @NonNull
    public final TextView StoreOnlineDealsCount;
    @NonNull
    public final TextView StoreOnlineDealsFavoriteStore;
    @NonNull
    public final DealFilterView StoreOnlineDealsFilterView;
    @NonNull
    public final LinearLayout StoreOnlineDealsHeaderContainer;
    @NonNull
    public final RecyclerView StoreOnlineDealsRecyclerView;
    private long mDirtyFlags;
    @Nullable
    private MerchantData mMerchant;
    /**
     * This defaults to false, so until it is set the first full pass makes the coach mark visible.
     */
    private boolean mSuppressCoachMark;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final MerchantLogo mboundView1;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;

    public StoreOnlineDealsViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Everything stays pending until invalidateAll below leaves only bit 4. Masks 5 and 6 both
        // include bit 4, so the first pass binds every view.
        this.mDirtyFlags = -1L;
        // Ten slots: the root, four tagged views (logo, coach mark, name, cash back), and five
        // views found by id at slots 5 to 9.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.StoreOnlineDealsCoachMark = (CoachMarkView) bindings[2];
        this.StoreOnlineDealsCoachMark.setTag(null);
        // Slots 5 to 9 come from sViewsWithIds and are only found by id, so they have no binding
        // tag to clear.
        this.StoreOnlineDealsHeaderContainer = (LinearLayout) bindings[5];
        this.StoreOnlineDealsCount = (TextView) bindings[6];
        this.StoreOnlineDealsFavoriteStore = (TextView) bindings[7];
        this.StoreOnlineDealsFilterView = (DealFilterView) bindings[8];
        this.StoreOnlineDealsRecyclerView = (RecyclerView) bindings[9];
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (MerchantLogo) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs because bit 4 is inside both masks 5 and 6, so it
            // already covers any pending merchant or flag bit.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A null value for the coach-mark flag unboxes to boolean and throws.
        if (BR.merchant == variableId) {
            // A value that is neither null nor a MerchantData fails at the cast with
            // ClassCastException before any state changes.
            this.setMerchant((MerchantData) variable);
        } else if (BR.suppressCoachMark == variableId) {
            this.setSuppressCoachMark((Boolean) variable);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Sets the store whose logo, name and cash back the header shows.
     */
    public void setMerchant(@Nullable MerchantData merchant) {
        this.mMerchant = merchant;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.merchant);
        super.requestRebind();
    }

    /**
     * The store last set, or null.
     */
    @Nullable
    public MerchantData getMerchant() {
        return this.mMerchant;
    }

    /**
     * True removes the coach mark over the logo from the layout.
     */
    public void setSuppressCoachMark(boolean suppressCoachMark) {
        // The flag is a primitive, so it has no null state. Visibility is recomputed only by this
        // setter or a full rebind, never by setMerchant.
        this.mSuppressCoachMark = suppressCoachMark;
        synchronized (this) {
            this.mDirtyFlags |= 2L;
        }
        this.notifyPropertyChanged(BR.suppressCoachMark);
        super.requestRebind();
    }

    /**
     * The coach-mark flag last set.
     */
    public boolean getSuppressCoachMark() {
        return this.mSuppressCoachMark;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        // Both inputs are read after the lock is released. A setter that runs in between sets its
        // bit again, so its value is bound on a later pass even if this pass already used it.
        MerchantData merchant = this.mMerchant;
        boolean suppressCoachMark = this.mSuppressCoachMark;
        String merchantName = null;
        String merchantCashBack = null;
        int coachMarkVisibility = 0;

        // With no merchant the texts are empty and the logo is cleared.
        if ((dirtyFlags & 5L) != 0L && merchant != null) {
            merchantName = merchant.getMerchantName();
            merchantCashBack = merchant.getCashBackString();
        }
        if ((dirtyFlags & 6L) != 0L) {
            // View.GONE, not INVISIBLE, so a hidden coach mark also gives up its space in the
            // layout.
            coachMarkVisibility = suppressCoachMark ? View.GONE : View.VISIBLE;
        }

        if ((dirtyFlags & 5L) != 0L) {
            // The merchant is passed even when null, so what the logo shows for no store is up to
            // loadMerchantLogo.
            BindingExtensions.loadMerchantLogo(this.mboundView1, merchant);
            TextViewBindingAdapter.setText(this.mboundView3, merchantName);
            TextViewBindingAdapter.setText(this.mboundView4, merchantCashBack);
        }
        if ((dirtyFlags & 6L) != 0L) {
            // For example, setSuppressCoachMark(true) alone leaves the flags at 2. Then 2 & 6 = 2,
            // so the coach mark becomes GONE, while 2 & 5 = 0 leaves the logo and texts untouched.
            this.StoreOnlineDealsCoachMark.setVisibility(coachMarkVisibility);
        }
        // The typefaces depend on no variable, so only the full-rebind bit sets them: bold for the
        // store name and regular for the cash back.
        if ((dirtyFlags & 4L) != 0L) {
            BindingExtensions.setTypefaceType(this.mboundView3, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTypefaceType(this.mboundView4, TypefaceProvider.TypefaceType.RobotoRegular);
        }
    }

    @NonNull
    public static StoreOnlineDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StoreOnlineDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (StoreOnlineDealsViewBinding) DataBindingUtil.inflate(inflater, R.layout.store_online_deals_view, root, attachToRoot, component);
    }

    @NonNull
    public static StoreOnlineDealsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StoreOnlineDealsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.store_online_deals_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static StoreOnlineDealsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static StoreOnlineDealsViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Any view whose root tag was not written when this layout was inflated is rejected before
        // the constructor casts the mapped slots.
        if (!"layout/store_online_deals_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StoreOnlineDealsViewBinding(component, view);
    }

    static {
        sIncludes = null;
        // Each id-only view maps to its slot here, and these numbers must match the indices the
        // constructor reads, or the casts there pick up the wrong views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.StoreOnlineDeals_HeaderContainer, 5);
        sViewsWithIds.put(R.id.StoreOnlineDeals_Count, 6);
        sViewsWithIds.put(R.id.StoreOnlineDeals_FavoriteStore, 7);
        sViewsWithIds.put(R.id.StoreOnlineDeals_FilterView, 8);
        sViewsWithIds.put(R.id.StoreOnlineDeals_RecyclerView, 9);
    }
}
