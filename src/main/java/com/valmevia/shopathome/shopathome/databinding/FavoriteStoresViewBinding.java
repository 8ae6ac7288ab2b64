/*
 * Binds the favourite stores screen, which has a list and an empty-state container holding an
 * image and a button, all inside a root RelativeLayout. It binds no variables; its single binding
 * sets the empty-state container's top padding from the dual_pane boolean resource. The
 * constructor maps the views and calls invalidateAll, which sets bit 0x1, and executeBindings
 * reads that bit and applies the padding once per full pass.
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

import com.valmevia.shopathome.shopathome.R;

public class FavoriteStoresViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.FavoriteStores_RecyclerView, 2);
        sViewsWithIds.put(R.id.FavoriteStores_NoItemsImage, 3);
        sViewsWithIds.put(R.id.FavoriteStores_TakeMeShopping, 4);
    }
    @NonNull
    public final android.widget.LinearLayout FavoriteStoresNoItemsContainer;
    @NonNull
    public final android.widget.ImageView FavoriteStoresNoItemsImage;
    @NonNull
    public final android.support.v7.widget.RecyclerView FavoriteStoresRecyclerView;
    @NonNull
    public final android.widget.Button FavoriteStoresTakeMeShopping;
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    /**
     * All bits stay set until invalidateAll sets the field to 0x1; it is read and written only
     * under the lock on this.
     */
    private long mDirtyFlags = -1;

    public FavoriteStoresViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Fills five slots. The views in slots 2 to 4 are exposed to callers but have nothing
        // bound, so their tags are not cleared.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.FavoriteStoresNoItemsContainer = (android.widget.LinearLayout) bindings[1];
        this.FavoriteStoresNoItemsContainer.setTag(null);
        this.FavoriteStoresNoItemsImage = (android.widget.ImageView) bindings[3];
        this.FavoriteStoresRecyclerView = (android.support.v7.widget.RecyclerView) bindings[2];
        this.FavoriteStoresTakeMeShopping = (android.widget.Button) bindings[4];
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the only bit this binding uses, which makes executeBindings reapply the
                // padding.
                mDirtyFlags = 0x1L;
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
        // Accepts every id and stores nothing, since this binding keeps no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the bits in one locked step before reading resources.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean dualPane = false;

        // dual_pane is read from the container's resources on each full pass, so it follows the
        // resource qualifiers of the current configuration.
        if ((dirtyFlags & 0x1L) != 0) {

                // read FavoriteStoresNoItemsContainer.getResources().getBoolean(@bool/dual_pane)
                dualPane = this.FavoriteStoresNoItemsContainer.getResources().getBoolean(R.bool.dual_pane);
                if ((dirtyFlags & 0x1L) != 0) {
                    if(dualPane) {
                            dirtyFlags |= 0x4L;
                    }
                    else {
                            dirtyFlags |= 0x2L;
                    }
                }

        }
        // Sets the top padding in dp: 120 when dual_pane is true and 16 otherwise, so a
        // single-pane device gets 16 dp above the empty-state content.
        if ((dirtyFlags & 0x1L) != 0) {
            com.valmevia.shopathome.utilities.views.BindingExtensions.setPaddingTopDp(this.FavoriteStoresNoItemsContainer, dualPane ? 120 : 16);
        }
    }
    @NonNull
    public static FavoriteStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (FavoriteStoresViewBinding)DataBindingUtil.<FavoriteStoresViewBinding>inflate(inflater, com.valmevia.shopathome.shopathome.R.layout.favorite_stores_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FavoriteStoresViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteStoresViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then validates and wraps the root through bind.
        return bind(inflater.inflate(com.valmevia.shopathome.shopathome.R.layout.favorite_stores_view, null, false), bindingComponent);
    }
    @NonNull
    public static FavoriteStoresViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FavoriteStoresViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects a root whose tag is not this layout's tag by throwing a RuntimeException that
        // includes the tag found.
        if (!"layout/favorite_stores_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FavoriteStoresViewBinding(bindingComponent, view);
    }
}
