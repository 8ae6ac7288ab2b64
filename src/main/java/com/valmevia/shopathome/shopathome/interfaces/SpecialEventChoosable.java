/*
 * Callback carrying an event id and that event's brand color as a @ColorInt int.
 */
package com.valmevia.shopathome.shopathome.interfaces;

import android.support.annotation.ColorInt;

public interface SpecialEventChoosable {
    void onSpecialEventChosen(int eventId, @ColorInt int eventBrandColor);
}
