/*
 * Binds the customer dashboard layout. The constructor finds thirteen views, exposes twelve as
 * public fields and keeps the root private. Each rebind after invalidateAll sets the RobotoLight
 * typeface type on the cash back balance, clipped deal count and favorite store count texts. No
 * variables or observed fields feed the binding, so bit 0x1 from invalidateAll is the only thing
 * that makes executeBindings apply anything. The static inflate and bind methods end in the
 * constructor once bind has checked the root tag against this layout.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.valmevia.shopathome.shopathome.R;

public class CustomerDashboardViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.CustomerDashboard_BackgroundImage, 4);
        viewsWithIds.put(R.id.CustomerDashboard_BlurringView, 5);
        viewsWithIds.put(R.id.CustomerDashboard_Container, 6);
        viewsWithIds.put(R.id.CustomerDashboard_ProfileImage, 7);
        viewsWithIds.put(R.id.CustomerDashboard_Camera, 8);
        viewsWithIds.put(R.id.CustomerDashboard_InfoSection, 9);
        viewsWithIds.put(R.id.CustomerDashboard_FavoriteStores, 10);
        viewsWithIds.put(R.id.CustomerDashboard_ClippedDeals, 11);
        viewsWithIds.put(R.id.CustomerDashboard_CashBack, 12);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    public final android.widget.ImageView CustomerDashboardBackgroundImage;
    @NonNull
    public final com.fivehundredpx.android.blur.BlurringView CustomerDashboardBlurringView;
    @NonNull
    public final android.widget.ImageView CustomerDashboardCamera;
    @NonNull
    public final android.widget.LinearLayout CustomerDashboardCashBack;
    @NonNull
    public final android.widget.TextView CustomerDashboardCashBackBalance;
    @NonNull
    public final android.widget.TextView CustomerDashboardClippedDealCount;
    @NonNull
    public final android.widget.LinearLayout CustomerDashboardClippedDeals;
    @NonNull
    public final android.widget.LinearLayout CustomerDashboardContainer;
    @NonNull
    public final android.widget.TextView CustomerDashboardFavoriteStoreCount;
    @NonNull
    public final android.widget.LinearLayout CustomerDashboardFavoriteStores;
    @NonNull
    public final android.widget.FrameLayout CustomerDashboardInfoSection;
    @NonNull
    public final de.hdodenhof.circleimageview.CircleImageView CustomerDashboardProfileImage;

    /**
     * All bits are set at first, then replaced by 0x1 when the constructor calls invalidateAll.
     */
    private long dirtyFlags = -1L;
    public CustomerDashboardViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 13 slots, indices 0 to 12, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 13, includedLayouts, viewsWithIds);
        this.CustomerDashboardBackgroundImage = (android.widget.ImageView) bindings[4];
        this.CustomerDashboardBlurringView = (com.fivehundredpx.android.blur.BlurringView) bindings[5];
        this.CustomerDashboardCamera = (android.widget.ImageView) bindings[8];
        this.CustomerDashboardCashBack = (android.widget.LinearLayout) bindings[12];
        this.CustomerDashboardCashBackBalance = (android.widget.TextView) bindings[3];
        // Tags are cleared only on the four tag-mapped views; the id-mapped views keep whatever
        // tag they already have.
        this.CustomerDashboardCashBackBalance.setTag(null);
        this.CustomerDashboardClippedDealCount = (android.widget.TextView) bindings[2];
        this.CustomerDashboardClippedDealCount.setTag(null);
        this.CustomerDashboardClippedDeals = (android.widget.LinearLayout) bindings[11];
        this.CustomerDashboardContainer = (android.widget.LinearLayout) bindings[6];
        this.CustomerDashboardFavoriteStoreCount = (android.widget.TextView) bindings[1];
        this.CustomerDashboardFavoriteStoreCount.setTag(null);
        this.CustomerDashboardFavoriteStores = (android.widget.LinearLayout) bindings[10];
        this.CustomerDashboardInfoSection = (android.widget.FrameLayout) bindings[9];
        this.CustomerDashboardProfileImage = (de.hdodenhof.circleimageview.CircleImageView) bindings[7];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Queues the first pass, which applies the typefaces.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings; hasPendingBindings stays true until that pass clears the
        // bits.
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
        // No variables: every id is reported as set and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for any field, so nothing observed here triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear under the lock; a later invalidateAll sets the bit again and queues
        // another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Typefaces are applied only when bit 0x1 is set, which happens only through
        // invalidateAll, so a typeface that other code sets on these views later stays until the
        // next invalidateAll.
        if ((dirtyFlags & 0x1L) != 0) {

            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.CustomerDashboardCashBackBalance, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoLight);
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.CustomerDashboardClippedDealCount, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoLight);
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.CustomerDashboardFavoriteStoreCount, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoLight);
        }
    }
    @NonNull
    public static CustomerDashboardViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomerDashboardViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil maps customer_dashboard_view to this class.
        return (CustomerDashboardViewBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.customer_dashboard_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static CustomerDashboardViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomerDashboardViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and unattached, so the root's layout_ attributes produce no
        // LayoutParams until it is added to a parent.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.customer_dashboard_view, null, false), bindingComponent);
    }
    @NonNull
    public static CustomerDashboardViewBinding bind(@NonNull android.view.View view) {
        // Uses the default binding component from DataBindingUtil.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static CustomerDashboardViewBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws for any view not tagged as this layout's root, an untagged one included, before a
        // binding is built.
        if (!"layout/customer_dashboard_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomerDashboardViewBinding(bindingComponent, view);
    }
}
