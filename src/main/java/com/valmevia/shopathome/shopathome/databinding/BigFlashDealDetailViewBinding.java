/*
 * Binds one BigFlashDeal to the views of the big flash deal detail layout. The static inflate and
 * bind methods build an instance, the constructor caches the mapped views, and invalidateAll marks
 * everything dirty. setBigFlashDeal stores the deal, sets a dirty bit and requests a rebind.
 * executeBindings later takes and clears the dirty bits under the instance lock, derives text,
 * colour, alpha and visibility from the deal, and applies them to the views. Expired or invalid
 * deals are dimmed and show the expired views in place of the expiry date.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

public class BigFlashDealDetailViewBinding extends ViewDataBinding  {

    /**
     * Both are null, so mapBindings finds no included layouts and no views mapped by id alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Each public view is cast from a fixed slot of the bindings array in the constructor.
     */
    @NonNull
    public final Button BigFlashDealDetailDealButton;
    @NonNull
    public final TextView BigFlashDealDetailExpireDate;
    @NonNull
    public final TextView BigFlashDealDetailExpired;
    @NonNull
    public final TextView BigFlashDealDetailExpiredMessage;
    @NonNull
    public final TextView BigFlashDealDetailGuidelines;
    @NonNull
    public final ImageView BigFlashDealDetailImage;
    @NonNull
    public final MerchantLogo BigFlashDealDetailMerchantLogo;
    @NonNull
    public final TextView BigFlashDealDetailSavingsAmount;
    @NonNull
    public final ImageButton BigFlashDealDetailShare;
    @NonNull
    public final TextView BigFlashDealDetailTitle;
    /**
     * These views are updated only by executeBindings. Each name's number matches its slot in the
     * bindings array, for example mboundView10 comes from bindings[10].
     */
    @NonNull
    private final ScrollView mboundView0;
    @NonNull
    private final TextView mboundView10;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final TextView mboundView12;
    @NonNull
    private final LinearLayout mboundView15;
    @NonNull
    private final TextView mboundView18;
    @NonNull
    private final TextView mboundView19;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final LinearLayout mboundView7;
    @NonNull
    private final TextView mboundView8;
    @NonNull
    private final LinearLayout mboundView9;

    /**
     * Null is allowed and hides the whole scroll view.
     */
    @Nullable
    private BigFlashDeal mBigFlashDeal;
    /**
     * Pending-change bits, guarded by synchronized(this). Bit 0x1 means the deal changed and bit
     * 0x2 means a full invalidate. executeBindings acts when either bit is set, using the mask
     * 0x3. The initial all-ones value is replaced by 0x2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -0x1L;

    public BigFlashDealDetailViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // mapBindings fills 21 slots from the view tree. The indices used below must match the
        // layout's bound views.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.BigFlashDealDetailDealButton = (Button) bindings[14];
        this.BigFlashDealDetailDealButton.setTag(null);
        this.BigFlashDealDetailExpireDate = (TextView) bindings[1];
        this.BigFlashDealDetailExpireDate.setTag(null);
        this.BigFlashDealDetailExpired = (TextView) bindings[20];
        this.BigFlashDealDetailExpired.setTag(null);
        this.BigFlashDealDetailExpiredMessage = (TextView) bindings[13];
        this.BigFlashDealDetailExpiredMessage.setTag(null);
        this.BigFlashDealDetailGuidelines = (TextView) bindings[16];
        this.BigFlashDealDetailGuidelines.setTag(null);
        this.BigFlashDealDetailImage = (ImageView) bindings[4];
        this.BigFlashDealDetailImage.setTag(null);
        this.BigFlashDealDetailMerchantLogo = (MerchantLogo) bindings[3];
        this.BigFlashDealDetailMerchantLogo.setTag(null);
        this.BigFlashDealDetailSavingsAmount = (TextView) bindings[5];
        this.BigFlashDealDetailSavingsAmount.setTag(null);
        this.BigFlashDealDetailShare = (ImageButton) bindings[17];
        this.BigFlashDealDetailShare.setTag(null);
        this.BigFlashDealDetailTitle = (TextView) bindings[6];
        this.BigFlashDealDetailTitle.setTag(null);
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView15 = (LinearLayout) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView18 = (TextView) bindings[18];
        this.mboundView18.setTag(null);
        this.mboundView19 = (TextView) bindings[19];
        this.mboundView19.setTag(null);
        this.mboundView2 = (ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView7 = (LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (LinearLayout) bindings[9];
        this.mboundView9.setTag(null);
        // Ties this binding to the root view. invalidateAll then schedules a first full bind, so
        // the views show the null-deal state until a deal is set.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so any pending 0x1 bit is dropped. 0x2 alone still
                // passes the 0x3 check, so every view is rewritten anyway.
                mDirtyFlags = 0x2L;
        }
        // This schedules executeBindings rather than running it here.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setter or invalidate call until the next executeBindings clears the bits.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only BR.bigFlashDeal is accepted. Any other id returns false and leaves the binding
     * unchanged.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.bigFlashDeal == variableId) {
            setBigFlashDeal((BigFlashDeal) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setBigFlashDeal(@Nullable BigFlashDeal BigFlashDeal) {
        // The deal is stored before its bit is set, so the pass triggered by this bit reads the
        // new value.
        this.mBigFlashDeal = BigFlashDeal;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding's bigFlashDeal property that it changed.
        notifyPropertyChanged(BR.bigFlashDeal);
        super.requestRebind();
    }
    @Nullable
    public BigFlashDeal getBigFlashDeal() {
        return mBigFlashDeal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never cause a rebind here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the bits together under the lock means a setter that runs during
        // this pass sets its bit after the clear and gets another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The deal is read once into a local. The defaults below are the values used for a null
        // deal: null texts, not valid, not expired and 0 minutes.
        BigFlashDeal bigFlashDeal = mBigFlashDeal;
        boolean bigFlashDealIsExpired = false;
        boolean bigFlashDealValid = false;
        boolean bigFlashDealBucketsMinutes1440 = false;
        long bigFlashDealBucketsMinutes = 0;
        java.lang.String bigFlashDealSavingsAmount = null;
        java.lang.String bigFlashDealDetails = null;
        java.lang.String bigFlashDealCashBack = null;
        java.lang.String bigFlashDealSalePrice = null;
        java.lang.String bigFlashDealOriginalPrice = null;
        java.lang.String bigFlashDealTitle = null;
        java.lang.String bigFlashDealTimeLeft = null;
        java.lang.String bigFlashDealFinalPrice = null;
        java.lang.String bigFlashDealMerchantName = null;
        java.lang.String dealButtonLabel = null;
        float textAlpha = 0f;
        float imageAlpha = 0f;
        float dealButtonAlpha = 0f;
        int validVisibility = 0;
        int scrollViewVisibility = 0;
        int zeroPriceVisibility = 0;
        int expiredVisibility = 0;
        // This is the only default that is not zero. It changes only inside the 0x3 block.
        int expireDateVisibility = View.GONE;
        int expireDateColor = 0;
        boolean showExpired = false;

        // All derived values are computed only when the deal changed or a full invalidate is
        // pending.
        if ((dirtyFlags & 0x3L) != 0) {
                java.lang.String bigFlashDealSalePriceCopy1 = null;

                if (bigFlashDeal != null) {
                    bigFlashDealSavingsAmount = bigFlashDeal.getFormattedSavingsAmount();
                    bigFlashDealSalePriceCopy1 = bigFlashDeal.getSalePrice();
                    bigFlashDealDetails = bigFlashDeal.getDetails();
                    bigFlashDealCashBack = bigFlashDeal.getCashBack();
                    bigFlashDealSalePrice = bigFlashDeal.getSalePrice();
                    bigFlashDealOriginalPrice = bigFlashDeal.getOriginalPrice();
                    bigFlashDealIsExpired = bigFlashDeal.getIsExpired();
                    bigFlashDealTitle = bigFlashDeal.getTitle();
                    bigFlashDealTimeLeft = bigFlashDeal.getTimeLeft();
                    bigFlashDealFinalPrice = bigFlashDeal.getFinalPrice();
                    bigFlashDealBucketsMinutes = bigFlashDeal.getMinutesRemaining();
                    bigFlashDealValid = bigFlashDeal.getIsValidDeal();
                    bigFlashDealMerchantName = bigFlashDeal.getMerchantName();
                }

                // The bits ORed into dirtyFlags record which branch each condition took, and later
                // checks read them back. For example, 0x1000000 means not expired and 0x40000
                // means 1440 minutes or fewer.
                dirtyFlags |= bigFlashDealIsExpired ? (0x80L | 0x2000000L) : (0x40L | 0x1000000L);
                dirtyFlags |= bigFlashDealValid ? 0x800000L : 0x400000L;
                dirtyFlags |= bigFlashDeal != null ? 0x20000L : 0x10000L;

                // The sale price is compared as formatted text. "$0.00" hides mboundView9, while
                // "$4.99" or a null price leaves it visible.
                boolean bigFlashDealZeroSalePrice = bigFlashDealSalePriceCopy1 != null
                        ? bigFlashDealSalePriceCopy1.equals("$0.00") : false;
                dirtyFlags |= bigFlashDealZeroSalePrice ? 0x8000000L : 0x4000000L;

                textAlpha = bigFlashDealIsExpired ? 0.3f : 1.0f;
                // 1440 minutes is one day. This threshold picks the expiry-date colour further
                // down.
                bigFlashDealBucketsMinutes1440 = bigFlashDealBucketsMinutes > 1440;
                validVisibility = bigFlashDealValid ? View.VISIBLE : View.GONE;
                scrollViewVisibility = bigFlashDeal != null ? View.VISIBLE : View.GONE;
                dirtyFlags |= bigFlashDealBucketsMinutes1440 ? 0x80000L : 0x40000L;
                zeroPriceVisibility = bigFlashDealZeroSalePrice ? View.GONE : View.VISIBLE;
        }
        // not expired but no longer valid
        if ((dirtyFlags & 0x1000000L) != 0 && !bigFlashDealValid) {
            showExpired = true;
        }
        // Runs only for 1440 minutes or fewer. For example, 90 minutes gives pink, while 0 or a
        // negative count gives coral.
        if ((dirtyFlags & 0x40000L) != 0) {
                boolean bigFlashDealMinutesLeft = bigFlashDealBucketsMinutes > 0;
                dirtyFlags |= bigFlashDealMinutesLeft ? 0x2000L : 0x1000L;
                expireDateColor = bigFlashDealMinutesLeft
                        ? getColorFromResource(BigFlashDealDetailExpireDate, R.color.sah_pink)
                        : getColorFromResource(BigFlashDealDetailExpireDate, R.color.sah_coral);
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // Above 1440 minutes the 0x40000 branch never ran, so translucent black is the
                // only colour set. For example, 2000 minutes gives black at 60 percent.
                if (bigFlashDealBucketsMinutes1440) {
                    expireDateColor = getColorFromResource(BigFlashDealDetailExpireDate, R.color.black_translucent_60);
                }
                // An expired deal shows the expired state whether or not it is valid.
                if (bigFlashDealIsExpired) {
                    showExpired = true;
                }
                // As at 276, these OR-ed bits only record which branch showExpired took. Every
                // value they stand for is computed from showExpired directly below.
                dirtyFlags |= showExpired
                        ? (0x8L | 0x200L | 0x8000L | 0x200000L | 0x20000000L)
                        : (0x4L | 0x100L | 0x4000L | 0x100000L | 0x10000000L);

                // The dual_pane flag comes from resources. Expired in dual pane keeps the get-deal
                // label but dims the button to 0.3. Expired in single pane switches to the
                // all-deals label at full alpha. A deal that is not expired gets the get-deal
                // label at 1.0.
                boolean expiredDualPane = showExpired
                        ? BigFlashDealDetailDealButton.getResources().getBoolean(R.bool.dual_pane) : false;
                expiredVisibility = showExpired ? View.VISIBLE : View.GONE;
                // The deal image and merchant logo are dimmed to 0.3 when the expired state shows.
                imageAlpha = showExpired ? 0.3f : 1.0f;
                // Exactly one of the expired views and the expiry date is visible at a time.
                // mboundView2 follows the expiry date.
                expireDateVisibility = showExpired ? View.GONE : View.VISIBLE;
                boolean showAllDeals = showExpired
                        && !BigFlashDealDetailDealButton.getResources().getBoolean(R.bool.dual_pane);

                dirtyFlags |= expiredDualPane ? 0x20L : 0x10L;
                dirtyFlags |= showAllDeals ? 0x800L : 0x400L;

                dealButtonAlpha = expiredDualPane ? 0.3f : 1.0f;
                dealButtonLabel = showAllDeals
                        ? BigFlashDealDetailDealButton.getResources().getString(R.string.label_big_flash_deal_all_deals)
                        : BigFlashDealDetailDealButton.getResources().getString(R.string.label_big_flash_deal_get_deal);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Alpha is applied only when the build SDK is HONEYCOMB or later. Older platforms keep
            // whatever alpha the views already have.
            if(getBuildSdkInt() >= Build.VERSION_CODES.HONEYCOMB) {

                BigFlashDealDetailDealButton.setAlpha(dealButtonAlpha);
                BigFlashDealDetailGuidelines.setAlpha(textAlpha);
                BigFlashDealDetailImage.setAlpha(imageAlpha);
                BigFlashDealDetailMerchantLogo.setAlpha(imageAlpha);
                BigFlashDealDetailSavingsAmount.setAlpha(textAlpha);
                BigFlashDealDetailShare.setAlpha(textAlpha);
                BigFlashDealDetailTitle.setAlpha(textAlpha);
                mboundView18.setAlpha(textAlpha);
                mboundView19.setAlpha(textAlpha);
                mboundView7.setAlpha(textAlpha);
            }

            TextViewBindingAdapter.setText(this.BigFlashDealDetailDealButton, dealButtonLabel);
            TextViewBindingAdapter.setText(this.BigFlashDealDetailExpireDate, bigFlashDealTimeLeft);
            this.BigFlashDealDetailExpireDate.setTextColor(expireDateColor);
            this.BigFlashDealDetailExpireDate.setVisibility(expireDateVisibility);
            this.BigFlashDealDetailExpired.setVisibility(expiredVisibility);
            this.BigFlashDealDetailExpiredMessage.setVisibility(expiredVisibility);
            // The merchant name is passed to setContentDescriptionToast for both the deal image
            // and mboundView2.
            BindingExtensions.setContentDescriptionToast(this.BigFlashDealDetailImage, bigFlashDealMerchantName);
            TextViewBindingAdapter.setText(this.BigFlashDealDetailSavingsAmount, bigFlashDealSavingsAmount);
            // validVisibility hides the savings amount, title and mboundView7, 15, 18 and 19 for
            // invalid deals, including a null deal.
            this.BigFlashDealDetailSavingsAmount.setVisibility(validVisibility);
            TextViewBindingAdapter.setText(this.BigFlashDealDetailTitle, bigFlashDealTitle);
            this.BigFlashDealDetailTitle.setVisibility(validVisibility);
            // A null deal hides the entire scroll view.
            this.mboundView0.setVisibility(scrollViewVisibility);
            TextViewBindingAdapter.setText(this.mboundView10, bigFlashDealSalePrice);
            TextViewBindingAdapter.setText(this.mboundView11, bigFlashDealCashBack);
            TextViewBindingAdapter.setText(this.mboundView12, bigFlashDealFinalPrice);
            this.mboundView15.setVisibility(validVisibility);
            this.mboundView18.setVisibility(validVisibility);
            TextViewBindingAdapter.setText(this.mboundView19, bigFlashDealDetails);
            this.mboundView19.setVisibility(validVisibility);
            BindingExtensions.setContentDescriptionToast(this.mboundView2, bigFlashDealMerchantName);
            this.mboundView2.setVisibility(expireDateVisibility);
            this.mboundView7.setVisibility(validVisibility);
            TextViewBindingAdapter.setText(this.mboundView8, bigFlashDealOriginalPrice);
            this.mboundView9.setVisibility(zeroPriceVisibility);
        }
    }
    @NonNull
    public static BigFlashDealDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // The overloads that take no component use DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BigFlashDealDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<BigFlashDealDetailViewBinding>inflate(inflater, R.layout.big_flash_deal_detail_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static BigFlashDealDetailViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BigFlashDealDetailViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the tag check below applies.
        return bind(inflater.inflate(R.layout.big_flash_deal_detail_view, null, false), bindingComponent);
    }
    @NonNull
    public static BigFlashDealDetailViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static BigFlashDealDetailViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view whose tag is not this layout's marker, throwing a RuntimeException that
        // includes the tag it found.
        if (!"layout/big_flash_deal_detail_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new BigFlashDealDetailViewBinding(bindingComponent, view);
    }
}
