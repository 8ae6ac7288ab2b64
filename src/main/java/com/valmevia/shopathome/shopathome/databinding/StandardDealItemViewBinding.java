/*
 * Binds one deal item layout to a StandardDealViewModel and an observable options object, and
 * turns their values into text, visibility, colours, backgrounds, margins and sizes on a fixed set
 * of views. The two setters and the options field callbacks OR bits into a dirty mask and request
 * a rebind. executeBindings takes a snapshot of the masks under a lock, clears them, computes only
 * the values whose bits are set, and applies them view group by view group. The constructor maps
 * the inflated tree into typed fields and marks everything dirty, so the first pass fills every
 * view. The static inflate and bind methods are the entry points, and bind refuses a view whose
 * root tag does not match this layout.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.TutorialCoachMark.CoachMarkView;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

/**
 * Holds direct references to the layout's views and the two bound variables. Bit 0x1 marks a new
 * options object, 0x2 a new view model, and 0x20 a full invalidation. Every group of derived
 * values is guarded by a mask built from these bits plus the options field bits.
 */
public class StandardDealItemViewBinding extends ViewDataBinding {

    /**
     * Null means the layout has no included child layouts, so mapBindings creates no nested
     * bindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Lists views that mapBindings must place by id rather than by binding tag, mapped to their
     * slot in the bindings array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the overlay is registered, at slot 11, the last of the 12 slots the constructor
        // asks for.
        sViewsWithIds = new SparseIntArray();
        // The overlay is never touched by executeBindings, so it is only stored and its tag is
        // left alone.
        sViewsWithIds.put(R.id.StandardDeal_Overlay, 11);
    }
    // views
    @NonNull
    public final CoachMarkView StandardDealCoachMark;
    /**
     * Sized, given margins and shown or hidden from the options in the 0x21 group of
     * executeBindings.
     */
    @NonNull
    public final MerchantLogo StandardDealMerchantImage;
    /**
     * Exposed to callers only; no binding expression changes it.
     */
    @NonNull
    public final View StandardDealOverlay;
    /**
     * Root view; gets small padding on all sides in grid presentation and none in list
     * presentation.
     */
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Content row whose orientation, background drawable and padding switch between grid and list
     * and with the selected state.
     */
    @NonNull
    private final LinearLayout mboundView1;
    /**
     * Details container; its left margin and gravity depend on grid mode and on whether the logo
     * is shown.
     */
    @NonNull
    private final LinearLayout mboundView3;
    /**
     * Title text, shown only when the model has a deal and the title is not blank.
     */
    @NonNull
    private final TextView mboundView4;
    /**
     * Expiration date text, shown under the same rule as the title.
     */
    @NonNull
    private final TextView mboundView5;
    /**
     * Cash back text; its colour follows selection and its visibility follows
     * options.getShowCashBack and a non-blank string.
     */
    @NonNull
    private final TextView mboundView6;
    /**
     * Coupon count text, shown only when the model has no deal and the count string is not blank.
     */
    @NonNull
    private final TextView mboundView7;
    /**
     * Favorite merchant indicator; only its visibility is bound.
     */
    @NonNull
    private final View mboundView8;
    /**
     * Saved deal indicator; only its visibility is bound.
     */
    @NonNull
    private final View mboundView9;
    // variables
    @Nullable
    private StandardDealViewHolder.Options mOptions;
    /**
     * Unlike options, this field is not registered for change callbacks. A change inside the model
     * reaches the views only after setStandardDealViewModel or invalidateAll is called again.
     */
    @Nullable
    private StandardDealViewModel mStandardDealViewModel;

