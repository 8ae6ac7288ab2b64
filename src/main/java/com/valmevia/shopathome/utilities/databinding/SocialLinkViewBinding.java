/*
 * Binds the social-account link confirmation layout and drives it from two inputs. A provider type
 * chooses the icon on the camera image, and a profile photo URL is loaded into the circular
 * profile image. Callers set these through setProviderType, setProfilePhotoUrl or setVariable.
 * Each setter stores its value, raises its own dirty bit, notifies its property id and schedules a
 * rebind. executeBindings then snapshots and clears the bits under the lock and reapplies only the
 * views whose inputs changed. invalidateAll forces every binding, including a fixed tint on the
 * show-password icon.
 */
package com.valmevia.shopathome.utilities.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

import de.hdodenhof.circleimageview.CircleImageView;

public class SocialLinkViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 4 to 10 of the mapBindings array come from these ids; slots 0 to 3 are the tagged
     * views captured in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.SocialLinkConfirm_Instructions, 4);
        sViewsWithIds.put(R.id.SocialLinkConfirm_EmailContainer, 5);
        sViewsWithIds.put(R.id.SocialLinkConfirm_Email, 6);
        sViewsWithIds.put(R.id.SocialLinkConfirm_PasswordContainer, 7);
        sViewsWithIds.put(R.id.SocialLinkConfirm_Password, 8);
        sViewsWithIds.put(R.id.SocialLinkConfirm_ForgotPassword, 9);
        sViewsWithIds.put(R.id.SocialLinkConfirm_Confirm, 10);
    }

    @NonNull
    public final ImageView CustomerDashboardCamera;
    @NonNull
    public final CircleImageView CustomerDashboardProfileImage;
    @NonNull
    public final Button SocialLinkConfirmConfirm;
    @NonNull
    public final EditText SocialLinkConfirmEmail;
    @NonNull
    public final TextInputLayout SocialLinkConfirmEmailContainer;
    @NonNull
    public final Button SocialLinkConfirmForgotPassword;
    @NonNull
    public final TextView SocialLinkConfirmInstructions;
    @NonNull
    public final EditText SocialLinkConfirmPassword;
    @NonNull
    public final TextInputLayout SocialLinkConfirmPasswordContainer;
    @NonNull
    public final ImageView SocialLinkConfirmShowPassword;
    @NonNull
    private final NestedScrollView boundView;
    /**
     * Bit 0x1 marks a new provider type, 0x2 a new photo URL and 0x4 a full invalidation. Bits 0x8
     * to 0x40 only ever appear on executeBindings' local copy.
     */
    private long mDirtyFlags;
    @Nullable
    private int mProviderType;
    @Nullable
    private String mProfilePhotoUrl;

    public SocialLinkViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Eleven slots cover indexes 0 to 10.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.CustomerDashboardCamera = (ImageView)bindings[2];
        this.CustomerDashboardCamera.setTag(null);
        this.CustomerDashboardProfileImage = (CircleImageView)bindings[1];
        this.CustomerDashboardProfileImage.setTag(null);
        this.SocialLinkConfirmConfirm = (Button)bindings[10];
        this.SocialLinkConfirmEmail = (EditText)bindings[6];
        this.SocialLinkConfirmEmailContainer = (TextInputLayout)bindings[5];
        this.SocialLinkConfirmForgotPassword = (Button)bindings[9];
        this.SocialLinkConfirmInstructions = (TextView)bindings[4];
        this.SocialLinkConfirmPassword = (EditText)bindings[8];
        this.SocialLinkConfirmPasswordContainer = (TextInputLayout)bindings[7];
        this.SocialLinkConfirmShowPassword = (ImageView)bindings[3];
        this.SocialLinkConfirmShowPassword.setTag(null);
        // Slot 0 is the root scroll view; unlike the other views it has no public field.
        this.boundView = (NestedScrollView)bindings[0];
        this.boundView.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces pending bits with 0x4 alone. That still reaches every binding, because
            // executeBindings tests the masks 0x5, 0x6 and 0x4, all of which contain bit 0x4.
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        switch (variableId) {
            case 2: {
                // The cast unboxes an Integer, so a null or non-Integer value for id 2 throws
                // instead of returning false.
                this.setProviderType((Integer)variable);
                return true;
            }
            case 4: {
                this.setProfilePhotoUrl((String)variable);
                return true;
            }
            default: {
                // Returning false tells the caller this binding has no variable with that id.
                return false;
            }
        }
    }

    public void setProviderType(int ProviderType) {
        // Only the flag update is locked; executeBindings reads the stored value after it has
        // cleared the flags.
        mProviderType = ProviderType;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 2, the same id setVariable routes to this setter,
        // before scheduling the rebind.
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    public int getProviderType() {
        return this.mProviderType;
    }

    public void setProfilePhotoUrl(@Nullable String ProfilePhotoUrl) {
        mProfilePhotoUrl = ProfilePhotoUrl;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses id 4, matching the setVariable case for the photo URL.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Nullable
    public String getProfilePhotoUrl() {
        return this.mProfilePhotoUrl;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Snapshot and clear under the lock, so bits raised by setters during this pass survive
        // for the next one.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        int ProviderType = 0;
        String ProfilePhotoUrl = null;
        boolean ProviderTypeFacebook = false;
        boolean ProviderTypeGoogle = false;
        Drawable cameraIcon1 = null;
        Drawable cameraIcon = null;
        // Both inputs are read on every pass, even when only one changed, because the mask checks
        // below decide which results are applied.
        ProviderType = this.mProviderType;
        ProfilePhotoUrl = this.mProfilePhotoUrl;
        // Provider type 1 is Facebook, 2 is Google
        ProviderTypeFacebook = ProviderType == 1;
        ProviderTypeGoogle = ProviderType == 2;
        // A provider change (0x1) or a full invalidation (0x4) picks the icon path. Facebook sets
        // 0x10; anything else sets 0x8, so the next block chooses between the Google icon and the
        // app logo.
        if ((dirtyFlags & 0x5L) != 0x0L) {
            if (ProviderTypeFacebook) {
                dirtyFlags |= 0x10L;
            }
            else {
                dirtyFlags |= 0x8L;
            }
        }
        // Runs only on the non-Facebook path. Type 2 gives the Google circle icon, while type 0 or
        // 3 gives the app logo. For type 1 this block is skipped and cameraIcon stays null.
        if ((dirtyFlags & 0x8L) != 0x0L) {
            if (ProviderTypeGoogle) {
                dirtyFlags |= 0x40L;
            }
            else {
                dirtyFlags |= 0x20L;
            }
            if (ProviderTypeGoogle) {
                cameraIcon = this.getDrawableFromResource(this.CustomerDashboardCamera, R.drawable.icon_google_circle_g);
            }
            else {
                cameraIcon = this.getDrawableFromResource(this.CustomerDashboardCamera, R.drawable.sah_logo);
            }
        }
        // Must follow the block above because the non-Facebook case reuses cameraIcon. For type 1
        // the Facebook square icon is chosen and cameraIcon is ignored.
        if ((dirtyFlags & 0x5L) != 0x0L) {
            if (ProviderTypeFacebook) {
                cameraIcon1 = this.getDrawableFromResource(this.CustomerDashboardCamera, R.drawable.icon_facebook_square_f);
            }
            else {
                cameraIcon1 = cameraIcon;
            }
        }
        if ((dirtyFlags & 0x5L) != 0x0L) {
            BindingExtensions.setSrcCompat(this.CustomerDashboardCamera, cameraIcon1);
        }
        // The photo URL is rebound on its own change (0x2) or a full invalidation (0x4), but not
        // when only the provider type changes. A null URL is passed through as is.
        if ((dirtyFlags & 0x6L) != 0x0L) {
            BindingExtensions.setImageUrl(this.CustomerDashboardProfileImage, ProfilePhotoUrl);
        }
        // The tint is fixed, so it is applied only on a full invalidation, never on a
        // setter-driven pass.
        if ((dirtyFlags & 0x4L) != 0x0L) {
            BindingExtensions.setTint(this.SocialLinkConfirmShowPassword, this.getColorFromResource(this.SocialLinkConfirmShowPassword, R.color.black_translucent_60));
        }
    }

    @NonNull
    public static SocialLinkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SocialLinkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SocialLinkViewBinding>inflate(inflater, R.layout.social_link_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SocialLinkViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SocialLinkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.social_link_view, null, false), bindingComponent);
    }

    @NonNull
    public static SocialLinkViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SocialLinkViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A null or different tag throws before any view is mapped.
        if (!"layout/social_link_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SocialLinkViewBinding(bindingComponent, view);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind here.
        return false;
    }
}
