/*
 * Binds a section header row, a text label with an expand/collapse icon, to a label string and an
 * expanded flag. Setters record the value, mark bit 0x1 (expanded) or 0x2 (label) in mDirtyFlags
 * and request a rebind, while invalidateAll sets bit 0x4 for a full pass. executeBindings takes
 * the bits and updates the icon on 0x5, the label on 0x6 and the icon tint only on 0x4. Instances
 * come from the static inflate and bind methods.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;

public class ExpandableListSectionHeaderViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;
    @NonNull
    private final android.widget.ImageView mboundView2;
    @Nullable
    private boolean mExpanded;
    @Nullable
    private String mLabel;

    /**
     * All bits stay set until the constructor's invalidateAll replaces them with 0x4; the field is
     * guarded by the lock on this.
     */
    private long mDirtyFlags = -1;

    public ExpandableListSectionHeaderViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slots 0, 1 and 2 hold the root container, the label text and the icon, in the order the
        // casts below expect.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any pending bits with 0x4, which is in every mask used by
                // executeBindings, so the label, icon and tint are all reapplied.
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
        if (BR.expanded == variableId) {
            setExpanded((Boolean) variable);
        }
        else if (BR.label == variableId) {
            setLabel((String) variable);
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
     * Stores the flag, marks bit 0x1 under the lock, notifies observers of BR.expanded and
     * schedules a rebind, in that order. Because of this order, the pass that clears the bit reads
     * the new value.
     */
    public void setExpanded(boolean expanded) {
        this.mExpanded = expanded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.expanded);
        super.requestRebind();
    }
    public boolean getExpanded() {
        return mExpanded;
    }

    public void setLabel(@Nullable String label) {
        this.mLabel = label;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.label);
        super.requestRebind();
    }
    @Nullable
    public String getLabel() {
        return mLabel;
    }

    @Override
    protected void executeBindings() {
        // Bits are read and reset in one locked step, so a setter racing with this pass sets its
        // bit again for a later pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean expanded = mExpanded;
        java.lang.String label = mLabel;
        int expandedIconResource = 0;
        int colorBlackTranslucent60 = 0;
        android.graphics.drawable.Drawable expandedIconDrawable = null;

        // The icon follows expanded: true picks icon_expand_less and false picks icon_expand_more.
        // The drawable is loaded through the icon view's resources.
        if ((dirtyFlags & 0x5L) != 0) {
                if ((dirtyFlags & 0x5L) != 0) {
                    if(expanded) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }


                // read expanded ? @drawable/icon_expand_less : @drawable/icon_expand_more
                expandedIconResource = (expanded) ? (R.drawable.icon_expand_less) : (R.drawable.icon_expand_more);

                expandedIconDrawable = getDrawableFromResource(this.mboundView2, expandedIconResource);
        }
        // The tint colour comes from a fixed colour resource, so it is resolved only on a full
        // invalidation.
        if ((dirtyFlags & 0x4L) != 0) {

                // read CreateColor(@color/black_translucent_60)
                colorBlackTranslucent60 = getColorFromResource(mboundView2, R.color.black_translucent_60);
        }
        // The label is reapplied when it changed or on a full pass; a null label is passed to the
        // adapter as it is.
        if ((dirtyFlags & 0x6L) != 0) {
            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, label);
        }
        // Within a full pass the tint is set before the image source. A later setExpanded (bit 0x1
        // only) swaps the source without reapplying the tint.
        if ((dirtyFlags & 0x4L) != 0) {
            com.valmevia.shopathome.utilities.views.BindingExtensions.setTint(this.mboundView2, colorBlackTranslucent60);
        }
        if ((dirtyFlags & 0x5L) != 0) {
            com.valmevia.shopathome.utilities.views.BindingExtensions.setSrcCompat(this.mboundView2, expandedIconDrawable);
        }
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (ExpandableListSectionHeaderViewBinding)DataBindingUtil.<ExpandableListSectionHeaderViewBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.expandable_list_section_header_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.expandable_list_section_header_view, null, false), bindingComponent);
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ExpandableListSectionHeaderViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's tag; otherwise a RuntimeException with the tag found
        // is thrown.
        if (!"layout/expandable_list_section_header_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ExpandableListSectionHeaderViewBinding(bindingComponent, view);
    }
}
