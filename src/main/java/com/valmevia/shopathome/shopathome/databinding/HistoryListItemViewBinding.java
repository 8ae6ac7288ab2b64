/*
 * Binds one history row layout to a HistoryListItemViewModel, turning its values into text, a
 * color, icon visibility and a background. The constructor maps ten slots into typed fields.
 * Setting the model, directly or through setVariable, sets dirty bit 1 and requests a rebind,
 * while invalidateAll sets bit 2. executeBindings snapshots and clears the flags under the lock
 * and reads the model whenever bit 1 or 2 is set. It formats amount and date through TextHelper
 * and writes every value to the views. The fixed typefaces and icon tint are applied only on bit
 * 2, which the constructor's invalidateAll sets.
 */
package com.valmevia.shopathome.shopathome.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.viewmodels.HistoryListItemViewModel;
import com.valmevia.shopathome.utilities.views.BindingExtensions;

import java.util.Date;

/**
 * Binding for one history row, fed by a HistoryListItemViewModel set through
 * setHistoryListItemViewModel or through BR.historyListItemViewModel.
 */
public class HistoryListItemViewBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only InfoContainer is found by id; the other bound views are found by their binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    @NonNull
    public final TextView CashBack;
    @NonNull
    public final ConstraintLayout Container;
    @NonNull
    public final TextView Date;
    @NonNull
    public final TextView DetailLeft;
    @NonNull
    public final TextView DetailRight;
    @NonNull
    public final TextView Info;
    @NonNull
    public final FrameLayout InfoContainer;
    @NonNull
    public final ImageView InfoIcon;
    @NonNull
    public final FrameLayout InfoIconContainer;
    @NonNull
    public final TextView Title;
    /**
     * Starts at -1 so every bit is set until the constructor's invalidateAll narrows it to 2; bit
     * 1 means the view model changed and bit 2 means a full rebind.
     */
    private long mDirtyFlags = -1;
    @Nullable
    private HistoryListItemViewModel mHistoryListItemViewModel;

    static {
        sViewsWithIds.put(R.id.InfoContainer, 9);
    }

    public HistoryListItemViewBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots: 0 is the ConstraintLayout root, 1 to 8 are the tagged views from Title to
        // Info, and 9 is InfoContainer, looked up by id.
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.CashBack = (TextView) bindings[4];
        this.CashBack.setTag((Object) null);
        this.Container = (ConstraintLayout) bindings[0];
        this.Container.setTag((Object) null);
        this.Date = (TextView) bindings[5];
        this.Date.setTag((Object) null);
        this.DetailLeft = (TextView) bindings[6];
        this.DetailLeft.setTag((Object) null);
        this.DetailRight = (TextView) bindings[7];
        this.DetailRight.setTag((Object) null);
        this.Info = (TextView) bindings[8];
        this.Info.setTag((Object) null);
        this.InfoContainer = (FrameLayout) bindings[9];
        this.InfoIcon = (ImageView) bindings[3];
        this.InfoIcon.setTag((Object) null);
        this.InfoIconContainer = (FrameLayout) bindings[2];
        this.InfoIconContainer.setTag((Object) null);
        this.Title = (TextView) bindings[1];
        this.Title.setTag((Object) null);
        setRootTag(root);
        // Schedules a first pass with bit 2, so typefaces and tint are set even before any view
        // model arrives.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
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

    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet;
        // A matching id is cast without a check, so a value of another type throws
        // ClassCastException; any other id is refused with false.
        if (BR.historyListItemViewModel == variableId) {
            setHistoryListItemViewModel((HistoryListItemViewModel) variable);
            variableSet = true;
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHistoryListItemViewModel(@Nullable HistoryListItemViewModel HistoryListItemViewModel) {
        // Besides scheduling executeBindings, notifyPropertyChanged informs anyone observing this
        // binding's own properties.
        this.mHistoryListItemViewModel = HistoryListItemViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.historyListItemViewModel);
        super.requestRebind();
    }

    @Nullable
    public HistoryListItemViewModel getHistoryListItemViewModel() {
        return this.mHistoryListItemViewModel;
    }

    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor reserves no observable fields, so field changes never trigger a rebind
        // here.
        return false;
    }

    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and reset happen under the lock, so a change made during the pass sets
            // fresh flags and gets its own pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        float amount = 0.0f;
        HistoryListItemViewModel viewModel = this.mHistoryListItemViewModel;
        int amountColor = 0;
        Drawable containerBackground = null;
        String rightDetailText;
        String leftDetailText;
        String info;
        String formattedCashBackAmount;
        String dateString;
        int infoVisibility;
        String title;
        // 3 covers bit 1 and bit 2, a new model or a full rebind. Example: after
        // setHistoryListItemViewModel alone the flags are 1, so 3 & 1 is nonzero and the model is
        // read, but 2 & 1 is zero, so the styling block at the end is skipped.
        if ((3 & dirtyFlags) != 0) {
            boolean hasInfo;
            Date date;
            boolean pressable;
            if (viewModel != null) {
                info = viewModel.getInfo();
                amount = viewModel.getAmount();
                rightDetailText = viewModel.getDetailRight();
                leftDetailText = viewModel.getDetailLeft();
                hasInfo = viewModel.hasInfo();
                amountColor = viewModel.getAmountColor();
                title = viewModel.getTitle();
                date = viewModel.getDate();
                pressable = viewModel.isPressable();
            } else {
                info = null;
                rightDetailText = null;
                leftDetailText = null;
                title = null;
                date = null;
                pressable = false;
                hasInfo = false;
                amountColor = 0;
            }
            if ((dirtyFlags & 3) != 0) {
                if (hasInfo) {
                    dirtyFlags |= 8;
                } else {
                    dirtyFlags |= 4;
                }
            }
            if ((3 & dirtyFlags) != 0) {
                if (pressable) {
                    dirtyFlags |= 32;
                } else {
                    dirtyFlags |= 16;
                }
            }
            // The amount is formatted here rather than in the model, so the raw float never
            // reaches the view.
            formattedCashBackAmount = TextHelper.commonDollarFormat(amount);
            if (hasInfo) {
                // Rows without info are GONE, so they give up the icon space instead of leaving a
                // gap.
                infoVisibility = View.VISIBLE;
            } else {
                infoVisibility = View.GONE;
            }
            dateString = TextHelper.commonDateFormat(date);
            // Only pressable rows get the selectable_item drawable; otherwise containerBackground
            // stays null and setBackground receives null.
            if (pressable) {
                containerBackground = getDrawableFromResource(this.Container, R.drawable.selectable_item);
            }
        } else {
            // These defaults are never applied, because the view writes below are guarded by the
            // same bit 1 or 2 test.
            formattedCashBackAmount = null;
            dateString = null;
            title = null;
            info = null;
            rightDetailText = null;
            leftDetailText = null;
            infoVisibility = View.VISIBLE;
        }
        // All model-driven views are written in one block, so a row given a different model has
        // every view overwritten, including with nulls from a null model.
        if ((3 & dirtyFlags) != 0) {
            TextViewBindingAdapter.setText(this.CashBack, formattedCashBackAmount);
            BindingExtensions.setTextColorRes(this.CashBack, amountColor);
            ViewBindingAdapter.setBackground(this.Container, containerBackground);
            TextViewBindingAdapter.setText(this.Date, dateString);
            TextViewBindingAdapter.setText(this.DetailLeft, leftDetailText);
            TextViewBindingAdapter.setText(this.DetailRight, rightDetailText);
            // Info goes through BindingExtensions.setSpanned rather than the plain setText adapter
            // used for the other text views.
            BindingExtensions.setSpanned(this.Info, info);
            this.InfoIconContainer.setVisibility(infoVisibility);
            TextViewBindingAdapter.setText(this.Title, title);
        }
        // Bit 2 alone gates the fixed styling: three texts set to RobotoBold and the info icon
        // tinted with black_translucent_40. It runs after construction and after each
        // invalidateAll, not on model changes.
        if ((2 & dirtyFlags) != 0) {
            BindingExtensions.setTypefaceType(this.CashBack, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTypefaceType(this.DetailLeft, TypefaceProvider.TypefaceType.RobotoBold);
            BindingExtensions.setTint(this.InfoIcon, getColorFromResource(this.InfoIcon, R.color.black_translucent_40));
            BindingExtensions.setTypefaceType(this.Title, TypefaceProvider.TypefaceType.RobotoBold);
        }
    }

    @NonNull
    public static HistoryListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HistoryListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil picks the binding class for history_list_item_view and the result is
        // cast to this type.
        return (HistoryListItemViewBinding) DataBindingUtil.inflate(inflater, R.layout.history_list_item_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static HistoryListItemViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HistoryListItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, then bind checks the root tag.
        return bind(inflater.inflate(R.layout.history_list_item_view, (ViewGroup) null, false), bindingComponent);
    }

    @NonNull
    public static HistoryListItemViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static HistoryListItemViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root tagged exactly layout/history_list_item_view_0; any other tag, null
        // included, throws a RuntimeException with the tag in its message.
        if ("layout/history_list_item_view_0".equals(view.getTag())) {
            return new HistoryListItemViewBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
