/*
 * Single-method contract asking the implementer to load its data.
 */
package com.valmevia.shopathome.shopathome.interfaces;

public interface DataLoadable {
    void loadData();
}
