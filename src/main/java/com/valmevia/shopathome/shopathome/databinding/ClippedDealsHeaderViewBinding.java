/*
 * Keeps a header's text view in step with one string. setTitle stores the value, marks it dirty
 * and asks for a rebind, and executeBindings later copies the stored value into the text view. The
 * dirty word is read and cleared under the object's lock, so a setTitle that lands while bindings
 * run stays flagged for the next pass instead of being lost. The bold typeface depends on no
 * variable, so it is applied only on a full rebind, after construction or invalidateAll, and not
 * on each title change.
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
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds a section header of the saved deals list. Its one variable, "title" (BR.title), is the
 * header text. Bit 1 means the title changed and bit 2 a full rebind.
 */
public class ClippedDealsHeaderViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    private long mDirtyFlags;
    @Nullable
    private String mTitle;
    @NonNull
    private final FrameLayout mboundView0;
    @NonNull
    private final TextView mboundView1;

    public ClippedDealsHeaderViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // All bits are set until invalidateAll below narrows the word to the full-rebind bit, so
        // hasPendingBindings reads true the whole time.
        this.mDirtyFlags = -1L;
        // There are two slots and no includes or id-only views, so slot 0 is the root frame and
        // slot 1 the one tagged text view.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs because bit 2 alone is inside mask 3 in
            // executeBindings, so it also refreshes the title and a pending bit 1 adds nothing.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.title == variableId) {
            // A value that is neither null nor a String fails here with ClassCastException before
            // any state changes.
            this.setTitle((String) variable);
            return true;
        }
        // False tells the caller that this layout does not use that variable id.
        return false;
    }

    /**
     * Sets the header text.
     */
    public void setTitle(@Nullable String title) {
        this.mTitle = title;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        // notifyPropertyChanged only informs callbacks registered on this binding; the text view
        // itself changes later, in the rebind requested next.
        this.notifyPropertyChanged(BR.title);
        super.requestRebind();
    }

    /**
     * The title last set, or null.
     */
    @Nullable
    public String getTitle() {
        return this.mTitle;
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
        String title = this.mTitle;

        // For example, setTitle alone leaves the flags at 1, so 1 & 3 = 1 and the text updates,
        // while 1 & 2 = 0 skips the typeface. A null title is passed to setText as is.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView1, title);
        }

        if ((dirtyFlags & 2L) != 0L) {
            BindingExtensions.setTypefaceType(this.mboundView1, TypefaceProvider.TypefaceType.RobotoBold);
        }
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (ClippedDealsHeaderViewBinding) DataBindingUtil.inflate(inflater, R.layout.clipped_deals_header_view, root, attachToRoot, component);
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.clipped_deals_header_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ClippedDealsHeaderViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Only a root inflated from clipped_deals_header_view carries this tag, so any other view
        // is rejected before the constructor casts its slots.
        if (!"layout/clipped_deals_header_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClippedDealsHeaderViewBinding(component, view);
    }

    static {
        // No includes and no views found by id, which is why mapBindings in the constructor fills
        // only the two tagged slots.
        sIncludes = null;
        sViewsWithIds = null;
    }
}
