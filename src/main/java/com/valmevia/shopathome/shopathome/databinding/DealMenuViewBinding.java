package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.Converters;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.views.DealMenu;

/**
 * Binds the long-press deal menu. Its variable, "options" (BR.options), is observed: when the
 * menu learns or toggles whether the store is a favourite (BR.merchantIsFavorite) or the deal is
 * saved (BR.dealIsSaved), the favourite and clip items change colour and their tags name the
 * opposite action.
 */
public class DealMenuViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final TextView DealMenuClip;
    @NonNull
    public final TextView DealMenuClipTag;
    @NonNull
    public final DealMenu DealMenuContainer;
    @NonNull
    public final TextView DealMenuFavorite;
    @NonNull
    public final TextView DealMenuFavoriteTag;
    @NonNull
    public final View DealMenuHome;
    @NonNull
    public final TextView DealMenuList;
    @NonNull
    public final TextView DealMenuListTag;
    @NonNull
    public final TextView DealMenuShare;
    @NonNull
    public final TextView DealMenuShareTag;
    /**
     * Bit 1 means the options were replaced or changed as a whole, bit 2 that dealIsSaved
     * changed, bit 4 that merchantIsFavorite changed, and bit 8 a full rebind.
     */
    private long mDirtyFlags;
    @Nullable
    private DealMenu.Options mOptions;

    public DealMenuViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // One observed local field: the options at local field id 0.
        super(bindingComponent, root, 1);
        this.mDirtyFlags = -1L;
        // Ten slots: the root, the four tagged views bound to the options, and five views found
        // by id at slots 5 to 9.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.DealMenuContainer = (DealMenu) bindings[0];
        this.DealMenuContainer.setTag(null);
        this.DealMenuFavorite = (TextView) bindings[1];
        this.DealMenuFavorite.setTag(null);
        this.DealMenuFavoriteTag = (TextView) bindings[2];
        this.DealMenuFavoriteTag.setTag(null);
        this.DealMenuClip = (TextView) bindings[3];
        this.DealMenuClip.setTag(null);
        this.DealMenuClipTag = (TextView) bindings[4];
        this.DealMenuClipTag.setTag(null);
        this.DealMenuHome = (View) bindings[5];
        this.DealMenuList = (TextView) bindings[6];
        this.DealMenuListTag = (TextView) bindings[7];
        this.DealMenuShare = (TextView) bindings[8];
        this.DealMenuShareTag = (TextView) bindings[9];
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BR.options == variableId) {
            this.setOptions((DealMenu.Options) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the options the menu was opened with and observes their favourite and saved flags.
     */
    public void setOptions(@Nullable DealMenu.Options options) {
        // Local slot 0 must match case 0 in onFieldChange.
        this.updateRegistration(0, options);
        this.mOptions = options;
        synchronized (this) {
            this.mDirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(BR.options);
        super.requestRebind();
    }

    /**
     * The options last set, or null.
     */
    @Nullable
    public DealMenu.Options getOptions() {
        return this.mOptions;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId != 0) {
            return false;
        }
        return this.onChangeOptions((DealMenu.Options) object, fieldId);
    }

    private boolean onChangeOptions(DealMenu.Options options, int fieldId) {
        // whole object changed
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1L;
            }
            return true;
        }
        else if (fieldId == BR.dealIsSaved) {
            synchronized (this) {
                this.mDirtyFlags |= 2L;
            }
            return true;
        }
        else if (fieldId == BR.merchantIsFavorite) {
            synchronized (this) {
                this.mDirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        DealMenu.Options options = this.mOptions;
        boolean merchantIsFavorite = false;
        boolean dealIsSaved = false;
        int favoriteColor = 0;
        int clipColor = 0;
        String favoriteTag = null;
        String clipTag = null;

        // 0xD: the options, the favourite flag or a full rebind changed. A null options object
        // reads as neither favourite nor saved.
        if ((dirtyFlags & 0xDL) != 0L) {
            if (options != null) {
                merchantIsFavorite = options.getMerchantIsFavorite();
            }
            favoriteColor = merchantIsFavorite ? getColorFromResource(this.DealMenuFavorite, R.color.sah_pink) : getColorFromResource(this.DealMenuFavorite, R.color.sah_blue);
            // The tag names what a release on the item would do.
            favoriteTag = merchantIsFavorite ? this.DealMenuFavoriteTag.getResources().getString(R.string.deal_menu_tag_unfavorite) : this.DealMenuFavoriteTag.getResources().getString(R.string.deal_menu_tag_favorite);
        }
        // 0xB: the options, the saved flag or a full rebind changed.
        if ((dirtyFlags & 0xBL) != 0L) {
            if (options != null) {
                dealIsSaved = options.getDealIsSaved();
            }
            clipColor = dealIsSaved ? getColorFromResource(this.DealMenuClip, R.color.sah_pink) : getColorFromResource(this.DealMenuClip, R.color.sah_blue);
            clipTag = dealIsSaved ? "Unclip" : "Clip";
        }

        if ((dirtyFlags & 0xDL) != 0L) {
            ViewBindingAdapter.setBackground(this.DealMenuFavorite, Converters.convertColorToDrawable(favoriteColor));
            TextViewBindingAdapter.setText(this.DealMenuFavoriteTag, favoriteTag);
        }
        if ((dirtyFlags & 0xBL) != 0L) {
            ViewBindingAdapter.setBackground(this.DealMenuClip, Converters.convertColorToDrawable(clipColor));
            TextViewBindingAdapter.setText(this.DealMenuClipTag, clipTag);
        }
    }

    @NonNull
    public static DealMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (DealMenuViewBinding) DataBindingUtil.inflate(inflater, R.layout.deal_menu_view, root, attachToRoot, component);
    }

    @NonNull
    public static DealMenuViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealMenuViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.deal_menu_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static DealMenuViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DealMenuViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        if (!"layout/deal_menu_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DealMenuViewBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.DealMenu_Home, 5);
        sViewsWithIds.put(R.id.DealMenu_List, 6);
        sViewsWithIds.put(R.id.DealMenu_ListTag, 7);
        sViewsWithIds.put(R.id.DealMenu_Share, 8);
        sViewsWithIds.put(R.id.DealMenu_ShareTag, 9);
    }
}