    /**
     * Passing 1 to super reserves one observable slot, and setOptions uses it as slot 0. The
     * constructor must run on an inflated tree of this exact layout, because the casts below
     * depend on the slot indexes.
     */
    public StandardDealItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        // Collects the views into an array of 12 slots, 0 to 11, indexed by the tag each view
        // carries in the layout, plus the overlay registered by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.StandardDealCoachMark = (CoachMarkView) bindings[10];
        // Clears the tag that mapBindings used to find the view, so the view's tag is free again
        // after mapping.
        this.StandardDealCoachMark.setTag(null);
        this.StandardDealMerchantImage = (MerchantLogo) bindings[2];
        this.StandardDealMerchantImage.setTag(null);
        // Found through sViewsWithIds, not by tag, so there is no binding tag to clear here.
        this.StandardDealOverlay = (View) bindings[11];
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (View) bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (View) bindings[9];
        this.mboundView9.setTag(null);
        // Tags the root with this binding so it can be found again from the view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills every view, including the
        // typefaces that only the 0x20 bit applies.
        invalidateAll();
    }

    /**
     * Starts with all bits set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll replaces the value with 0x20.
     */
    private long mDirtyFlags = -1;
    /**
     * A second word for the intermediate branch bits that do not fit in the first 64. Outside
     * executeBindings it only ever holds all bits (at creation) or zero.
     */
    private long mDirtyFlags_1 = -1;

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is part of every mask that executeBindings tests (0x21, 0x22, 0x23, 0x25,
                // 0x29, 0x31 and 0x20 itself), so this one bit reruns every group.
                mDirtyFlags = 0x20L;
                mDirtyFlags_1 = 0x0L;
        }
        // Schedules the pass rather than running it, so a later setter call before the frame only
        // adds bits to the same pending pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads both words under the same lock that the setters and executeBindings use, so a
        // half-cleared mask is never seen.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
            if (mDirtyFlags_1 != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only the view model and the options are taken. Any other id is refused and reported as
        // not set.
        if (BR.standardDealViewModel == variableId) {
            // The cast fails with a ClassCastException if the id matches but the object has
            // another type.
            setStandardDealViewModel((StandardDealViewModel) variable);
        }
        else if (BR.options == variableId) {
            setOptions((StandardDealViewHolder.Options) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x2, which reaches the 0x22 and 0x23 groups: the texts, the visibilities that
     * depend on the deal, the coach mark, the cash back margin and the content padding.
     */
    public void setStandardDealViewModel(@Nullable StandardDealViewModel StandardDealViewModel) {
        this.mStandardDealViewModel = StandardDealViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.standardDealViewModel);
        // Rebinding is scheduled, not immediate, so several setter calls before the next pass
        // merge into one executeBindings.
        super.requestRebind();
    }
    @Nullable
    public StandardDealViewModel getStandardDealViewModel() {
        return mStandardDealViewModel;
    }
    /**
     * Sets bit 0x1, which is part of every options-driven mask, so a new options object recomputes
     * all layout, colour and indicator values.
     */
    public void setOptions(@Nullable StandardDealViewHolder.Options Options) {
        // Runs before the field is stored. It moves the change listener in slot 0 from the old
        // options object to the new one, and drops the listener when null is passed, so later
        // field changes arrive through onFieldChange.
        updateRegistration(0, Options);
        this.mOptions = Options;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.options);
        super.requestRebind();
    }
    @Nullable
    public StandardDealViewHolder.Options getOptions() {
        return mOptions;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0 is ever registered, the one setOptions fills. A true result tells the
        // binding base class to schedule a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeOptions((StandardDealViewHolder.Options) object, fieldId);
        }
        return false;
    }
    // field changes on options: 0x4 selected, 0x8 merchant favorite, 0x10 deal saved
    private boolean onChangeOptions(StandardDealViewHolder.Options Options, int fieldId) {
        // BR._all means the whole Options object changed. It marks 0x1, which recomputes every
        // value that depends on options.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.selected) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.merchantIsFavorite) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == BR.dealIsSaved) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        // Any other options property, such as grid presentation or showing the logo, sets no bit
        // here and triggers no rebind. Those changes appear only after setOptions or
        // invalidateAll.
        return false;
    }

    /**
     * Copies and clears both dirty words under the lock, then works on the local copies. A bit set
     * by another thread during the pass lands in the cleared fields and triggers the next pass
     * instead of being lost. Besides the input bits, the method ORs local branch bits into the
     * copies (for example 0x200 when the model has a deal). Later steps test those bits to decide
     * which derived values need computing at all.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long dirtyFlags_1 = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
            dirtyFlags_1 = mDirtyFlags_1;
            mDirtyFlags_1 = 0;
        }
        // Each variable is read once, so the whole pass works on one consistent pair even if a
        // setter runs meanwhile.
        StandardDealViewModel standardDealViewModel = mStandardDealViewModel;
        StandardDealViewHolder.Options options = mOptions;

        boolean standardDealViewModelHasDeal = false;
        boolean standardDealViewModelHasNoDeal = false;
        boolean cashBackStringNotEmpty = false;
        float cashBackMarginTop = 0;
        int coachMarkVisibility = 0;
        String standardDealViewModelGetCashBackString = null;
        String standardDealViewModelGetTitle = null;
        String standardDealViewModelGetCouponCountString = null;
        String standardDealViewModelGetExpirationDateString = null;
        // Mask 0x23 covers the model, the options and a full invalidation. The cash back string is
        // read even when only the options changed, because its visibility also depends on
        // options.getShowCashBack.
        if ((dirtyFlags & 0x23L) != 0) {
            if ((dirtyFlags & 0x22L) != 0) {
                boolean standardDealViewModelGetSuppressCoachMark = false;
                // With a null model, the defaults stand: hasDeal false, the coach mark not
                // suppressed and all strings null. So a null model leaves the coach mark visible
                // and hides the title, the date and the coupon count.
                if (standardDealViewModel != null) {
                    standardDealViewModelHasDeal = standardDealViewModel.hasDeal();
                    standardDealViewModelGetSuppressCoachMark = standardDealViewModel.getSuppressCoachMark();
                    standardDealViewModelGetCouponCountString = standardDealViewModel.getCouponCountString();
                    standardDealViewModelGetTitle = standardDealViewModel.getTitle();
                    standardDealViewModelGetExpirationDateString = standardDealViewModel.getExpirationDateString();
                }
                if((dirtyFlags & 0x22L) != 0) {
                    if(standardDealViewModelHasDeal) {
                            // These bits record the has-deal branch. 0x200 later enables the title
                            // check and 0x8000000 the expiration check; the no-deal bits enable
                            // the coupon count check instead.
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000000L;
                            dirtyFlags_1 |= 0x2L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000000L;
                            dirtyFlags_1 |= 0x1L;
                    }
                }
                if((dirtyFlags & 0x22L) != 0) {
                    if(standardDealViewModelGetSuppressCoachMark) {
                            dirtyFlags |= 0x800000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000000000L;
                    }
                }

                standardDealViewModelHasNoDeal = !standardDealViewModelHasDeal;
                // Small top margin above the cash back text only when there is a deal; otherwise
                // zero.
                cashBackMarginTop = standardDealViewModelHasDeal ? mboundView6.getResources().getDimension(R.dimen.Form_ItemPadding_Small) : 0;
                coachMarkVisibility = standardDealViewModelGetSuppressCoachMark ? View.GONE : View.VISIBLE;
                if((dirtyFlags & 0x22L) != 0) {
                    if(standardDealViewModelHasNoDeal) {
                            // Bit 0x8 of the second word lets the coupon count string be trimmed
                            // only when there is no deal, the only case where it can be shown.
                            dirtyFlags_1 |= 0x8L;
                    }
                    else {
                            dirtyFlags_1 |= 0x4L;
                    }
                }
            }

            if (standardDealViewModel != null) {
                standardDealViewModelGetCashBackString = standardDealViewModel.getCashBackString();
            }
            String cashBackStringTrim = (standardDealViewModelGetCashBackString != null) ? standardDealViewModelGetCashBackString.trim() : null;
            // Trims before measuring, so null, an empty string or a whitespace-only string such as
            // "  " all count as empty.
            cashBackStringNotEmpty = ((cashBackStringTrim != null) ? cashBackStringTrim.length() : 0) > 0;
            if((dirtyFlags & 0x23L) != 0) {
                if(cashBackStringNotEmpty) {
                        // The top bit records a non-blank cash back string, and only then is
                        // options.getShowCashBack read further down.
                        dirtyFlags |= 0x8000000000000000L;
                }
                else {
                        dirtyFlags |= 0x4000000000000000L;
                }
            }
        }

        boolean optionsGetDealIsSaved = false;
        boolean optionsGetSelected = false;
        boolean optionsGetGridViewPresentation = false;
        boolean optionsGetMerchantIsFavorite = false;
        boolean optionsGetShowMerchantLogo = false;
        int mboundView4TextColor = 0;
        int mboundView5TextColor = 0;
        int mboundView6TextColor = 0;
        int mboundView7TextColor = 0;
        float rootPadding = 0;
        int contentOrientation = 0;
        float merchantImageMarginTop = 0;
        float merchantImageMarginBottom = 0;
        int merchantImageHeightDp = 0;
        int merchantImageWidthDp = 0;
        int detailsGravity = 0;
        int merchantImageVisibility = 0;
        // 0x3f is any of the six input bits, so every options-dependent group below is skipped on
        // a pass with no relevant change.
        if ((dirtyFlags & 0x3fL) != 0) {
            // Mask 0x31 covers new options, a dealIsSaved change or a full invalidation.
            if ((dirtyFlags & 0x31L) != 0) {
                if (options != null) {
                    optionsGetDealIsSaved = options.getDealIsSaved();
                }
                if((dirtyFlags & 0x31L) != 0) {
                    if(optionsGetDealIsSaved) {
                            // Records that the deal is saved. The suppress check for the saved
                            // indicator is only read when this bit is set.
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
            }

            if ((dirtyFlags & 0x25L) != 0) {
                if (options != null) {
                    optionsGetSelected = options.getSelected();
                }
                if((dirtyFlags_1 & 0x80L) != 0) {
                    if(optionsGetSelected) {
                            dirtyFlags |= 0x2000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                    }
                }
                if((dirtyFlags & 0x25L) != 0) {
                    if(optionsGetSelected) {
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x8000000000L;
                            dirtyFlags |= 0x200000000000000L;
                            dirtyFlags_1 |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x4000000000L;
                            dirtyFlags |= 0x100000000000000L;
                            dirtyFlags_1 |= 0x10L;
                    }
                }
                if((dirtyFlags_1 & 0x40L) != 0) {
                    if(optionsGetSelected) {
                            dirtyFlags |= 0x200000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100000000000L;
                    }
                }

                // Selected items get white text on all four text views. Unselected ones use
                // translucent black, except the cash back text, which keeps its own colour.
                mboundView7TextColor = optionsGetSelected ? getColorFromResource(mboundView7, android.R.color.white) : getColorFromResource(mboundView7, R.color.black_translucent_60);
                mboundView4TextColor = optionsGetSelected ? getColorFromResource(mboundView4, android.R.color.white) : getColorFromResource(mboundView4, R.color.black_translucent_60);
                mboundView5TextColor = optionsGetSelected ? getColorFromResource(mboundView5, android.R.color.white) : getColorFromResource(mboundView5, R.color.black_translucent_60);
                mboundView6TextColor = optionsGetSelected ? getColorFromResource(mboundView6, android.R.color.white) : getColorFromResource(mboundView6, R.color.sah_cashback);
            }

            // Mask 0x27 adds the model and selected bits to the options bits, because grid mode
            // feeds the content padding (0x23) and the background choice (0x25) as well as the
            // layout values (0x21).
            if ((dirtyFlags & 0x27L) != 0) {
                if (options != null) {
                    optionsGetGridViewPresentation = options.getGridViewPresentation();
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(optionsGetGridViewPresentation) {
                            dirtyFlags |= 0x80L;
                            dirtyFlags |= 0x8000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x2000000000000L;
                            dirtyFlags |= 0x8000000000000L;
                            dirtyFlags |= 0x80000000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x1000000000L;
                            dirtyFlags |= 0x1000000000000L;
                            dirtyFlags |= 0x4000000000000L;
                            dirtyFlags |= 0x40000000000000L;
                    }
                }
                if((dirtyFlags & 0x23L) != 0) {
                    if(optionsGetGridViewPresentation) {
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            // The list branch sets 0x10000000000, which later makes the pass
                            // re-read hasDeal from the model for the list padding rule.
                            dirtyFlags |= 0x10000000000L;
                    }
                }
                if((dirtyFlags & 0x25L) != 0) {
                    if(optionsGetGridViewPresentation) {
                            dirtyFlags_1 |= 0x80L;
                    }
                    else {
                            dirtyFlags_1 |= 0x40L;
                    }
                }

                if((dirtyFlags & 0x21L) != 0) {
                    // Grid mode uses a vertical content row, a 140 by 105 dp logo with top and
                    // bottom margins, centred details and padding on the root. List mode uses a
                    // horizontal row, a 96 by 72 dp logo, no logo margins, left-aligned details
                    // and no root padding.
                    rootPadding = optionsGetGridViewPresentation ? mboundView0.getResources().getDimension(R.dimen.Form_ItemPadding_Small) : 0;
                    merchantImageHeightDp = optionsGetGridViewPresentation ? 105 : 72;
                    contentOrientation = optionsGetGridViewPresentation ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
                    merchantImageMarginTop = optionsGetGridViewPresentation ? StandardDealMerchantImage.getResources().getDimension(R.dimen.Form_ItemPadding_MediumSmall) : 0;
                    detailsGravity = optionsGetGridViewPresentation ? Gravity.CENTER : Gravity.LEFT;
                    merchantImageMarginBottom = optionsGetGridViewPresentation ? StandardDealMerchantImage.getResources().getDimension(R.dimen.Form_ItemPadding_Medium) : 0;
                    merchantImageWidthDp = optionsGetGridViewPresentation ? 140 : 96;
                }
            }

            // Mask 0x29 covers new options, a merchantIsFavorite change or a full invalidation.
            if ((dirtyFlags & 0x29L) != 0) {
                if (options != null) {
                    optionsGetMerchantIsFavorite = options.getMerchantIsFavorite();
                }
                if((dirtyFlags & 0x29L) != 0) {
                    if(optionsGetMerchantIsFavorite) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
            }

            // Logo visibility is recomputed only for new options or a full invalidation, since
            // showMerchantLogo has no bit of its own.
            if ((dirtyFlags & 0x21L) != 0) {
                if (options != null) {
                    optionsGetShowMerchantLogo = options.getShowMerchantLogo();
                }
                if((dirtyFlags & 0x21L) != 0) {
                    if(optionsGetShowMerchantLogo) {
                            dirtyFlags |= 0x800000000L;
                            dirtyFlags |= 0x800000000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                            dirtyFlags |= 0x400000000000L;
                    }
                }

                merchantImageVisibility = optionsGetShowMerchantLogo ? View.VISIBLE : View.GONE;
            }
        }

        // Bit 0x80000000000 is set only when the deal is saved. A null options object counts as
        // not suppressing the indicator.
        boolean showSavedDealIndicator = (dirtyFlags & 0x80000000000L) != 0
                && (options != null ? !options.getSuppressSavedDealIndicator() : true);

        Drawable gridBackground = null;
        // Bit 0x80 of the second word is set only on the grid branch, so the grid drawable is
        // loaded only when grid mode may use it.
        if((dirtyFlags_1 & 0x80L) != 0) {
            if(optionsGetSelected) {
                    gridBackground = getDrawableFromResource(mboundView1, R.drawable.standard_deal_grid_background_selected);
            }
            else {
                    gridBackground = getDrawableFromResource(mboundView1, R.drawable.standard_deal_grid_background);
            }
        }

        // Starts from the show-logo bit and list mode; it is forced to false again below when the
        // logo is hidden.
        boolean listWithMerchantLogo = (dirtyFlags & 0x800000000L) != 0 && !optionsGetGridViewPresentation;

        // When only the options changed, the 0x22 block above was skipped and hasDeal is still
        // false. Re-reading it here gives the list padding rule at the content padding step the
        // real value.
        if((dirtyFlags & 0x10000000000L) != 0) {
                if(standardDealViewModel != null) {
                    standardDealViewModelHasDeal = standardDealViewModel.hasDeal();
                }
            if((dirtyFlags & 0x22L) != 0) {
                if(standardDealViewModelHasDeal) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags_1 |= 0x2L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags_1 |= 0x1L;
                }
            }
        }

        boolean couponCountStringNotEmpty = false;
        if((dirtyFlags_1 & 0x8L) != 0) {
            String couponCountStringTrim = (standardDealViewModelGetCouponCountString != null) ? standardDealViewModelGetCouponCountString.trim() : null;
            couponCountStringNotEmpty = ((couponCountStringTrim != null) ? couponCountStringTrim.length() : 0) > 0;
        }

        boolean showFavoriteMerchantIndicator = (dirtyFlags & 0x800L) != 0
                && (options != null ? !options.getSuppressFavoriteMerchantIndicator() : true);

        Drawable listBackground = null;
        // Bit 0x40 of the second word marks list mode, so only then is a list background loaded.
        if((dirtyFlags_1 & 0x40L) != 0) {
            if(optionsGetSelected) {
                    listBackground = getDrawableFromResource(mboundView1, R.drawable.standard_deal_background_selected);
            }
            else {
                    listBackground = getDrawableFromResource(mboundView1, R.drawable.standard_deal_background);
            }
        }

        boolean optionsGetShowCashBack = false;
        // Reads showCashBack only when the cash back string is non-blank; otherwise the text stays
        // hidden and the option is never consulted.
        if((dirtyFlags & 0x8000000000000000L) != 0 && options != null) {
            optionsGetShowCashBack = options.getShowCashBack();
        }

        int favoriteMerchantIndicatorVisibility = 0;
        if((dirtyFlags & 0x29L) != 0) {
            // Guards against the favorite flag being false. Example: favorite true and suppression
            // true gives false, so the indicator is GONE.
            if(!optionsGetMerchantIsFavorite) {
                showFavoriteMerchantIndicator = false;
            }
            if((dirtyFlags & 0x29L) != 0) {
                if(showFavoriteMerchantIndicator) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }
            favoriteMerchantIndicatorVisibility = showFavoriteMerchantIndicator ? View.VISIBLE : View.GONE;
        }

        float detailsMarginLeft = 0;
        if((dirtyFlags & 0x21L) != 0) {
            if(!optionsGetShowMerchantLogo) {
                listWithMerchantLogo = false;
            }
            if((dirtyFlags & 0x21L) != 0) {
                if(listWithMerchantLogo) {
                        dirtyFlags |= 0x20000000000000L;
                }
                else {
                        dirtyFlags |= 0x10000000000000L;
                }
            }
            // The details get a left margin only in list mode with the logo shown. In grid mode or
            // without the logo the margin is 0.
            detailsMarginLeft = listWithMerchantLogo ? mboundView3.getResources().getDimension(R.dimen.Form_ItemPadding_MediumSmall) : 0;
        }

        float contentPadding = 0;
        int cashBackVisibility = 0;
        if((dirtyFlags & 0x23L) != 0) {
            // Grid mode always uses the larger content padding. List mode uses it only when the
            // model has a deal, so a list item without a deal gets the small padding.
            boolean largeContentPadding = optionsGetGridViewPresentation ? true : standardDealViewModelHasDeal;
            // Cash back is visible only when both the string is non-blank and the options ask to
            // show it; a null options object leaves it hidden.
            if(!cashBackStringNotEmpty) {
                optionsGetShowCashBack = false;
            }
            if((dirtyFlags & 0x23L) != 0) {
                if(largeContentPadding) {
                        dirtyFlags |= 0x2000000000000000L;
                }
                else {
                        dirtyFlags |= 0x1000000000000000L;
                }
            }
            if((dirtyFlags & 0x23L) != 0) {
                if(optionsGetShowCashBack) {
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x10000000L;
                }
            }
            contentPadding = largeContentPadding ? mboundView1.getResources().getDimension(R.dimen.Form_ItemPadding_MediumSmall) : mboundView1.getResources().getDimension(R.dimen.Form_ItemPadding_Small);
            cashBackVisibility = optionsGetShowCashBack ? View.VISIBLE : View.GONE;
        }

        int savedDealIndicatorVisibility = 0;
        if((dirtyFlags & 0x31L) != 0) {
            // The indicator needs both the saved flag and no suppression. Example: saved true and
            // suppression false gives VISIBLE; saved false gives GONE whatever the suppression
            // flag says.
            if(!optionsGetDealIsSaved) {
                showSavedDealIndicator = false;
            }
            if((dirtyFlags & 0x31L) != 0) {
                if(showSavedDealIndicator) {
                        dirtyFlags |= 0x200000000L;
                }
                else {
                        dirtyFlags |= 0x100000000L;
                }
            }
            savedDealIndicatorVisibility = showSavedDealIndicator ? View.VISIBLE : View.GONE;
        }

        int couponCountVisibility = 0;
        if((dirtyFlags & 0x22L) != 0) {
            // The coupon count shows only without a deal. With a deal it is forced to hidden even
            // when the string is not blank.
            if(!standardDealViewModelHasNoDeal) {
                couponCountStringNotEmpty = false;
            }
            if((dirtyFlags & 0x22L) != 0) {
                if(couponCountStringNotEmpty) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            couponCountVisibility = couponCountStringNotEmpty ? View.VISIBLE : View.GONE;
        }

        Drawable contentBackground = null;
        if((dirtyFlags & 0x25L) != 0) {
            // Only one of the two drawables was loaded, so the choice here matches the grid or
            // list bit that loaded it.
            contentBackground = optionsGetGridViewPresentation ? gridBackground : listBackground;
        }

        boolean expirationDateStringNotEmpty = false;
        // Bit 0x8000000 is set only when the model has a deal, so the date string is trimmed only
        // in that case.
        if((dirtyFlags & 0x8000000L) != 0) {
            String expirationDateStringTrim = (standardDealViewModelGetExpirationDateString != null) ? standardDealViewModelGetExpirationDateString.trim() : null;
            expirationDateStringNotEmpty = ((expirationDateStringTrim != null) ? expirationDateStringTrim.length() : 0) > 0;
        }

        boolean titleNotEmpty = false;
        if((dirtyFlags & 0x200L) != 0) {
            String titleTrim = (standardDealViewModelGetTitle != null) ? standardDealViewModelGetTitle.trim() : null;
            titleNotEmpty = ((titleTrim != null) ? titleTrim.length() : 0) > 0;
        }

        int titleVisibility = 0;
        int expirationDateVisibility = 0;
        if((dirtyFlags & 0x22L) != 0) {
            // With no deal, the title and the date are hidden regardless of their text.
            if(!standardDealViewModelHasDeal) {
                titleNotEmpty = false;
            }
            if(!standardDealViewModelHasDeal) {
                expirationDateStringNotEmpty = false;
            }
            if((dirtyFlags & 0x22L) != 0) {
                if(titleNotEmpty) {
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40000L;
                }
            }
            if((dirtyFlags & 0x22L) != 0) {
                if(expirationDateStringNotEmpty) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            titleVisibility = titleNotEmpty ? View.VISIBLE : View.GONE;
            expirationDateVisibility = expirationDateStringNotEmpty ? View.VISIBLE : View.GONE;
        }

        // Each group is applied only when its mask matched. A selection change alone (0x4) touches
        // just the background and the text colours.
        if((dirtyFlags & 0x22L) != 0) {
            this.StandardDealCoachMark.setVisibility(coachMarkVisibility);
            TextViewBindingAdapter.setText(this.mboundView4, standardDealViewModelGetTitle);
            this.mboundView4.setVisibility(titleVisibility);
            TextViewBindingAdapter.setText(this.mboundView5, standardDealViewModelGetExpirationDateString);
            this.mboundView5.setVisibility(expirationDateVisibility);
            // The cash back margin and text are applied on model changes, but its visibility is
            // applied in the 0x23 group, because that visibility also depends on options.
            BindingExtensions.setLayoutMarginTop(this.mboundView6, cashBackMarginTop);
            TextViewBindingAdapter.setText(this.mboundView6, standardDealViewModelGetCashBackString);
            TextViewBindingAdapter.setText(this.mboundView7, standardDealViewModelGetCouponCountString);
            this.mboundView7.setVisibility(couponCountVisibility);
        }
        if((dirtyFlags & 0x21L) != 0) {
            BindingExtensions.setLayoutMarginBottom(this.StandardDealMerchantImage, merchantImageMarginBottom);
            BindingExtensions.setLayoutMarginTop(this.StandardDealMerchantImage, merchantImageMarginTop);
            this.StandardDealMerchantImage.setVisibility(merchantImageVisibility);
            BindingExtensions.setLayoutHeightDP(this.StandardDealMerchantImage, merchantImageHeightDp);
            BindingExtensions.setLayoutWidthDP(this.StandardDealMerchantImage, merchantImageWidthDp);
            // Applies the same padding to all four sides of the root.
            ViewBindingAdapter.setPadding(this.mboundView0, rootPadding);
            this.mboundView1.setOrientation(contentOrientation);
            BindingExtensions.setLayoutMarginLeft(this.mboundView3, detailsMarginLeft);
            this.mboundView3.setGravity(detailsGravity);
            this.mboundView4.setGravity(detailsGravity);
        }
        if((dirtyFlags & 0x25L) != 0) {
            ViewBindingAdapter.setBackground(this.mboundView1, contentBackground);
            this.mboundView4.setTextColor(mboundView4TextColor);
            this.mboundView5.setTextColor(mboundView5TextColor);
            this.mboundView6.setTextColor(mboundView6TextColor);
            this.mboundView7.setTextColor(mboundView7TextColor);
        }
        if((dirtyFlags & 0x23L) != 0) {
            // Padding here is applied to all four sides of the content row, small or medium-small
            // as chosen above.
            ViewBindingAdapter.setPadding(this.mboundView1, contentPadding);
            this.mboundView6.setVisibility(cashBackVisibility);
        }
        // Fonts do not depend on any data, so only the full invalidation bit applies them, once
        // after construction or invalidateAll.
        if((dirtyFlags & 0x20L) != 0) {
            BindingExtensions.setTypefaceType(this.mboundView4, TypefaceProvider.TypefaceType.RobotoLight);
            BindingExtensions.setTypefaceType(this.mboundView6, TypefaceProvider.TypefaceType.RobotoMedium);
        }
        if((dirtyFlags & 0x29L) != 0) {
            this.mboundView8.setVisibility(favoriteMerchantIndicatorVisibility);
        }
        if((dirtyFlags & 0x31L) != 0) {
            this.mboundView9.setVisibility(savedDealIndicatorVisibility);
        }
    }

    @NonNull
    public static StandardDealItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the application's default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StandardDealItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding created for it, optionally
        // attached to the given parent.
        return (StandardDealItemViewBinding) DataBindingUtil.inflate(inflater, R.layout.standard_deal_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static StandardDealItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StandardDealItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind, so the root tag check still applies.
        return bind(inflater.inflate(R.layout.standard_deal_item_view, null, false), bindingComponent);
    }
    @NonNull
    public static StandardDealItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static StandardDealItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag. Any other view, including one with a null tag, is
        // refused with a RuntimeException naming the tag it found.
        if (!"layout/standard_deal_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new StandardDealItemViewBinding(bindingComponent, view);
    }
}
