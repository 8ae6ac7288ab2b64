/*
 * Ties the for_you_view layout to typed view fields and keeps an included tablayout_view binding
 * in step with it. The constructor maps the inflated tree into a six-slot array, casts each slot
 * into a field and registers the include as a contained binding. Dirty state is one long guarded
 * by the instance lock. invalidateAll, include changes and executeBindings set or clear it.
 * Invalidation, pending-binding checks, the lifecycle owner and binding execution are all passed
 * on to the include, so the pair rebinds together. The static inflate and bind methods are the
 * entry points that build an instance.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;

public class ForYouViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @Nullable
    public final TablayoutViewBinding ForYouTabLayoutInclude;
    @NonNull
    public final FrameLayout ForYouViewHeaderFragment;
    @NonNull
    public final ViewPager ForYouViewViewPager;
    @NonNull
    public final View GlobalSecondaryShadow;
    private long mDirtyFlags = -1;
    @NonNull
    private final CoordinatorLayout mboundView0;
    @NonNull
    private final AppBarLayout mboundView1;

    static {
        // Six slots: 0 is the CoordinatorLayout root, 1 the AppBarLayout, 2 the included
        // tablayout_view binding, and 3 to 5 the views found by id; setIncludes(1, ...) places the
        // include inside slot 1's view and puts its binding into slot 2.
        ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(6);
        sIncludes = includedLayouts;
        includedLayouts.setIncludes(1, new String[]{"tablayout_view"}, new int[]{2}, new int[]{R.layout.tablayout_view});
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        // Views listed here are located by resource id rather than by a binding tag, which is why
        // their fields get no setTag(null) call in the constructor.
        sparseIntArray.put(R.id.ForYouView_HeaderFragment, 3);
        sViewsWithIds.put(R.id.Global_SecondaryShadow, 4);
        sViewsWithIds.put(R.id.ForYouView_ViewPager, 5);
    }

    public ForYouViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The last argument reserves one observable local field; the include binding uses id 0,
        // which is the id onFieldChange switches on.
        super(bindingComponent, root, 1);
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.ForYouTabLayoutInclude = (TablayoutViewBinding) bindings[2];
        // Registering the include as contained is what routes its changes into onFieldChange of
        // this binding.
        setContainedBinding(this.ForYouTabLayoutInclude);
        this.ForYouViewHeaderFragment = (FrameLayout) bindings[3];
        this.ForYouViewViewPager = (ViewPager) bindings[5];
        this.GlobalSecondaryShadow = (View) bindings[4];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag((Object) null);
        this.mboundView1 = (AppBarLayout) bindings[1];
        this.mboundView1.setTag((Object) null);
        setRootTag(root);
        // Replaces the initial -1 with flag 2 and schedules the first executeBindings pass.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Flag 2 marks a full rebind; the include is invalidated as well, because
            // executeBindings here only drives it.
            this.mDirtyFlags = 2;
        }
        this.ForYouTabLayoutInclude.invalidateAll();
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include counts as pending here, so a caller waiting on this binding
        // also waits for the tab layout.
        if (this.ForYouTabLayoutInclude.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the include observes with the same lifecycle owner as this binding.
        this.ForYouTabLayoutInclude.setLifecycleOwner(lifecycleOwner);
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the include registered in the constructor, is observed; any other id
        // returns false and requests no rebind.
        switch (localFieldId) {
            case 0:
                return onChangeForYouTabLayoutInclude((TablayoutViewBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeForYouTabLayoutInclude(TablayoutViewBinding TablayoutViewBinding, int fieldId) {
        // Only BR._all, a change of the whole include object, marks this binding dirty.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            // Returning true tells the base class that a rebind is needed.
            return true;
        }
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // This layout binds no expressions of its own, so a pass clears the flags and runs the
        // include's pending bindings right away.
        executeBindingsOn(this.ForYouTabLayoutInclude);
    }

    @NonNull
    public static ForYouViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ForYouViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for for_you_view and the result is cast to this
        // type.
        return (ForYouViewBinding) DataBindingUtil.inflate(inflater, R.layout.for_you_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ForYouViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ForYouViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and attachToRoot false, so the root comes back detached, and
        // bind then checks its tag.
        return bind(inflater.inflate(R.layout.for_you_view, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static ForYouViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ForYouViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged exactly layout/for_you_view_0 is accepted; any other tag, null
        // included, throws a RuntimeException that names the tag found.
        if ("layout/for_you_view_0".equals(view.getTag())) {
            return new ForYouViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
