package com.valmevia.shopathome.helpers.helpers;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class provides operations over collections commonly used in the
 * code.
 */
public class CollectionHelper {

	/**
	 * Clones the provided {@link SparseArray<E>}.
	 * 
	 * @param sparseArrayToClone The array to clone.
	 * @param <E> Type of value stored within the array.
	 * @return A clone of the array, i.e. a new array instance containing the
	 *		same key-value mappings.
	 */
	public static <E> SparseArray<E> cloneSparseArray(SparseArray<E> sparseArrayToClone) {
		// Only the mappings are copied. The clone holds the same value objects, not copies of
		// them.
		SparseArray<E> resultSparseArray = new SparseArray<E>();
		for (int i = 0; i < sparseArrayToClone.size(); i++) {
			resultSparseArray.put(sparseArrayToClone.keyAt(i), sparseArrayToClone.valueAt(i));
		}
		return resultSparseArray;
	}

	/**
	 * Returns a new {@link ArrayList<E>} instance containing the
	 * elements specified.
	 *
	 * @param initialElements The initial elements that are required to
	 *                       exist in the list.
	 * @return A new {@link ArrayList<E>} instance having the specified
	 *		 initial elements.
	 */
	@SafeVarargs
	public static <E> ArrayList<E> newArrayList(E... initialElements) {

		// This adds about 10% headroom plus 5. For example, 20 elements give 20*110/100+5 = 27,
		// and 0 elements give 5.
		int initialListSize = (initialElements.length * 110 / 100) + 5;
		ArrayList<E> newArrayList = new ArrayList<E>(initialListSize);
		Collections.addAll(newArrayList, initialElements);

		return newArrayList;
	}

	/**
	 * Instantiates a new {@link ArrayList<E>} instance.
	 *
	 * @return A new empty {@link ArrayList<E>}.
	 */
	public static <E> ArrayList<E> newArrayList() {
		return new ArrayList<E>();
	}
}
