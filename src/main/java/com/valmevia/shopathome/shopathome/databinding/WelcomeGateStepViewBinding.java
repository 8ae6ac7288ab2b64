/*
 * Shows the image of one WelcomeGateStep in the ImageView of the welcome_gate_step_view layout.
 * setStep stores the step, sets a dirty bit and asks for a rebind. executeBindings then reads and
 * clears the flags under a lock, and when either the step bit or the full-invalidate bit is set it
 * passes the step's image URL, or null when there is no step, to BindingExtensions.setImageUrl.
 * The static inflate and bind methods build instances, and bind accepts only a view whose tag
 * matches this layout's root.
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valmevia.shopathome.datalayer.models.WelcomeGateStep;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

/**
 * Binds a WelcomeGateStep's image URL to the image view inside a FrameLayout root. The only bound
 * variable is "step" (BR.step).
 */
public class WelcomeGateStepViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ImageView WelcomeGateStepImage;
    @NonNull
    private final FrameLayout mboundView0;
    /**
     * Bit value 1 means the step changed and bit value 2 means everything was invalidated. Zero
     * means nothing is waiting to be bound.
     */
    private long mDirtyFlags;
    @Nullable
    private WelcomeGateStep mStep;

    static {
        // With no included layouts and no id-only views, mapBindings finds the two views only by
        // their binding tags.
        sIncludes = null;
        sViewsWithIds = null;
    }

    public WelcomeGateStepViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1;
        // Index 0 is the root FrameLayout and index 1 is the ImageView. Their binding tags are set
        // to null once mapped, because the tags are needed only for this lookup.
        Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.WelcomeGateStepImage = (ImageView) bindings[1];
        this.WelcomeGateStepImage.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Forces the first executeBindings to run even if no step is ever set. In that case the
        // image gets a null URL.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending step bit is dropped. The mask 3 in
            // executeBindings still matches bit 2, so the step is bound anyway.
            this.mDirtyFlags = 2;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true from any setStep or invalidateAll until executeBindings zeroes the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id other than BR.step returns false so the caller knows this binding does not hold
        // that variable.
        if (BR.step != variableId) {
            return false;
        }
        setStep((WelcomeGateStep) variable);
        return true;
    }

    public void setStep(@Nullable WelcomeGateStep Step) {
        // The field is written before the dirty bit, so the rebind it requests reads the new step.
        this.mStep = Step;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.step);
        super.requestRebind();
    }

    @Nullable
    public WelcomeGateStep getStep() {
        return this.mStep;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Copying and zeroing the flags inside the lock means a setStep during the bind sets a
        // fresh bit and causes another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        String stepImageURL = null;
        WelcomeGateStep step = this.mStep;
        // Example: right after construction the flags are 2, and 2 & 3 = 2. With mStep null the
        // URL stays null and setImageUrl still runs with null.
        if ((dirtyFlags & 3) != 0 && step != null) {
            stepImageURL = step.getImageURL();
        }
        if ((dirtyFlags & 3) != 0) {
            BindingExtensions.setImageUrl(this.WelcomeGateStepImage, stepImageURL);
        }
    }

    @NonNull
    public static WelcomeGateStepViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateStepViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (WelcomeGateStepViewBinding) DataBindingUtil.inflate(inflater, R.layout.welcome_gate_step_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static WelcomeGateStepViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateStepViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, then goes through the tag check in
        // bind.
        return bind(inflater.inflate(R.layout.welcome_gate_step_view, null, false), bindingComponent);
    }

    @NonNull
    public static WelcomeGateStepViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateStepViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout fails this check and throws RuntimeException, which reports
        // the tag it found.
        if ("layout/welcome_gate_step_view_0".equals(view.getTag())) {
            return new WelcomeGateStepViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor registers no observable fields, so no field change can ever cause a
        // rebind.
        return false;
    }
}
