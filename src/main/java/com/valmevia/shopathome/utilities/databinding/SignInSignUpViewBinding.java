/*
 * Binds the sign-in/sign-up layout. Each view is looked up once into a public final field. Three
 * fixed resource bindings are applied on the first rebind: a tint on the show-password icon and
 * left drawables on the two social buttons. Every static inflate and bind path ends in the
 * constructor, which maps the views, clears their lookup tags and calls invalidateAll.
 * invalidateAll raises the single dirty bit and schedules a rebind, and executeBindings consumes
 * that bit. No variables or observable fields feed this layout, so after the first pass nothing
 * re-runs unless invalidateAll is called again.
 */
package com.valmevia.shopathome.utilities.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;
import com.valmevia.shopathome.utilities.views.ObservableButton;

public class SignInSignUpViewBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view resource ids to slots in the array returned by mapBindings, so the view registered
     * here with N lands in slot N. Slots 0 to 3 are absent and are found through their layout
     * binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.SignInSignUp_EmailContainer, 4);
        sViewsWithIds.put(R.id.SignInSignUp_EmailAddress, 5);
        sViewsWithIds.put(R.id.SignInSignUp_PasswordContainer, 6);
        sViewsWithIds.put(R.id.SignInSignUp_Password, 7);
        sViewsWithIds.put(R.id.SignInSignUp_ForgotPassword, 8);
        sViewsWithIds.put(R.id.SignInSignUp_EmailOptIn_Container, 9);
        sViewsWithIds.put(R.id.SignInSignUp_EmailOptIn, 10);
        sViewsWithIds.put(R.id.SignInSignUp_EmailOptIn_Text, 11);
        sViewsWithIds.put(R.id.SignInSignUp_Agreement_Container, 12);
        sViewsWithIds.put(R.id.SignInSignUp_Agreement, 13);
        sViewsWithIds.put(R.id.SignInSignUp_Agreement_Text, 14);
        sViewsWithIds.put(R.id.SignInSignUp_SwitchViews, 15);
        sViewsWithIds.put(R.id.SignInSignUp_Commit, 16);
        sViewsWithIds.put(R.id.SignInSignUp_Separator_Left, 17);
        sViewsWithIds.put(R.id.SignInSignUp_Label_Separator, 18);
        sViewsWithIds.put(R.id.SignInSignUp_Separator_Right, 19);
    }

    @NonNull
    public final SwitchCompat SignInSignUpAgreement;
    @NonNull
    public final LinearLayout SignInSignUpAgreementContainer;
    @NonNull
    public final TextView SignInSignUpAgreementText;
    @NonNull
    public final ObservableButton SignInSignUpCommit;
    @NonNull
    public final EditText SignInSignUpEmailAddress;
    @NonNull
    public final TextInputLayout SignInSignUpEmailContainer;
    @NonNull
    public final SwitchCompat SignInSignUpEmailOptIn;
    @NonNull
    public final LinearLayout SignInSignUpEmailOptInContainer;
    @NonNull
    public final TextView SignInSignUpEmailOptInText;
    @NonNull
    public final Button SignInSignUpForgotPassword;
    @NonNull
    public final TextView SignInSignUpLabelSeparator;
    @NonNull
    public final FrameLayout SignInSignUpMainContainer;
    @NonNull
    public final EditText SignInSignUpPassword;
    @NonNull
    public final TextInputLayout SignInSignUpPasswordContainer;
    @NonNull
    public final FrameLayout SignInSignUpSeparatorLeft;
    @NonNull
    public final FrameLayout SignInSignUpSeparatorRight;
    @NonNull
    public final ImageView SignInSignUpShowPassword;
    @NonNull
    public final ObservableButton SignInSignUpSocialFacebook;
    @NonNull
    public final ObservableButton SignInSignUpSocialGoogle;
    @NonNull
    public final Button SignInSignUpSwitchViews;
    /**
     * Pending-work bits guarded by this object's lock. Only bit 0x1 is used, meaning the fixed
     * resource bindings still need applying, and 0 means nothing is pending.
     */
    private long mDirtyFlags;

    public SignInSignUpViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Set to all ones before the views are mapped; invalidateAll at the end of the constructor
        // narrows it to 0x1.
        this.mDirtyFlags = -1L;
        // The array has 20 slots, one for each index 0 to 19 used by the id map and the binding
        // tags.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.SignInSignUpAgreement = (SwitchCompat)bindings[13];
        this.SignInSignUpAgreementContainer = (LinearLayout)bindings[12];
        this.SignInSignUpAgreementText = (TextView)bindings[14];
        this.SignInSignUpCommit = (ObservableButton)bindings[16];
        this.SignInSignUpEmailAddress = (EditText)bindings[5];
        this.SignInSignUpEmailContainer = (TextInputLayout)bindings[4];
        this.SignInSignUpEmailOptIn = (SwitchCompat)bindings[10];
        this.SignInSignUpEmailOptInContainer = (LinearLayout)bindings[9];
        this.SignInSignUpEmailOptInText = (TextView)bindings[11];
        this.SignInSignUpForgotPassword = (Button)bindings[8];
        this.SignInSignUpLabelSeparator = (TextView)bindings[18];
        this.SignInSignUpMainContainer = (FrameLayout)bindings[0];
        // Clearing the tag removes the binding marker once the view has been captured, leaving the
        // tag free for other uses.
        this.SignInSignUpMainContainer.setTag(null);
        this.SignInSignUpPassword = (EditText)bindings[7];
        this.SignInSignUpPasswordContainer = (TextInputLayout)bindings[6];
        this.SignInSignUpSeparatorLeft = (FrameLayout)bindings[17];
        this.SignInSignUpSeparatorRight = (FrameLayout)bindings[19];
        this.SignInSignUpShowPassword = (ImageView)bindings[1];
        this.SignInSignUpShowPassword.setTag(null);
        this.SignInSignUpSocialFacebook = (ObservableButton)bindings[3];
        this.SignInSignUpSocialFacebook.setTag(null);
        this.SignInSignUpSocialGoogle = (ObservableButton)bindings[2];
        this.SignInSignUpSocialGoogle.setTag(null);
        this.SignInSignUpSwitchViews = (Button)bindings[15];
        // Stores this binding on the root view so it can be retrieved from that view later.
        this.setRootTag(root);
        // Marks the fixed bindings dirty and schedules the first executeBindings pass.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs because 0x1 is the only bit, so repeated calls before a
            // rebind collapse into one pass.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    protected void executeBindings() {
        final long dirtyFlags;
        synchronized (this) {
            // Reads and clears the flags in one locked step, so an invalidateAll racing with this
            // pass sets the bit again for the next pass instead of being lost.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        if ((dirtyFlags & 0x1L) != 0x0L) {
            BindingExtensions.setTint(this.SignInSignUpShowPassword, this.getColorFromResource(this.SignInSignUpShowPassword, R.color.black_translucent_60));
            // The social icons come from the R class of the shopathome.shopathome package, not
            // from this module's R, which every other resource here uses.
            TextViewBindingAdapter.setDrawableLeft(this.SignInSignUpSocialFacebook, this.getDrawableFromResource(this.SignInSignUpSocialFacebook, com.valmevia.shopathome.shopathome.R.drawable.icon_facebook_square_sillouette));
            TextViewBindingAdapter.setDrawableLeft(this.SignInSignUpSocialGoogle, this.getDrawableFromResource(this.SignInSignUpSocialGoogle, com.valmevia.shopathome.shopathome.R.drawable.icon_google_g));
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and reported as handled, yet nothing is stored and no
        // rebind is requested.
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever asks for a rebind.
        return false;
    }

    @NonNull
    public static SignInSignUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SignInSignUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SignInSignUpViewBinding>inflate(inflater, R.layout.sign_in_sign_up_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SignInSignUpViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SignInSignUpViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the view is detached and its layout params are not resolved
        // against a parent, then routes through bind for the tag check.
        return bind(inflater.inflate(R.layout.sign_in_sign_up_view, null, false), bindingComponent);
    }

    @NonNull
    public static SignInSignUpViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SignInSignUpViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry this layout's exact tag string. Any other tag throws before any view
        // lookup, including null, since equals(null) is false.
        if (!"layout/sign_in_sign_up_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SignInSignUpViewBinding(bindingComponent, view);
    }
}
