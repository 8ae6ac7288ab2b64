/*
 * Binds one deal item layout to a DealItemViewModel and an isGridView flag; the layout is a framed
 * image with a column of title, description and count texts. Setters store a value, set its bit in
 * mDirtyFlags and ask for a rebind; executeBindings later takes and clears those bits and updates
 * only the views whose inputs changed. Bit 0x1 stands for isGridView, 0x2 for the view model and
 * 0x4 for a full invalidation, so the masks 0x5 and 0x6 mean "this input or everything". The
 * static inflate and bind methods are the entry points, and the constructor maps the six views and
 * schedules the first full binding.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel;

public class DealsItemViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.ImageView DealsItemViewImage;
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @Nullable
    private boolean mIsGridView;
    @Nullable
    private DealItemViewModel mViewModel;

    /**
     * Starts with every bit set, so the binding counts as pending until the constructor's
     * invalidateAll narrows it to the full-invalidation bit; it is only read or written under the
     * lock on this.
     */
    private long mDirtyFlags = -1;

    public DealsItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Collects the six views of the layout into slots 0 to 5 by their binding tags. The casts
        // below depend on that slot order: slot 1 is the image and slots 3 to 5 are the three
        // texts.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.DealsItemViewImage = (android.widget.ImageView) bindings[1];
        // Each mapped view's tag is cleared once the view has been picked up.
        this.DealsItemViewImage.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass sets gravity, texts, image and typeface even
        // before any variable is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing pending bits 0x1 and 0x2 with 0x4. Every mask
                // in executeBindings includes 0x4, so all views are rebound.
                mDirtyFlags = 0x4L;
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
        if (BR.isGridView == variableId) {
            setIsGridView((Boolean) variable);
        }
        else if (BR.viewModel == variableId) {
            setViewModel((DealItemViewModel) variable);
        }
        else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * The value is stored before the dirty bit is set, so a pass that sees bit 0x1 also sees the
     * new value; observers are then notified and a rebind is scheduled.
     */
    public void setIsGridView(boolean isGridView) {
        this.mIsGridView = isGridView;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isGridView);
        super.requestRebind();
    }
    public boolean getIsGridView() {
        return mIsGridView;
    }

    public void setViewModel(@Nullable DealItemViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public DealItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the dirty bits in one locked step, so a setter called while this pass
        // runs sets its bit again and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDescription = null;
        int viewModelDescriptionLength = 0;
        boolean isGridView = mIsGridView;
        int containerGravity = 0;
        int viewModelDescriptionVisibility = 0;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelCountString = null;
        java.lang.String viewModelImageUrl = null;
        int viewModelOverlayColor = 0;
        com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel viewModel = mViewModel;
        int textGravity = 0;

        // Gravity is recomputed only when isGridView changed or on a full invalidation. A grid
        // cell centres both the column and the texts, while a list row puts the column at the
        // bottom and left-aligns the texts.
        if ((dirtyFlags & 0x5L) != 0) {
                if ((dirtyFlags & 0x5L) != 0) {
                    if(isGridView) {
                            dirtyFlags |= 0x40L;
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                            dirtyFlags |= 0x80L;
                    }
                }


                // read isGridView ? Gravity.CENTER : Gravity.BOTTOM
                containerGravity = (isGridView) ? (Gravity.CENTER) : (Gravity.BOTTOM);
                // read isGridView ? Gravity.CENTER : Gravity.LEFT
                textGravity = (isGridView) ? (Gravity.CENTER) : (Gravity.LEFT);
        }
        // View model values are read only when the view model was replaced or on a full pass. With
        // a null view model the strings stay null and the overlay colour stays 0.
        if ((dirtyFlags & 0x6L) != 0) {



                if (viewModel != null) {
                    // read viewModel.getDescription()
                    viewModelDescription = viewModel.getDescription();
                    // read viewModel.getCountString()
                    viewModelCountString = viewModel.getCountString();
                    // read viewModel.getTitle()
                    viewModelTitle = viewModel.getTitle();
                    // read viewModel.getOverlayColor()
                    viewModelOverlayColor = viewModel.getOverlayColor();
                    // read viewModel.getImageUrl()
                    viewModelImageUrl = viewModel.getImageUrl();
                }


                // read ((viewModelDescription) != (null)) ? (viewModelDescription.length()) : (0)

                viewModelDescriptionLength = ((viewModelDescription) != (null)) ? (viewModelDescription.length()) : (0);

                // The description is shown only when it has at least one character. A null or ""
                // description gives length 0 and hides the view with GONE, while "Sale" gives 4
                // and VISIBLE.
                boolean viewModelHasDescription = (viewModelDescriptionLength) > (0);
            if ((dirtyFlags & 0x6L) != 0) {
                if(viewModelHasDescription) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }

                // read viewModelHasDescription ? View.VISIBLE : View.GONE
                viewModelDescriptionVisibility = (viewModelHasDescription) ? (View.VISIBLE) : (View.GONE);
        }
        // Only the view model feeds these views, so a call that changes just isGridView (bit 0x1)
        // leaves image, background and texts untouched. The overlay colour is used on the image
        // and, turned into a drawable, as the frame background.
        if ((dirtyFlags & 0x6L) != 0) {
            com.valmevia.shopathome.utilities.views.BindingExtensions.setImageUrlOverlayColorAndDesaturation(this.DealsItemViewImage, viewModelImageUrl, viewModelOverlayColor, true);
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.mboundView0, android.databinding.adapters.Converters.convertColorToDrawable(viewModelOverlayColor));
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelTitle);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelDescription);
            this.mboundView4.setVisibility(viewModelDescriptionVisibility);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, viewModelCountString);
        }
        // Uses the gravities computed above. After setViewModel alone the bits are 0x2, and since
        // 0x2 & 0x5 is 0 this block is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            this.mboundView2.setGravity(containerGravity);
            this.mboundView3.setGravity(textGravity);
            this.mboundView4.setGravity(textGravity);
            this.mboundView5.setGravity(textGravity);
        }
        // The description typeface depends on no variable, so it is applied only on a full
        // invalidation such as the first pass.
        if ((dirtyFlags & 0x4L) != 0) {
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTypefaceType(this.mboundView4, com.valmevia.shopathome.datalayer.providers.TypefaceProvider.TypefaceType.RobotoLight);
        }
    }
    @NonNull
    public static DealsItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which creates and returns the binding for this layout
        // resource.
        return (DealsItemViewBinding)DataBindingUtil.<DealsItemViewBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.deals_item_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static DealsItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then hands the resulting root to bind for the
        // tag check.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.deals_item_view, null, false), bindingComponent);
    }
    @NonNull
    public static DealsItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static DealsItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this exact layout tag. A view from another layout, or one with no
        // tag, throws here instead of being cast into the wrong fields.
        if (!"layout/deals_item_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DealsItemViewBinding(bindingComponent, view);
    }
}
