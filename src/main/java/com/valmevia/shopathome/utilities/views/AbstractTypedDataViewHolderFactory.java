package com.valmevia.shopathome.utilities.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Define a factory that can pull an instance of the {@link AbstractTypedDataViewHolder}
 * from the non-typed method implemented by the basic Factory class. This is essentially
 * a wrapper class that defers the action to the base class, and after retrieval applies
 * the data setting instruction BEFORE the class is passed out. This typed data
 * view holder must implement a data setting (in the method {@link AbstractTypedDataViewHolder#setViewData(Object)}.
 * @param <H> The view holder class that the factory will attempt to return. This class
 *            must extend {@link AbstractTypedDataViewHolder}.
 * @param <D> The view data type that the view holder requires in order to perform its function.
 */
public abstract class AbstractTypedDataViewHolderFactory<H extends AbstractTypedDataViewHolder<D>, D>
		extends AbstractViewHolderFactory<H>
{

	/**
	 * clazz must be the concrete type H; the base factory casts tagged holders to it.
	 */
	public AbstractTypedDataViewHolderFactory(Class<H> clazz)
	{
		super(clazz);
	}

	/**
	 * Shortcut so that a recycler holder can easily be queried for data after
	 * the view holder is retrieved. This method is final and defers its action to its base class
	 * {@link #getViewHolderFromRecyclerViewHolder(RecyclerView.ViewHolder)} in order to retrieve
	 * the holder. Then it applies the data afterwards, returning the holder at the same time.
	 *
	 * @param recyclerViewHolder The recycler view holder that already exists in the recycler view's
	 *                           adapter.
	 * @param data The data to apply to the view holder.
	 * @return The holder, the same that is returned by {@link #getViewHolderFromRecyclerViewHolder(RecyclerView.ViewHolder)}
	 * with the data applied to the holder.
	 */
	public final H getViewHolderFromRecyclerViewHolderWithData(RecyclerView.ViewHolder recyclerViewHolder, D data)
	{
		H viewHolder;

		// Yields the holder tagged on the view if it has type H, or otherwise a new instance whose
		// root view is not the recycler item view.
		viewHolder = getViewHolderFromRecyclerViewHolder(recyclerViewHolder);
		// Only a null result from instantiateViewHolder reaches this check; the data is then
		// dropped and null is returned.
		if (viewHolder != null)
		{
			viewHolder.setViewData(data);
		}

		return viewHolder;
	}

	/**
	 * Shortcut so that a view holder can easily be queried for data after the view
	 * is retrieved. This method is final and defers its action to the base class
	 * {@link #getViewHolderFromView(View)}. It will return the holder after applying
	 * data to the view holder as per the {@link AbstractTypedDataViewHolder#setViewData(Object)}.
	 * @param view The view that already exists on the UI layer.
	 * @param data The data to apply to the view holder.
	 * @return The holder, the same as from the base class, with the data applied to the
	 * holder before the return action.
	 */
	public final H getViewHolderFromViewWithData(View view, D data)
	{
		H viewHolder;

		// Same rule as above: a view that is null, untagged or tagged with another type gets a
		// fresh holder with its own root view.
		viewHolder = getViewHolderFromView(view);
		if (viewHolder != null)
		{
			viewHolder.setViewData(data);
		}

		return viewHolder;
	}

}
