/*
 * Wraps welcome_gate_recycler_view in a data-binding object that keeps one String and writes it
 * into the description TextView. setDescription, called directly or through setVariable, stores
 * the value, marks it dirty and asks for a rebind; invalidateAll marks a full rebind instead.
 * executeBindings takes and clears the flags under the lock, then sets the text when either flag
 * was up. The other ten views are public fields found by id, left for the screen to wire up.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fivehundredpx.android.blur.BlurringView;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.views.PagedRecyclerView;

/**
 * Binds the welcome gate: the paged steps with their dots and the current step's description,
 * the sign-up, sign-in and tell-me-more controls, the blur and logo shown over them, and the two
 * bottom sheets that hold the sign-up and log-in forms. Its one variable, "description" with id
 * 10, is the current step's text. Bit 1 means it changed and bit 2 a full rebind.
 */
public class WelcomeGateRecyclerViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final BlurringView WelcomeGateBlurringView;
    @NonNull
    public final FrameLayout WelcomeGateBottomSheetLogIn;
    @NonNull
    public final FrameLayout WelcomeGateBottomSheetSignUp;
    @NonNull
    public final FrameLayout WelcomeGateContainer;
    @NonNull
    public final TextView WelcomeGateDescription;
    @NonNull
    public final ImageView WelcomeGateLogo;
    @NonNull
    public final PagedRecyclerView WelcomeGateRecyclerView;
    @NonNull
    public final Button WelcomeGateSignIn;
    @NonNull
    public final Button WelcomeGateSignUp;
    @NonNull
    public final LinearLayout WelcomeGateStepImages;
    @NonNull
    public final TextView WelcomeGateTellMeMore;
    private long mDirtyFlags;
    @Nullable
    private String mDescription;
    @NonNull
    private final CoordinatorLayout mboundView0;

    public WelcomeGateRecyclerViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields: the description is a plain String, so nothing is watched.
        super(bindingComponent, root, 0);
        this.mDirtyFlags = -1L;
        // Twelve slots: the root, the tagged description, and ten views found by id at slots 2
        // to 11.
        Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // The description is not in sViewsWithIds; it is found by its binding tag, so its tag is
        // cleared like the root's.
        this.WelcomeGateDescription = (TextView) bindings[1];
        this.WelcomeGateDescription.setTag(null);
        // Slots follow the ids in the static block; each cast must match that view's type in the
        // layout.
        this.WelcomeGateContainer = (FrameLayout) bindings[2];
        this.WelcomeGateRecyclerView = (PagedRecyclerView) bindings[3];
        this.WelcomeGateStepImages = (LinearLayout) bindings[4];
        this.WelcomeGateSignUp = (Button) bindings[5];
        this.WelcomeGateSignIn = (Button) bindings[6];
        this.WelcomeGateTellMeMore = (TextView) bindings[7];
        this.WelcomeGateBlurringView = (BlurringView) bindings[8];
        this.WelcomeGateLogo = (ImageView) bindings[9];
        this.WelcomeGateBottomSheetSignUp = (FrameLayout) bindings[10];
        this.WelcomeGateBottomSheetLogIn = (FrameLayout) bindings[11];
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Replaces rather than ORs, since a full pass covers the description too:
            // executeBindings sees 2 & 3 = 2, non-zero, and writes the text.
            this.mDirtyFlags = 2L;
        }
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // A value that is not a String throws ClassCastException; any other variable id returns
        // false to say it was not taken.
        if (BR.description == variableId) {
            this.setDescription((String) variable);
            return true;
        }
        return false;
    }

    /**
     * Sets the description shown under the steps.
     */
    public void setDescription(@Nullable String description) {
        this.mDescription = description;
        synchronized (this) {
            // ORed in so a pending full rebind survives: 2 | 1 = 3.
            this.mDirtyFlags |= 1L;
        }
        // Tells property-change listeners on this binding that description changed.
        this.notifyPropertyChanged(BR.description);
        // Several sets before the rebind runs end in one write, of the last value, since
        // executeBindings reads mDescription only then.
        super.requestRebind();
    }

    /**
     * The description last set, or null.
     */
    @Nullable
    public String getDescription() {
        // Can differ from the TextView's text until the scheduled rebind has run.
        return this.mDescription;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The description is not observable, so no field change ever requests a rebind.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Copying and zeroing under the lock means a set that lands during the write raises
            // its flag for a fresh pass rather than being cleared.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        String description = this.mDescription;

        // Mask 3 tests both flags, so the text is written after a change, a full rebind or both.
        if ((dirtyFlags & 3L) != 0L) {
            TextViewBindingAdapter.setText(this.WelcomeGateDescription, description);
        }
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return (WelcomeGateRecyclerViewBinding) DataBindingUtil.inflate(inflater, R.layout.welcome_gate_recycler_view, root, attachToRoot, component);
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and attachToRoot false; bind then checks the root tag.
        return bind(inflater.inflate(R.layout.welcome_gate_recycler_view, (ViewGroup) null, false), component);
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static WelcomeGateRecyclerViewBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Any view not inflated from this layout fails here and the exception shows the tag it
        // carried.
        if (!"layout/welcome_gate_recycler_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new WelcomeGateRecyclerViewBinding(component, view);
    }

    static {
        sIncludes = null;
        // Ids map to slots 2 to 11; slot 0 is the root and slot 1 the tagged description, which
        // need no id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.WelcomeGate_Container, 2);
        sViewsWithIds.put(R.id.WelcomeGate_RecyclerView, 3);
        sViewsWithIds.put(R.id.WelcomeGate_StepImages, 4);
        sViewsWithIds.put(R.id.WelcomeGate_SignUp, 5);
        sViewsWithIds.put(R.id.WelcomeGate_SignIn, 6);
        sViewsWithIds.put(R.id.WelcomeGate_TellMeMore, 7);
        sViewsWithIds.put(R.id.WelcomeGate_BlurringView, 8);
        sViewsWithIds.put(R.id.WelcomeGate_Logo, 9);
        sViewsWithIds.put(R.id.WelcomeGate_BottomSheetSignUp, 10);
        sViewsWithIds.put(R.id.WelcomeGate_BottomSheetLogIn, 11);
    }
}
