/*
 * Joins NetworkLoadable and TypedCompletable under the same type parameter and adds no members.
 */
package com.valmevia.shopathome.datalayer.interfaces;

import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

public interface NetworkLoadableTypedCompletable<T> extends NetworkLoadable, TypedCompletable<T> {
}
