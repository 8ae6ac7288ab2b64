package com.valmevia.shopathome.utilities.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Implement this abstract class to create a factory of view holder classes that may be shared
 * across recycler view instances. The extendibility of this class allows derivative methods for implementing data
 * on a typed instance of the {@link AbstractTypedDataViewHolder}.
 */
public abstract class AbstractViewHolderFactory<T extends AbstractViewHolder>
{
	/**
	 * Checked at runtime so that a tagged holder is returned only if it is of type T.
	 */
	private final Class<T> clazz;

	public AbstractViewHolderFactory(Class<T> clazz)
	{
		this.clazz = clazz;
	}

	/**
	 * Get a view holder from the recycler holder base class. This will first check whether the holder's
	 * view carries a view holder of the expected type and will otherwise retrieve
	 * an instance of {@link #instantiateViewHolder()}.
	 * @param recyclerHolder The recycler holder that will have its root view checked for a view holder.
	 * @return the view holder bound to the holder's view, or a new instance of the view holder.
	 */
	public final T getViewHolderFromRecyclerViewHolder(RecyclerView.ViewHolder recyclerHolder)
	{
		// A null holder is treated like a null view and gets a new instance.
		return getViewHolderFromView(recyclerHolder != null ? recyclerHolder.itemView : null);
	}

	/**
	 * Get an instance of the view holder from the view. It will safely cast the view holder onto the class
	 * of type T and will be an instance of this type. If the view defines this instance, they will return
	 * the very same instance, otherwise will return a new, valid instance of this view holder without caching
	 * the reference on the view itself.
	 * @param view The view with an associated view holder that may be retrieved.
	 * @return The view holder of this <T> type by definition. If the passed view defines the view holder,
	 * the same view holder; otherwise a new one.
	 */
	public final T getViewHolderFromView(View view)
	{
		T viewHolder = null;

		if (view == null)
		{
			// New instances are never tagged on the passed view, so later calls on the same view
			// create another.
			viewHolder = instantiateViewHolder();
		}
		else
		{
			AbstractViewHolder abstractViewHolder = AbstractViewHolder.getViewHolderFromView(view);
			if (abstractViewHolder == null)
			{
				viewHolder = instantiateViewHolder();
			}
			else
			{
				try
				{
					// A holder of another class stays on the view; the caller gets a fresh
					// instance with its own root view instead.
					viewHolder = clazz.cast(abstractViewHolder);
				}
				catch (ClassCastException cce)
				{
					viewHolder = instantiateViewHolder();
				}
			}
		}

		return viewHolder;
	}

	/**
	 * Instantiate a new ViewHolder. Implementers provide the creation of the instance.
	 */
	public abstract T instantiateViewHolder();
}
