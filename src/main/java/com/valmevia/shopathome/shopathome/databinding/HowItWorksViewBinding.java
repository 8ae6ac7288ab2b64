/*
 * Wraps the inflated how-it-works layout, holding its description text and FAQ button and giving
 * the description a typeface. Every inflate and bind factory ends in the constructor, which maps
 * the view tree into slots, stores the views, tags the root and marks the binding dirty.
 * mDirtyFlags, guarded by this object's lock, links invalidateAll, hasPendingBindings and
 * executeBindings: the typeface is set on the first rebind and again after each later
 * invalidateAll.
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
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

public class HowItWorksViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Only the FAQ button is found by resource id, into slot 2; the description reaches slot 1
        // through its binding tag, and slot 0 is the root.
        sViewsWithIds.put(R.id.HowItWorks_FAQ, 2);
    }

    @NonNull
    public final TextView HowItWorksDescription;
    @NonNull
    public final Button HowItWorksFAQ;
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to bit 1, the only bit
     * executeBindings tests.
     */
    private long mDirtyFlags = -1;

    public HowItWorksViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Yields 3 views by slot: 0 is the ScrollView root, 1 the description and 2 the button,
        // matching the casts below.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.HowItWorksDescription = (TextView) bindings[1];
        // Clears the binding tag that mapBindings used to locate this view.
        this.HowItWorksDescription.setTag(null);
        this.HowItWorksFAQ = (Button) bindings[2];
        this.mboundView0 = (ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Comes after all fields are set, because the rebind it requests touches
        // HowItWorksDescription.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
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

    @NonNull
    public static HowItWorksViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HowItWorksViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (HowItWorksViewBinding) DataBindingUtil.inflate(inflater, R.layout.how_it_works_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HowItWorksViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HowItWorksViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then relies on bind to check the root tag.
        return bind(inflater.inflate(R.layout.how_it_works_view, null, false), bindingComponent);
    }

    @NonNull
    public static HowItWorksViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HowItWorksViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag fails this check and reaches the throw, which reports the tag.
        if ("layout/how_it_works_view_0".equals(view.getTag())) {
            return new HowItWorksViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Reading and clearing under the lock means an invalidateAll during binding sets bit 1
            // again instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Right after construction the flags are 1, and 1 & 1 is nonzero, so RobotoSlabLight is
        // applied; hasPendingBindings then returns false until the next invalidateAll.
        if ((dirtyFlags & 1) != 0) {
            BindingExtensions.setTypefaceType(this.HowItWorksDescription, TypefaceProvider.TypefaceType.RobotoSlabLight);
        }
    }
}
