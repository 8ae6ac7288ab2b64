package com.valmevia.shopathome.helpers.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.IntRange;
import android.support.v4.content.ContextCompat;

/**
 * Colours and drawables read the same way on every Android version.
 */
public final class ResourcesHelper {
    private ResourcesHelper() {
    }

    /**
     * @param context  any context
     * @param colorRes a colour resource
     * @return the colour, themed where the version supports it
     */
    @ColorInt
    public static int getColor(Context context, @ColorRes int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * @param context     any context
     * @param drawableRes a drawable resource
     * @return a new drawable for the resource
     */
    public static Drawable getDrawable(Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * @param color a colour; its own alpha is replaced
     * @param alpha the new alpha, 0 (clear) to 255 (opaque)
     * @return the colour with that alpha
     */
    @ColorInt
    public static int getAlphaColor(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return (color & 0x00FFFFFF) | ((alpha & 0xFF) << 24);
    }

    /**
     * @param context  any context
     * @param colorRes a colour resource
     * @param alpha    the new alpha, 0 (clear) to 255 (opaque)
     * @return the resource's colour with that alpha
     */
    @ColorInt
    public static int getAlphaColorFromResource(Context context, @ColorRes int colorRes, @IntRange(from = 0, to = 255) int alpha) {
        return getAlphaColor(getColor(context, colorRes), alpha);
    }
}
