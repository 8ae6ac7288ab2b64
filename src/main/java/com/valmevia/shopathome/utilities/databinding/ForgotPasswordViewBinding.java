/*
 * Binds the forgot-password layout: the constructor maps the inflated tree into a nine-slot array
 * and keeps typed references to eight child views plus the root scroll view. The layout has no
 * bindable variables, and its only binding work is putting a left drawable on the two social
 * buttons when the single dirty bit is set. The static inflate overloads either hand off to
 * DataBindingUtil.inflate, or inflate the layout themselves and pass it to bind, which checks the
 * root's tag before constructing.
 */
package com.valmevia.shopathome.utilities.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ForgotPasswordViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to array slots 3 to 8; slots 0 to 2 (root and the two social buttons) are not
     * keyed here, and the constructor clears their tags after mapping.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_EmailContainer, 3);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_EmailAddress, 4);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_SendPassword, 5);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_Separator_Left, 6);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_Label_Separator, 7);
        sViewsWithIds.put(com.valmevia.shopathome.utilities.R.id.ForgotPassword_Separator_Right, 8);
    }

    // views
    @NonNull
    public final EditText ForgotPasswordEmailAddress;
    @NonNull
    public final TextInputLayout ForgotPasswordEmailContainer;
    @NonNull
    public final TextView ForgotPasswordLabelSeparator;
    @NonNull
    public final Button ForgotPasswordSendPassword;
    @NonNull
    public final FrameLayout ForgotPasswordSeparatorLeft;
    @NonNull
    public final FrameLayout ForgotPasswordSeparatorRight;
    @NonNull
    public final Button ForgotPasswordSocialFacebook;
    @NonNull
    public final Button ForgotPasswordSocialGoogle;

    /**
     * Starting at -1 sets every bit, so a binding is pending from creation; invalidateAll then
     * replaces it with 0x1, the only bit executeBindings tests.
     */
    private long mDirtyFlags = -1;
    @NonNull
    private final NestedScrollView mboundView0;

    public ForgotPasswordViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The count 9 is the highest slot index, 8, plus one; each field is cast from its slot, so
        // a layout whose view types differ fails here with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.ForgotPasswordEmailAddress = (EditText) bindings[4];
        this.ForgotPasswordEmailContainer = (TextInputLayout) bindings[3];
        this.ForgotPasswordLabelSeparator = (TextView) bindings[7];
        this.ForgotPasswordSendPassword = (Button) bindings[5];
        this.ForgotPasswordSeparatorLeft = (FrameLayout) bindings[6];
        this.ForgotPasswordSeparatorRight = (FrameLayout) bindings[8];
        this.ForgotPasswordSocialFacebook = (Button) bindings[2];
        this.ForgotPasswordSocialFacebook.setTag(null);
        this.ForgotPasswordSocialGoogle = (Button) bindings[1];
        this.ForgotPasswordSocialGoogle.setTag(null);
        this.mboundView0 = (NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so the drawables are applied on the first
        // binding pass without any caller action.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // Accepts and ignores every variable id, reporting success.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and cleared together under the lock, and the rest works from the
            // local copy, so an invalidation arriving during binding sets a fresh bit and
            // schedules another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 is set only by invalidateAll, so the drawables are re-applied only after a full
        // invalidation.
        if ((dirtyFlags & 0x1L) != 0) {
                // Drawables come from the shopathome module's resources, while the layout and view
                // ids come from the utilities module's R.
                TextViewBindingAdapter.setDrawableLeft(this.ForgotPasswordSocialFacebook, getDrawableFromResource(this.ForgotPasswordSocialFacebook, com.valmevia.shopathome.shopathome.R.drawable.icon_facebook_square_sillouette));
                TextViewBindingAdapter.setDrawableLeft(this.ForgotPasswordSocialGoogle, getDrawableFromResource(this.ForgotPasswordSocialGoogle, com.valmevia.shopathome.shopathome.R.drawable.icon_google_g));
        }
    }

    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.valmevia.shopathome.utilities.R.layout.forgot_password_view, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflated with no parent and attachToRoot false, so the result is a detached tree passed
        // straight to bind.
        return bind(inflater.inflate(com.valmevia.shopathome.utilities.R.layout.forgot_password_view, null, false), bindingComponent);
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged "layout/forgot_password_view_0" is accepted; any other view,
        // including one with a null tag, throws RuntimeException before construction.
        if (!"layout/forgot_password_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding(bindingComponent, view);
    }
}
