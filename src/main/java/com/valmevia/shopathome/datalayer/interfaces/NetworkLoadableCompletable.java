/*
 * Joins NetworkLoadable and Completable into one type and adds no members.
 */
package com.valmevia.shopathome.datalayer.interfaces;

import com.valmevia.shopathome.helpers.interfaces.Completable;

public interface NetworkLoadableCompletable extends NetworkLoadable, Completable {
}
