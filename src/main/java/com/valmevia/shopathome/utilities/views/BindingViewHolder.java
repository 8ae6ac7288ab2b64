/*
 * A RecyclerView holder that wraps a generated binding and uses the binding's root as its item
 * view. When asked in the constructor, it stores itself as a tag on that root. Code holding only
 * the view, such as a listener, can then recover the holder through getViewHolderFromView.
 */
package com.valmevia.shopathome.utilities.views;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmevia.shopathome.utilities.R;

public class BindingViewHolder<T extends ViewDataBinding> extends RecyclerView.ViewHolder {

    private final T binding;

    public BindingViewHolder(T binding) {

        this(binding, false);
    }

    public BindingViewHolder(T binding, boolean setViewHolderTagOnView) {

        super(binding.getRoot());

        this.binding = binding;

        if (setViewHolderTagOnView)
            setViewHolderOnView(this.binding.getRoot());
    }

    public T getBinding() {

        return this.binding;
    }

    public View getRootView() {

        return this.getBinding().getRoot();
    }

    /**
     * Returns null for a null view, and also for a view whose holder was built without the tag
     * flag, since nothing was stored under that key.
     */
    public static BindingViewHolder getViewHolderFromView(View view) {

        if (view != null)
            return (BindingViewHolder)view.getTag(R.id.Tag_AbstractViewHolder_ViewHolder);
        else
            return null;
    }

    private void setViewHolderOnView(View view) {

        view.setTag(R.id.Tag_AbstractViewHolder_ViewHolder, this);
    }
}
