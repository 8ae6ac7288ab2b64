/*
 * Wraps the inflated photo dialog layout and exposes its four option views, two TextViews and two
 * LinearLayouts, as fields for other code to use. The static inflate and bind factories all lead
 * to the constructor, which collects the views by slot, tags the root and requests a rebind. No
 * values are bound: executeBindings only clears mDirtyFlags, so the rebind cycle just moves
 * hasPendingBindings from true to false.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.shopathome.R;

public class PhotoDialogViewBinding extends ViewDataBinding {
    @Nullable
    private static final IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.PhotoDialog_UsePhoto, 1);
        sViewsWithIds.put(R.id.PhotoDialog_TakePhoto, 2);
        sViewsWithIds.put(R.id.PhotoDialog_Google, 3);
        // Each option view is found by resource id, into slots 1 to 4; slot 0 is the root, so
        // mapBindings is asked for 5.
        sViewsWithIds.put(R.id.PhotoDialog_Facebook, 4);
    }

    @NonNull
    public final LinearLayout PhotoDialogFacebook;
    @NonNull
    public final LinearLayout PhotoDialogGoogle;
    @NonNull
    public final TextView PhotoDialogTakePhoto;
    @NonNull
    public final TextView PhotoDialogUsePhoto;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * All bits are set at first; invalidateAll in the constructor replaces this with 1.
     */
    private long mDirtyFlags = -1;

    public PhotoDialogViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Field order differs from slot order: Facebook is slot 4, Google 3, TakePhoto 2 and
        // UsePhoto 1.
        this.PhotoDialogFacebook = (LinearLayout) bindings[4];
        this.PhotoDialogGoogle = (LinearLayout) bindings[3];
        this.PhotoDialogTakePhoto = (TextView) bindings[2];
        this.PhotoDialogUsePhoto = (TextView) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root loses its binding tag here; the id-mapped children keep whatever tag they
        // have.
        this.mboundView0.setTag(null);
        // Associates root with this binding so the library can find the binding from the view
        // later.
        setRootTag(root);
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
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @NonNull
    public static PhotoDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return (PhotoDialogViewBinding) DataBindingUtil.inflate(inflater, R.layout.photo_dialog_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static PhotoDialogViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoDialogViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then checks the root tag through bind, which throws if it
        // does not match.
        return bind(inflater.inflate(R.layout.photo_dialog_view, null, false), bindingComponent);
    }

    @NonNull
    public static PhotoDialogViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static PhotoDialogViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a view carrying this layout's root tag; a null tag also fails and ends in
        // the throw.
        if ("layout/photo_dialog_view_0".equals(view.getTag())) {
            return new PhotoDialogViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    /**
     * The super call registered 0 observed fields, so false is returned and no rebind is
     * requested.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so the pass only resets the flags, making hasPendingBindings
            // false.
            this.mDirtyFlags = 0;
        }
    }
}
