/*
 * Holds one deal and a mask of pending work. The setter and invalidateAll set bits in the mask and
 * ask for a rebind. executeBindings later takes the mask and clears it under the object's lock,
 * then writes the views. The three texts and their alpha are written when either bit is set, but
 * typefaces are set only when bit 2 is set. The constructor captures the views from an already
 * inflated root and queues the first full pass, and the static inflate and bind methods are the
 * ways to get an instance.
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

import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds one row of the big flash deals list: the deal's title, its merchant and the time left.
 * The image is loaded by the list itself. Bit 1 means the deal changed and bit 2 a full rebind;
 * an expired deal's texts are dimmed.
 */
public class BigFlashDealsListItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView BigFlashDealsListItemImage;
    /**
     * Pending-work mask; it is read and written only inside synchronized (this), so a setter on
     * one thread and a binding pass on another can't lose a bit.
     */
    private long mDirtyFlags;
    @Nullable
    private BigFlashDeal mBigFlashDeal;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;

    public BigFlashDealsListItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Five slots: the root, the three tagged texts, and the image found by id at slot 4.
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.BigFlashDealsListItemImage = (ImageView) bindings[4];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Each captured view has its layout tag cleared; setRootTag below then gives the root the
        // binding itself as its tag.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.setRootTag(root);
        // Overwrites the -1 with the full-rebind bit alone, so the first pass writes texts, alpha
        // and typefaces together.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, which drops a pending bit 1, but bit 2 alone still passes
            // the mask-3 test in executeBindings, so the texts are rewritten anyway.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, and again after any setter call.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only the deal variable is accepted; false for any other id tells the caller this layout
        // has no such variable.
        if (BR.bigFlashDeal == variableId) {
            this.setBigFlashDeal((BigFlashDeal) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the deal shown by this row; the views change on the next binding pass.
     */
    public void setBigFlashDeal(@Nullable BigFlashDeal bigFlashDeal) {
        this.mBigFlashDeal = bigFlashDeal;
        synchronized (this) {
            // OR keeps a queued bit 2, so a full rebind that is still pending also applies the
            // typefaces.
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.bigFlashDeal);
        super.requestRebind();
    }

    /**
     * The deal last set, or null.
     */
    @Nullable
    public BigFlashDeal getBigFlashDeal() {
        return this.mBigFlashDeal;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are watched, so edits made inside the deal object appear only after
        // setBigFlashDeal or invalidateAll is called again.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and zeroing in one locked step means a setter that runs while views are
            // being written sets a fresh bit and schedules another pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        BigFlashDeal bigFlashDeal = this.mBigFlashDeal;
        String bigFlashDealTitle = null;
        String bigFlashDealMerchantName = null;
        String bigFlashDealTimeLeft = null;
        boolean bigFlashDealIsExpired = false;
        float textAlpha = 0f;

        if ((dirtyFlags & 3L) != 0L) {
            // A null deal binds null texts at full alpha.
            if (bigFlashDeal != null) {
                bigFlashDealTitle = bigFlashDeal.getTitle();
                bigFlashDealMerchantName = bigFlashDeal.getMerchantName();
                bigFlashDealTimeLeft = bigFlashDeal.getTimeLeft();
                bigFlashDealIsExpired = bigFlashDeal.getIsExpired();
            }
            // Example: an expired deal gives 0.3, so all three texts draw at 30% opacity; a live
            // deal gives 1.0.
            textAlpha = bigFlashDealIsExpired ? 0.3f : 1.0f;
        }

        // After only setBigFlashDeal the mask is 1, so this block runs and the typeface block
        // below is skipped, since 1 & 2 is 0.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, bigFlashDealTitle);
            TextViewBindingAdapter.setText(this.mboundView2, bigFlashDealMerchantName);
            TextViewBindingAdapter.setText(this.mboundView3, bigFlashDealTimeLeft);
            this.mboundView1.setAlpha(textAlpha);
            this.mboundView2.setAlpha(textAlpha);
            this.mboundView3.setAlpha(textAlpha);
        }

        // Typefaces follow the enum: bold title, regular merchant and light time left.
        if ((dirtyFlags & 2L) != 0L) {
            BindingExtensions.setTypefaceType(this.mboundView1, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTypefaceType(this.mboundView2, TypefaceProvider.TypefaceType.RobotoRegular);
            BindingExtensions.setTypefaceType(this.mboundView3, TypefaceProvider.TypefaceType.RobotoLight);
        }
    }

    @NonNull
    public static BigFlashDealsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent from DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BigFlashDealsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (BigFlashDealsListItemBinding) DataBindingUtil.inflate(inflater, R.layout.big_flash_deals_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static BigFlashDealsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BigFlashDealsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent, then goes through bind so the root's tag is checked before
        // construction.
        return bind(inflater.inflate(R.layout.big_flash_deals_list_item, (ViewGroup) null, false), component);
    }

    @NonNull
    public static BigFlashDealsListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static BigFlashDealsListItemBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The constant comparison also rejects an untagged view, because equals with a null
        // argument returns false.
        if (!"layout/big_flash_deals_list_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BigFlashDealsListItemBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the image's id to slot 4, the slot the constructor casts to ImageView; changing one
        // without the other breaks that cast.
        sViewsWithIds.put(R.id.BigFlashDealsListItem_Image, 4);
    }
}
