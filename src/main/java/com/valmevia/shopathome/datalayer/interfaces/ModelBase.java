/*
 * Marker interface with no methods that makes every implementer Serializable.
 */
package com.valmevia.shopathome.datalayer.interfaces;

import java.io.Serializable;

public interface ModelBase extends Serializable {
}
