/*
 * Resolves TypefaceType values to Typeface objects and applies them to TextViews, one at a time,
 * in batches, or by resource ids inside a container. getTypeface serves RobotoRegular and
 * RobotoBold from the system defaults. It loads the other types from asset font files named in a
 * lazily built map and keeps the loaded faces in a lazily created LruCache. Every setTypeface
 * overload ends in the single-view Typeface version, which ignores views that are not TextViews.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.TextView;

import com.valmevia.shopathome.helpers.helpers.ViewHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TypefaceProvider {

    /**
     * Each constant is resolved in getTypeface, either to a system default or through an asset
     * file in the map.
     */
    public enum TypefaceType {
        RobotoLight,
        RobotoRegular,
        RobotoMedium,
        RobotoBold,
        RobotoCondensedBold,
        RobotoCondensedRegular,
        RobotoSlabLight
    }

    private static LruCache<TypefaceType, Typeface> typefaceCache = null;
    private static Map<TypefaceType, String> typefaceTypeAssetMap = null;

    private static LruCache<TypefaceType, Typeface> getTypefaceCache() {
        if ( typefaceCache == null ) {
            // LruCache counts each entry as size one by default, so it holds up to 12 typefaces,
            // more than the five that can be loaded from assets.
            typefaceCache = new LruCache<>( 12 );
        }

        return typefaceCache;
    }

    private static Map<TypefaceType, String> getTypefaceTypeMap() {
        if ( typefaceTypeAssetMap == null ) {
            // RobotoRegular and RobotoBold have no entry here; getTypeface answers them with
            // system defaults and never looks them up in this map.
            typefaceTypeAssetMap = new HashMap<TypefaceType, String>(){{
                put(TypefaceType.RobotoLight, "Roboto-Light.ttf");
                put(TypefaceType.RobotoMedium, "Roboto-Medium.ttf");

                put(TypefaceType.RobotoCondensedBold, "RobotoCondensed-Bold.ttf");
                put(TypefaceType.RobotoCondensedRegular, "RobotoCondensed-Regular.ttf");
                put(TypefaceType.RobotoSlabLight, "RobotoSlab-Light.ttf");
            }};
        }

        return typefaceTypeAssetMap;
    }

    public static void setTypeface(Typeface tf, View view) {
        if ( view != null && view instanceof TextView ) {
            ((TextView) view).setTypeface(tf);
        }
    }

    public static void setTypeface(Context context, TypefaceType tft, View view) {
        // Checking the view first avoids loading a font for a view that would ignore it.
        if ( view != null && view instanceof TextView ) {
            setTypeface(getTypeface(context, tft), view);
        }
    }

    public static void setTypeface(Typeface tf, View... views) {
        for ( View view : views ) {
            setTypeface(tf, view);
        }
    }

    public static void setTypeface(Context context, TypefaceType tft, View... views) {
        for ( View view : views ) {
            setTypeface(context, tft, view);
        }
    }

    public static void setTypeface(Typeface tf, View container, int... resourceIds) {
        Collection<View> views = ViewHelper.getBulkViewCollection(container, resourceIds);

        // The collection is copied to an array so the varargs overload can apply the face to each
        // view.
        setTypeface(tf, views.toArray(new View[views.size()]));
    }

    public static void setTypeface(Context context, TypefaceType tft, View container, int... resourceIds) {
        Collection<View> views = ViewHelper.getBulkViewCollection(container, resourceIds);
        setTypeface(context, tft, views.toArray(new View[views.size()]));
    }

    public static Typeface getTypeface(Context context, TypefaceType tft) {
        Typeface rTypeface = null;

        if ( tft == TypefaceType.RobotoRegular ) {
            rTypeface = Typeface.DEFAULT;
        } else if ( tft == TypefaceType.RobotoBold ) {
            rTypeface = Typeface.DEFAULT_BOLD;
        } else {
            // On a cache miss this returns null, which triggers the asset load below.
            rTypeface = getTypefaceCache().get(tft);
        }

        if ( rTypeface == null ) {
            String typefaceFileName = getTypefaceTypeMap().get(tft);

            if ( typefaceFileName != null ) {
                try {
                    rTypeface = Typeface.createFromAsset(context.getAssets(), typefaceFileName);
                    // Only successful loads are cached. If createFromAsset throws, null is
                    // returned and the next call tries the load again.
                    getTypefaceCache().put(tft, rTypeface);
                } catch (RuntimeException re) {
                    re.printStackTrace();
                }
            }
        }

        return rTypeface;
    }
}
