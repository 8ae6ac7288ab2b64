/*
 * Binds the clipped deals layout: it finds the layout's views once, exposes four of them as public
 * fields, and on each rebind sets the top padding of the no-items container from a dual-pane
 * boolean resource. The constructor maps the views, clears their binding tags and calls
 * invalidateAll, which marks bit 0x1 dirty and schedules a rebind. executeBindings later takes and
 * clears the dirty bits under the object's lock and applies the padding. The static inflate and
 * bind methods all end in the constructor, and bind refuses a view whose root tag names another
 * layout.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;

import com.valmevia.shopathome.shopathome.R;

public class ClippedDealsViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        viewsWithIds.put(R.id.ClippedDealsView_RecyclerView, 2);
        viewsWithIds.put(R.id.ClippedDealsView_NoItemsImage, 3);
        viewsWithIds.put(R.id.ClippedDealsView_TakeMeShopping, 4);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    public final android.widget.LinearLayout ClippedDealsViewNoItemsContainer;
    @NonNull
    public final android.widget.ImageView ClippedDealsViewNoItemsImage;
    @NonNull
    public final android.support.v7.widget.RecyclerView ClippedDealsViewRecyclerView;
    @NonNull
    public final android.widget.Button ClippedDealsViewTakeMeShopping;

    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x1 before
     * any binding runs; reads and writes are guarded by this object's monitor.
     */
    private long dirtyFlags = -1L;
    public ClippedDealsViewBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 5 is the slot count, indices 0 through 4, matching the casts below.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, includedLayouts, viewsWithIds);
        this.ClippedDealsViewNoItemsContainer = (android.widget.LinearLayout) bindings[1];
        // Clearing the binding tag once the view is mapped leaves the view's tag free for other
        // use.
        this.ClippedDealsViewNoItemsContainer.setTag(null);
        this.ClippedDealsViewNoItemsImage = (android.widget.ImageView) bindings[3];
        this.ClippedDealsViewRecyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.ClippedDealsViewTakeMeShopping = (android.widget.Button) bindings[4];
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first executeBindings applies the padding.
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        // Schedules executeBindings rather than running it now; executePendingBindings forces it
        // to run.
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means executeBindings has not yet consumed the last invalidation.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for every id and value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the lock keeps a flag that another thread sets during this
        // pass for the next pass, rather than losing it.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        boolean dualPane = false;
        int noItemsPaddingTopDp = 0;

        if ((dirtyFlags & 0x1L) != 0) {

            // Read from the container's resources, so the value matches the current configuration;
            // true gives 120 below and false gives 16.
            dualPane = ClippedDealsViewNoItemsContainer.getResources().getBoolean(R.bool.dual_pane);
            if((dirtyFlags & 0x1L) != 0) {
                if(dualPane) {
                        dirtyFlags |= 0x4L;
                }
                else {
                        dirtyFlags |= 0x2L;
                }
            }
            
            // dual-pane layouts get a larger top padding
            if(dualPane) {
                    noItemsPaddingTopDp = 120;
            }
            else {
                    noItemsPaddingTopDp = 16;
            }
        }
        if ((dirtyFlags & 0x1L) != 0) {

            // The padding is only touched when bit 0x1 is set, and in this class only
            // invalidateAll sets it.
            com.valmevia.shopathome.utilities.views.BindingExtensions.setPaddingTopDp(this.ClippedDealsViewNoItemsContainer, noItemsPaddingTopDp);
        }
    }
    @NonNull
    public static ClippedDealsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ClippedDealsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for clipped_deals_view; the cast holds only if
        // that class is this one.
        return (ClippedDealsViewBinding)android.databinding.DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.clipped_deals_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ClippedDealsViewBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ClippedDealsViewBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so nothing is attached and the root's layout_ attributes get no
        // LayoutParams, then checks and binds the result.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.clipped_deals_view, null, false), bindingComponent);
    }
    @NonNull
    public static ClippedDealsViewBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ClippedDealsViewBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only the root of this layout carries this tag; any other view, such as one from a
        // different layout, throws before construction.
        if (!"layout/clipped_deals_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ClippedDealsViewBinding(bindingComponent, view);
    }
}
