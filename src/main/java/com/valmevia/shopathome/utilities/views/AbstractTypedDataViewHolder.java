package com.valmevia.shopathome.utilities.views;

import android.content.Context;
import android.view.ViewGroup;

/**
 * Define a view holder that can accept data. This is typically
 * used to bind data to a recycler view. The derivative can use the setViewData method to
 * bind appropriate information unto the view.
 */
public abstract class AbstractTypedDataViewHolder<T>
		extends AbstractViewHolder
{
	/**
	 * The default setViewData does nothing; subclasses override it, and the typed factory calls it
	 * after retrieving a holder.
	 */
	public AbstractTypedDataViewHolder(ViewGroup parent)
	{
		super(parent);
	}

	public AbstractTypedDataViewHolder(Context context)
	{
		super(context);
	}

	/**
	 * This will be called by implementers who synchronize data and bind it to a view.
	 * @param data The data associated with the view.
	 */
	public void setViewData(T data)
	{

	}
}
