/*
 * Binds a StandardDealViewModel to a header of three text views: title, expiration date and cash
 * back. Setting the model marks bit 0x1 and invalidateAll marks bit 0x2. Either bit makes
 * executeBindings read the three strings, set them as text and hide each view whose string is null
 * or empty, while only bit 0x2 also sets the title and cash back typefaces. The dirty bits are
 * shared across threads under the object's lock: setters and invalidateAll raise them, and
 * executeBindings takes and clears them.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;

public class DealDetailHeaderViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout headerContainer;
    @NonNull
    private final android.widget.TextView titleView;
    @NonNull
    private final android.widget.TextView expirationView;
    @NonNull
    private final android.widget.TextView cashBackView;
    // variables
    @Nullable
    private StandardDealViewModel mStandardDealViewModel;

    /**
     * Bit 0x1 means the model changed and bit 0x2 means a full invalidation; the all-ones start is
     * replaced by 0x2 in the constructor.
     */
    private long dirtyFlags = -1L;
    public DealDetailHeaderViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four slots, all found by binding tags, since no id map is given: the root container and
        // the three texts.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, includedLayouts, viewsWithIds);
        this.headerContainer = (android.widget.LinearLayout) bindings[0];
        this.headerContainer.setTag(null);
        this.titleView = (android.widget.TextView) bindings[1];
        this.titleView.setTag(null);
        this.expirationView = (android.widget.TextView) bindings[2];
        this.expirationView.setTag(null);
        this.cashBackView = (android.widget.TextView) bindings[3];
        this.cashBackView.setTag(null);
        setRootTag(root);
        // Marks bit 0x2 so the first pass applies both the texts and the typefaces.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x2 is set, yet the text block tests 0x3, so a full invalidation rebinds
                // the texts too.
                dirtyFlags = 0x2L;
        }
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
        boolean variableSet = true;
        // standardDealViewModel is the only variable taken; any other id returns false and changes
        // nothing. A value of another type passed for it fails the cast with ClassCastException.
        if (BR.standardDealViewModel == variableId) {
            setStandardDealViewModel((StandardDealViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setStandardDealViewModel(@Nullable StandardDealViewModel StandardDealViewModel) {
        // Bit 0x1 is set even when the same model is passed again, so every call queues a pass.
        this.mStandardDealViewModel = StandardDealViewModel;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Observers of this binding hear that standardDealViewModel changed before the views
        // update, because the rebind is only scheduled.
        notifyPropertyChanged(BR.standardDealViewModel);
        super.requestRebind();
    }
    @Nullable
    public StandardDealViewModel getStandardDealViewModel() {
        // Returns the stored model, possibly null; reading it marks nothing dirty.
        return mStandardDealViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The model isn't observed, so changes inside it show only after the model is set again or
        // invalidateAll runs.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Take and clear the bits under the lock, so a model set during this pass marks 0x1 again
        // and gets its own pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Read the field once so all three views in this pass come from the same model, even if
        // another thread replaces it meanwhile.
        StandardDealViewModel standardDealViewModel = mStandardDealViewModel;
        java.lang.String standardDealViewModelTitle = null;
        boolean hasTitle = false;
        int titleVisibility = 0;
        java.lang.String standardDealViewModelExpirationDateString = null;
        int cashBackVisibility = 0;
        boolean hasCashBack = false;
        java.lang.String standardDealViewModelCashBackString = null;
        boolean hasExpirationDate = false;
        int expirationVisibility = 0;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null model the three strings stay null, and the length reads below treat
                // null as 0, so nothing throws.
                if (standardDealViewModel != null) {
                    // read standardDealViewModel.title
                    standardDealViewModelTitle = standardDealViewModel.getTitle();
                    // read standardDealViewModel.cashBackString
                    standardDealViewModelCashBackString = standardDealViewModel.getCashBackString();
                    // read standardDealViewModel.expirationDateString
                    standardDealViewModelExpirationDateString = standardDealViewModel.getExpirationDateString();
                }


                // read standardDealViewModel.title.length()
                int standardDealViewModelTitleLength = standardDealViewModelTitle != null ? standardDealViewModelTitle.length() : 0;
                // read standardDealViewModel.cashBackString.length()
                int standardDealViewModelCashBackStringLength = standardDealViewModelCashBackString != null ? standardDealViewModelCashBackString.length() : 0;
                // read standardDealViewModel.expirationDateString.length()
                int standardDealViewModelExpirationDateStringLength = standardDealViewModelExpirationDateString != null ? standardDealViewModelExpirationDateString.length() : 0;
            // end of read
                hasTitle = standardDealViewModelTitleLength > 0;
                hasCashBack = standardDealViewModelCashBackStringLength > 0;
                // Example: a null model leaves expirationDateString null, length 0, so
                // hasExpirationDate is false; the expiration view goes GONE and its text is set to
                // null.
                hasExpirationDate = standardDealViewModelExpirationDateStringLength > 0;
            if((dirtyFlags & 0x3L) != 0) {
                if(hasTitle) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasCashBack) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(hasExpirationDate) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            
            // empty texts are hidden (View.GONE)
            if(hasTitle) {
                    // Example: a null or "" title gives GONE; a title of any length above 0 gives
                    // VISIBLE.
                    titleVisibility = View.VISIBLE;
            }
            else {
                    titleVisibility = View.GONE;
            }
            if(hasCashBack) {
                    cashBackVisibility = View.VISIBLE;
            }
            else {
                    cashBackVisibility = View.GONE;
            }
            if(hasExpirationDate) {
                    expirationVisibility = View.VISIBLE;
            }
            else {
                    expirationVisibility = View.GONE;
            }
        }
        // Text and visibility are set together for each view, so a hidden view also has its old
        // text replaced.
        if ((dirtyFlags & 0x3L) != 0) {

            // TextViewBindingAdapter.setText skips the update when the text is unchanged, which
            // avoids needless relayouts on repeated rebinds.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, standardDealViewModelTitle);
            this.titleView.setVisibility(titleVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.expirationView, standardDealViewModelExpirationDateString);
            this.expirationView.setVisibility(expirationVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.cashBackView, standardDealViewModelCashBackString);
            this.cashBackView.setVisibility(cashBackVisibility);
        }
        // Typefaces depend on no model value, so they are applied only on a full invalidation, not
        // when only the model changes.
        if ((dirtyFlags & 0x2L) != 0) {

            // The title gets RobotoLight and the cash back text RobotoMedium; the expiration text
            // gets no typeface here.
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.titleView, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoLight);
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.cashBackView, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoMedium);
        }
    }
    @NonNull
    public static DealDetailHeaderViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealDetailHeaderViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The cast holds only if DataBindingUtil maps deal_detail_header_view to this class.
        return (DealDetailHeaderViewBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.deal_detail_header_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DealDetailHeaderViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealDetailHeaderViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated without a parent and unattached; unless a model is set before the first pass
        // runs, its texts bind empty and hidden.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.deal_detail_header_view, null, false), bindingComponent);
    }
    @NonNull
    public static DealDetailHeaderViewBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealDetailHeaderViewBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Throws RuntimeException for any view not tagged as this layout's root, including an
        // untagged view.
        if (!"layout/deal_detail_header_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DealDetailHeaderViewBinding(bindingComponent, view);
    }
}
