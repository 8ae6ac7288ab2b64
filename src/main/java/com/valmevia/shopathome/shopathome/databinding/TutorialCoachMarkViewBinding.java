/*
 * Wraps tutorial_coach_mark_view, a FrameLayout holding a plain circle view and a
 * CoachMarkArcView, in a data-binding object with nothing to bind. Every inflate and bind path
 * ends in the constructor, which fills three slots from the view tree, the root by its tag and the
 * two children by the ids listed in the static block, then marks the binding dirty. A rebind only
 * clears that flag, so callers work on the public fields directly.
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

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.views.TutorialCoachMark.CoachMarkArcView;

/**
 * Binds the inside of a CoachMarkView: the circle and the arc that its long-tap tutorial animates.
 * It holds no variables.
 */
public class TutorialCoachMarkViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CoachMarkArcView TutorialCoachMarkArc;
    @NonNull
    public final View TutorialCoachMarkCircle;
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout mboundView0;

    public TutorialCoachMarkViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are watched.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Three slots: the root, and the circle and arc found by id.
        Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        // Slot numbers come from sViewsWithIds below; change a number there and its index here
        // together.
        this.TutorialCoachMarkCircle = (View) bindings[1];
        this.TutorialCoachMarkArc = (CoachMarkArcView) bindings[2];
        this.mboundView0 = (FrameLayout) bindings[0];
        // Only the root is found by a binding tag, so only its tag is cleared before setRootTag
        // records this binding on it.
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Sets the single flag, so hasPendingBindings is true until executeBindings runs.
            this.mDirtyFlags = 1L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing observable is bound, so this never requests a rebind.
        return false;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only clears the flags.
            this.mDirtyFlags = 0L;
        }
    }

    @NonNull
    public static TutorialCoachMarkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TutorialCoachMarkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // DataBindingUtil inflates the layout and returns its binding, cast here to this class.
        return (TutorialCoachMarkViewBinding) DataBindingUtil.inflate(inflater, R.layout.tutorial_coach_mark_view, root, attachToRoot, component);
    }

    @NonNull
    public static TutorialCoachMarkViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TutorialCoachMarkViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false; bind then checks the root tag.
        return bind(inflater.inflate(R.layout.tutorial_coach_mark_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static TutorialCoachMarkViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static TutorialCoachMarkViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A view from any other layout, or without a tag, throws with the tag it had in the
        // message.
        if (!"layout/tutorial_coach_mark_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new TutorialCoachMarkViewBinding(component, view);
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Circle goes to slot 1 and arc to slot 2; slot 0 is kept for the root.
        sViewsWithIds.put(R.id.TutorialCoachMark_Circle, 1);
        sViewsWithIds.put(R.id.TutorialCoachMark_Arc, 2);
    }
}
