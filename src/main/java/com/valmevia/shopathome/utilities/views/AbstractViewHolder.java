package com.valmevia.shopathome.utilities.views;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.utilities.R;

/**
 * Implement this abstract class to create a View Holder. This will define the logic within a class requested and instantiated
 * from the outside. This will allow a view and its corresponding logic be defined within a class separate from the listener.
 * Provide the logic necessary for the constructor arguments to provide a view. The constructor method will be defined
 * using a call to {@link #getRootViewLayoutResourceId()} which can be overridden. Its return value, the ID of the
 * layout resource that will be inflated, will be used in the constructor to create a new View that will be bound with this view holder's tag
 * field under the key {@link R.id#Tag_AbstractViewHolder_ViewHolder}. This will allow the implementers of such to define their own implementations.
 *<br><br>
 * This type of view holder may be used to bind data to a view when it is created. In order to do this, a class must implement {@link AbstractTypedDataViewHolder}.
 * You may want to define a factory in order to retrieve a single view holder class from a view so long as those view holder class are correctly defined and implement
 * {@link AbstractViewHolderFactory} which maintains a reference to the class it will retrieve.
 */
public abstract class AbstractViewHolder
{
	private final View rootView;
	private RecyclerView.ViewHolder recyclerViewHolder;

	/**
	 * The root is inflated with the parent's layout params but is not attached. It is tagged with
	 * this holder before findChildViewsById runs, so subclasses get a finished root.
	 */
	public AbstractViewHolder(ViewGroup viewGroup)
	{
		rootView = createRootView(viewGroup.getContext(), viewGroup);
		setViewHolderOnView(getRootView());
		findChildViewsById(getRootView());
	}

	/**
	 * With no parent, the inflated root gets no layout params from a parent.
	 */
	public AbstractViewHolder(Context context)
	{
		rootView = createRootView(context, null);
		setViewHolderOnView(getRootView());
		findChildViewsById(getRootView());
	}

	/**
	 * Override this function to provide your own method for provisioning a view holder. By default it will
	 * require an override for the getRootViewLayoutResourceId.
	 */
	protected View createRootView(Context context, ViewGroup parent)
	{
		int resourceId = this.getRootViewLayoutResourceId();
		// -1 is the default, so a subclass must override this method or
		// getRootViewLayoutResourceId.
		if (resourceId == -1)
		{
			throw new IllegalStateException("Basic implementation of " + this.getClass().getGenericSuperclass() + " requires getRootViewLayoutResourceId to be overridden to return the " +
					"resource ID of the View to be inflated. Please override this function, or define a custom version of " +
					"createRootView.");
		}

		// attachToRoot is false, so the caller decides where the view is attached.
		View view = LayoutInflater.from(context).inflate(resourceId, parent, false);
		return view;
	}

	/**
	 * Provide the tools to search a view for child elements using findViewById. The root view will already be
	 * assigned and ready for such a call.
	 */
	protected void findChildViewsById(View rootView)
	{
	}

	/**
	 * Override this function for changing the view that will be bound to this view holder as its root view. By default,
	 * a layout will be defined by overriding this method.
	 *
	 * @return -1 if the resource ID isn't required. Otherwise return the resource ID that you wish to be inflated.
	 */
	protected int getRootViewLayoutResourceId()
	{
		return -1;
	}

	/**
	 * Get a hookable instance of the ViewHolder to be attached to a recycler view as a holder for the root view
	 * of this view holder. The instance is created once and reused afterwards.
	 * @return The ViewHolder associated with this root view of this view holder.
	 */
	public RecyclerView.ViewHolder getRecyclerViewHolder()
	{
		RecyclerView.ViewHolder ret;

		ret = recyclerViewHolder = ObjectHelper.ensureObjectValue(recyclerViewHolder, new RecyclerView.ViewHolder(getRootView()) { });

		return ret;
	}

	/**
	 * Get the root view registered with this View Holder.
	 *
	 * @return The view created for this view holder.
	 */
	public final View getRootView()
	{
		return rootView;
	}

	/**
	 * Get the abstractViewHolder generically attached to the passed reference view. Subclasses should be wise in extracting a derivative class representing
	 * this viewHolder in order to make use of specific methodology unique to that Class. in that case, create a factory method which will retrieve the
	 * instance as that class only if it is of that class, otherwise return a new instance of the class (but NEVER re-bind the viewHolder to the view).
	 * This method will require {@link R.id#Tag_AbstractViewHolder_ViewHolder} to have been defined as the actual value set for the key,
	 * which will identify the implementer easily in order to retrieve a reference to this object from a random view belonging to this type of view holder.
	 *
	 * @param view The view which is expected to have a tag with the appropriate key, and the object set in that value key should be of a derivative of this class.
	 * @return null if no viewHolder is set, or else the view holder associated with the view.
	 */
	static AbstractViewHolder getViewHolderFromView(View view)
	{
		// Returns null for an untagged view; a tag of another type under this key makes the cast
		// throw ClassCastException.
		Object tag = view.getTag(R.id.Tag_AbstractViewHolder_ViewHolder);
		return (AbstractViewHolder) tag;
	}

	public static boolean recyclerViewHolderInstanceOfClass(RecyclerView.ViewHolder viewHolder, Class<? extends AbstractViewHolder> clazz)
	{
		boolean instanceOf = false;

		// A null holder, a null itemView or an untagged view gives false rather than throwing.
		if (viewHolder != null && viewHolder.itemView != null)
		{
			AbstractViewHolder abstractViewHolder = getViewHolderFromView(viewHolder.itemView);
			if (abstractViewHolder != null)
			{
				try
				{
					// Class.cast throws on a mismatch, so reaching the next line means the holder
					// is of type clazz.
					clazz.cast(abstractViewHolder);
					instanceOf = true;
				}
				catch (ClassCastException ce)
				{
					instanceOf = false;
				}
			}
		}

		return instanceOf;
	}

	private void setViewHolderOnView(View view)
	{
		// The view keeps a reference to this holder under the key that getViewHolderFromView
		// reads.
		view.setTag(R.id.Tag_AbstractViewHolder_ViewHolder, this);
	}
}
