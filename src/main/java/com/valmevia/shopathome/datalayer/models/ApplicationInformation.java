/*
 * Abstract class with no members that implements ModelBase, which makes subclasses Serializable.
 */
package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

public abstract class ApplicationInformation implements ModelBase {
}
