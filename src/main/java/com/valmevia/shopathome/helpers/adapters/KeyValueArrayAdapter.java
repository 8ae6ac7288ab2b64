package com.valmevia.shopathome.helpers.adapters;

import android.content.Context;
import android.util.Pair;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An extension of {@link ArrayAdapter} that allows for string keys to be associated with every entity in the data set.
 *
 * @param <K> Type of the keys.
 * @param <V> Type of the entities of the data set.
 */
public class KeyValueArrayAdapter<K, V> extends ArrayAdapter<V> {

    /**
     * The list of {@link Pair}s, each pair holding two data elements: the key object and the value (entity) object.
     */
    private final List<Pair<K, V>> objects;


    /**
     * Creates a new {@link KeyValueArrayAdapter} instance.
     *
     * @param context        The current context.
     * @param resource       The resource ID for a layout file containing a {@link android.widget.TextView} to use when
     *                       instantiating views.
     * @param objects        The objects to represent in the {@link android.widget.ListView}.
     */
    public KeyValueArrayAdapter(Context context, int resource, List<Pair<K, V>> objects) {
        // Nothing is passed to the super constructor, so ArrayAdapter's own list stays empty.
        // Count and items come only from the pairs held here. The list is kept by reference, not
        // copied, so later changes to it appear after notifyDataSetChanged.
        super(context, resource);
        this.objects = objects;
    }

    /**
     * Gets the number of entities in the data set represented by this adapter.
     *
     * @return The number of entities in the data set represented by this adapter
     */
    @Override
    public int getCount() {
        // A null list counts as zero items. The other methods expect a non-null list.
        return objects == null ? 0 : objects.size();
    }

    /**
     * Gets the entity associated with the specified <code>position</code> in the data set represented by this adapter.
     *
     * @param position		The position of the item whose data we want.
     * @return				The entity associated with the specified <code>position</code> in the data set represented by
     *						this adapter.
     */
    @Override
    public V getItem(int position) {
        // The position must be in 0..getCount()-1. Otherwise the list's get throws.
        return objects.get(position).second;
    }

    /**
     * Gets the row id for the item at <code>position</code>. Since this adapter deals with ListView widgets,
     * each item in the data set needs to have a unique key so that the ListView can correctly maintain selections.
     * <br/>
     * In case the key can be converted to a long, the key is returned, but in case the key can't be converted to a
     * long, the <code>position</code> is returned instead.
     *
     * @param itemPosition		The position of the item whose row id we want.
     * @return					The long-typed key of the item at <code>position</code> in the data set represented by
     *							this adapter.
     */
    @Override
    public long getItemId(int itemPosition) {

        long itemId = itemPosition;

        //attempt to convert the key of the item to a long type value to be used as the itemId
        try {
            // The key's text is parsed. A key "42" gives id 42, while a key "abc" falls back to
            // the position. A null key throws before the parse is attempted.
            itemId = Long.parseLong(objects.get(itemPosition).first.toString());
        } catch (NumberFormatException e) {
            //cannot convert key to long - use position instead; if you must use key, refer to getKey
        }

        return itemId;
    }

    /**
     * Gets the key associated with the specified <code>position</code> in the data set represented by this adapter.
     *
     * @param itemPosition		The position of the item whose key we want.
     * @return					The key associated with the specified <code>position</code> in the data set
     *							represented by this adapter.
     */
    public K getKey(int itemPosition) {
        return objects.get(itemPosition).first;
    }

    /**
     * Returns the position in the data set of a specified <code>itemObject</code> from the items in the data set.
     *
     * @param itemObject		The object whose position we want.
     * @return                  The position of <code>itemObject</code> in this adapter or -1 if the <code>itemObject</code>
     *							was not found.
     */
    @Override
    public int getPosition(V itemObject) {

        int itemPosition = 0;
        while (itemPosition < objects.size()) {
            // The first match by equals wins, so duplicate values return the lowest position.
            // Stored values must not be null.
            if (objects.get(itemPosition).second.equals(itemObject)) {
                return itemPosition;
            }
            itemPosition++;
        }

        return -1;
    }

    /**
     * Returns the position in the data set of a specified <code>itemKey</code> from the items in the data set.
     *
     * @param itemKey		    The key whose position we want.
     * @return                  The position of <code>itemKey</code> in this adapter or -1 if the <code>itemKey</code>
     *							was not found.
     */
    public int getPositionForKey(K itemKey) {

        int itemPosition = 0;
        while (itemPosition < objects.size()) {
            // The first match by equals wins, so duplicate keys return the lowest position. Stored
            // keys must not be null.
            if (objects.get(itemPosition).first.equals(itemKey)) {
                return itemPosition;
            }
            itemPosition++;
        }

        return -1;
    }
}
