/*
 * Wraps the inflated settings screen, a ScrollView root plus a push-notifications CheckBox and
 * seven Buttons, and exposes each control as a field. The inflate and bind factories lead to the
 * constructor, which reads the controls from mapBindings slots, tags the root and requests a
 * rebind. No values are bound: executeBindings only clears mDirtyFlags, the state that
 * hasPendingBindings reports under the same lock.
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
import android.widget.CheckBox;
import android.widget.ScrollView;

import com.valmevia.shopathome.shopathome.R;

public class SettingsViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.SettingsView_PushNotificationsCheckBox, 1);
        sViewsWithIds.put(R.id.SettingsView_HowItWorks, 2);
        sViewsWithIds.put(R.id.SettingsView_FAQ, 3);
        sViewsWithIds.put(R.id.SettingsView_Terms, 4);
        sViewsWithIds.put(R.id.SettingsView_Privacy, 5);
        sViewsWithIds.put(R.id.SettingsView_EULA, 6);
        sViewsWithIds.put(R.id.SettingsView_Contact, 7);
        // MyProfile_SignOut is mapped the same way as the SettingsView_ ids, into slot 8; slots
        // run from 1 to 8 with 0 for the root, so 9 are requested.
        sViewsWithIds.put(R.id.MyProfile_SignOut, 8);
    }

    @NonNull
    public final Button MyProfileSignOut;
    @NonNull
    public final Button SettingsViewContact;
    @NonNull
    public final Button SettingsViewEULA;
    @NonNull
    public final Button SettingsViewFAQ;
    @NonNull
    public final Button SettingsViewHowItWorks;
    @NonNull
    public final Button SettingsViewPrivacy;
    @NonNull
    public final CheckBox SettingsViewPushNotificationsCheckBox;
    @NonNull
    public final Button SettingsViewTerms;
    @NonNull
    private final ScrollView mboundView0;
    /**
     * Starts with all bits set; invalidateAll in the constructor sets it to 1.
     */
    private long mDirtyFlags = -1;

    public SettingsViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Returns 9 slots; each cast below assumes the layout holds a view of that class at that
        // slot, or a ClassCastException is thrown.
        Object[] bindings = mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.MyProfileSignOut = (Button) bindings[8];
        this.SettingsViewContact = (Button) bindings[7];
        this.SettingsViewEULA = (Button) bindings[6];
        this.SettingsViewFAQ = (Button) bindings[3];
        this.SettingsViewHowItWorks = (Button) bindings[2];
        this.SettingsViewPrivacy = (Button) bindings[5];
        // Slot 1 is the CheckBox; every other slot from 2 to 8 is a Button.
        this.SettingsViewPushNotificationsCheckBox = (CheckBox) bindings[1];
        this.SettingsViewTerms = (Button) bindings[4];
        this.mboundView0 = (ScrollView) bindings[0];
        // Only the root's tag is cleared; the controls were located by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Kept last so every field is assigned before the rebind is scheduled.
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
            // True until the scheduled executeBindings runs and clears the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @NonNull
    public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Goes through DataBindingUtil with R.layout.settings_view, which creates and returns this
        // binding; with attachToRoot true the view is also added to root.
        return (SettingsViewBinding) DataBindingUtil.inflate(inflater, R.layout.settings_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingsViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Passes a null parent, so the view is inflated detached and then tag-checked by bind.
        return bind(inflater.inflate(R.layout.settings_view, null, false), bindingComponent);
    }

    @NonNull
    public static SettingsViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static SettingsViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // An exact match is required; a view with no tag or another layout's tag hits the throw.
        if ("layout/settings_view_0".equals(view.getTag())) {
            return new SettingsViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The argument is not stored, and true comes back for any variableId.
        return true;
    }

    protected void executeBindings() {
        // Only resets the flags; nothing is written to the views.
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
