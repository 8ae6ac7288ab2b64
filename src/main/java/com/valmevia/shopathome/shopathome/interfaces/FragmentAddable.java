/*
 * Callback that hands over a support Fragment to be added.
 */
package com.valmevia.shopathome.shopathome.interfaces;

import android.support.v4.app.Fragment;

public interface FragmentAddable {
    void onAddFragment(Fragment fragment);
}
