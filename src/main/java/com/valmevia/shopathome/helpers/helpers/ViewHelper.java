/*
 * Static Android view utilities: window and display sizes with pixel/dip conversion, locating the
 * android.R.id.content view, bulk visibility and text updates, drawable tinting, orientation
 * locking, keyboard hiding, a map zoom estimate, and a spinner adapter built from a JSONObject.
 * The only shared state is the cached display density, which getDisplayDensity fills on its first
 * call with a non-null context and which every dip/pixel conversion then reuses. All window-size
 * methods route through getActivityWindowSize, and the dip variants divide its results by that
 * density.
 */
package com.valmevia.shopathome.helpers.helpers;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.Pair;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.valmevia.shopathome.helpers.adapters.KeyValueArrayAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewHelper {
    /**
     * Float.MIN_VALUE marks the density as not yet read; once it is set, nothing here refreshes
     * it.
     */
    private static float displayDensity = Float.MIN_VALUE;

    @TargetApi( Build.VERSION_CODES.KITKAT )
    public static void enterImmersiveStickyMode( Activity activity ) {
        // Below API 19 this does nothing; the flags hide the navigation bar in sticky immersive
        // mode.
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ) {
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION );
        }
    }

    // region Generic

    @TargetApi( Build.VERSION_CODES.HONEYCOMB )
    public static int getActionBarHeight( Context context ) {
        int actionBarHeight = 0;
        TypedArray styledAttributes;
        // Returns 0 for a null context or below API 11; otherwise it reads the theme's
        // actionBarSize in pixels, truncated to an int.
        if ( context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
            styledAttributes = context.getTheme().obtainStyledAttributes( new int[]{
                    android.R.attr.actionBarSize
            } );
            actionBarHeight = ( int ) styledAttributes.getDimension( 0, 0 );
            // The TypedArray is recycled after use so the framework can reuse it.
            styledAttributes.recycle();
        }
        return actionBarHeight;
    }

    public static Rect getActivityContentRect( Activity activity ) {
        Rect contentRect = new Rect();
        if ( activity != null ) {
            android.view.View contentView =
                    activity.getWindow().getDecorView().findViewById( android.R.id.content );
            int[] location = new int[ 2 ];
            // Coordinates are relative to the window, not the screen; before layout the width and
            // height are 0. A null activity gives an empty rect.
            contentView.getLocationInWindow( location );

            contentRect.top = location[ 1 ];
            contentRect.bottom = contentRect.top + contentView.getHeight();

            contentRect.left = location[ 0 ];
            contentRect.right = contentRect.left + contentView.getWidth();
        }

        return contentRect;
    }
    // endregion

    // region Activity Windows
    public static int getActivityLargestWindowWidthInDips( Activity activity ) {
        return getDipsForPixels( activity, getActivityLargestWindowWidthInPixels( activity ) );
    }

    public static int getActivityLargestWindowWidthInPixels( Activity activity ) {
        // Taking the larger side makes the result independent of rotation: a 1080 x 1920 display
        // gives 1920 here and 1080 for the smallest.
        return Math.max(
                getActivityWindowWidthInPixels( activity ),
                getActivityWindowHeightInPixels( activity ) );
    }

    public static int getActivitySmallestWindowWidthInDips( Activity activity ) {
        return getDipsForPixels( activity, getActivitySmallestWindowWidthInPixels( activity ) );
    }

    public static int getActivitySmallestWindowWidthInPixels( Activity activity ) {
        return Math.min(
                getActivityWindowWidthInPixels( activity ),
                getActivityWindowHeightInPixels( activity ) );
    }

    public static int getActivityWindowHeightInDips( Activity activity ) {
        return getDipsForPixels( activity, getActivityWindowHeightInPixels( activity ) );
    }

    public static int getActivityWindowHeightInPixels( Activity activity ) {
        return getActivityWindowSize( activity ).y;
    }

    @TargetApi( Build.VERSION_CODES.HONEYCOMB_MR2 )
    private static Point getActivityWindowSize( Activity activity ) {
        // The size comes from the default display rather than the activity's window, and is (0, 0)
        // for a null activity; before API 13 only the deprecated getters exist.
        Point size = new Point( 0, 0 );
        if ( activity != null ) {
            Display display = activity.getWindowManager().getDefaultDisplay();
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2 ) {
                size.x = display.getWidth();  // deprecated
                size.y = display.getHeight();  // deprecated
            } else {
                display.getSize( size );
            }
        }
        return size;
    }

    public static int getActivityWindowWidthInDips( Activity activity ) {
        return getDipsForPixels( activity, getActivityWindowWidthInPixels( activity ) );
    }

    public static int getActivityWindowWidthInPixels( Activity activity ) {
        return getActivityWindowSize( activity ).x;
    }

    // endregion

    // region Bulk View
    public static Collection<View> getBulkViewCollection( View parent, int... viewIds ) {
        List<View> viewCollection = new ArrayList<>();
        // Ids that are not found under parent are dropped, so the result can be shorter than
        // viewIds.
        for ( int viewId : viewIds ) {
            View current = parent.findViewById( viewId );
            if ( current != null ) {
                viewCollection.add( current );
            }
        }
        return viewCollection;
    }
    // endregion

    public static ViewGroup getContentViewFromView( View view ) {
        // Tries, in order, the view itself if it is the content ViewGroup, then its parent, then
        // the parent's root, then a search for android.R.id.content below that root. A button in a
        // layout therefore goes parent, then root, then the content frame found under it. A failed
        // search returns the root; a null view, or one without a ViewGroup parent, gives null.
        ViewGroup contentView = null;

        if ( view != null ) {
            if ( view.getId() == android.R.id.content && view instanceof ViewGroup ) {
                contentView = ( ViewGroup ) view;
            } else if ( view.getParent() != null && view.getParent() instanceof ViewGroup ) {
                contentView = ( ViewGroup ) view.getParent();

                // The object is not the root and is not the R.id.content and we have been passed the view
                if ( contentView.getId() != android.R.id.content
                        && contentView.getRootView() != null
                        && contentView.getRootView() instanceof ViewGroup ) {

                    contentView = ( ViewGroup ) contentView.getRootView();

                    // The root is not the ID and we have been passed the view
                    if ( contentView.getId() != android.R.id.content ) {
                        // Go in deeper to find the content view
                        View childContentView = contentView.findViewById( android.R.id.content );
                        if ( childContentView != null && childContentView instanceof ViewGroup ) {
                            contentView = ( ViewGroup ) childContentView;
                        }
                    }
                }
            }
        }

        return contentView;
    }

    // region Pixels per density / dips
    public static int getDipsForPixels( Context applicationContext, int pixels ) {
        // The result is truncated, so 1000 pixels at density 2.625 gives 380 dips.
        return ( int ) ( pixels / getDisplayDensity( applicationContext ) );
    }

    public static float getDisplayDensity( Context applicationContext ) {
        float value;
        // A null context before the first successful read returns 1.0 without caching, so pixels
        // and dips are then treated as equal.
        if ( displayDensity == Float.MIN_VALUE ) {
            if ( applicationContext != null ) {
                displayDensity =
                        applicationContext.getResources().getDisplayMetrics().density;
                value = displayDensity;
            } else {
                value = 1.0f;
            }
        } else {
            value = displayDensity;
        }
        return value;
    }
    // endregion

    /**
     * Returns the Google Maps zoom level that fits a circle of the given radius.
     *
     * @param radiusInMiles - The radius in miles
     */
    public static float getGoogleMapsZoomLevelForRadiusInMiles(
            Context context, View mapContainer, float radiusInMiles ) {
        int screenWidth = 0;
        // Uses the smaller window side when the context is an Activity; a non-null mapContainer
        // overrides this with its own smaller side, which is 0 before layout.
        if ( context instanceof Activity ) {
            screenWidth = getActivitySmallestWindowWidthInPixels( ( Activity ) context );
        }
        if ( mapContainer != null ) {
            screenWidth = Math.min( mapContainer.getWidth(), mapContainer.getHeight() );
        }
        screenWidth = getDipsForPixels( context, screenWidth );

        double scaleForZoomLevel0 = 97.26953125d * screenWidth;
        double scaleForZoomLevel = scaleForZoomLevel0;
        float zoomLevel = 0f;

        // Each halving adds one zoom level until the scale no longer exceeds the diameter. At 360
        // dips the start is 97.26953125 x 360 = 35017.03125; with a 5-mile radius it takes 12
        // halvings to reach about 8.549, which is not above 10.
        while ( scaleForZoomLevel > 2 * radiusInMiles ) {
            scaleForZoomLevel /= 2;
            zoomLevel += 1f;
        }

        double checker = 2 * radiusInMiles - scaleForZoomLevel;

        // One level is taken back when the diameter exceeds the final scale by more than 0.25:
        // here 10 - 8.549 is about 1.45, so 12 becomes 11. A width of 0 skips the loop and returns
        // -1 for any diameter above 0.25.
        if ( checker > 0.25 ) {
            zoomLevel -= 1f;
        }

        return zoomLevel;
    }

    public static int getPixelsForDips( Context applicationContext, int dips ) {
        // Truncated like getDipsForPixels, so 10 dips at density 2.625 gives 26 pixels.
        return ( int ) ( dips * getDisplayDensity( applicationContext ) );
    }

    public static int getStatusBarHeight( Activity activity ) {
        int result = 0;

        if ( activity != null ) {
            Rect rectangle = new Rect();
            Window window = activity.getWindow();

            window.getDecorView().getWindowVisibleDisplayFrame( rectangle );

            // The visible frame starts below the status bar, so its top is taken as the bar's
            // height; a null activity gives 0.
            result = rectangle.top;
        }

        return result;
    }

    // region Keyboard
    public static void hideSoftKeyboard( Context context, View clickedView ) {
        // The clicked view's window token selects the window whose keyboard is hidden; flag 0
        // requests no special behaviour.
        InputMethodManager inputMethodManager =
                ( InputMethodManager ) context.getSystemService( Activity.INPUT_METHOD_SERVICE );
        //Hide the keyboard
        inputMethodManager.hideSoftInputFromWindow(
                clickedView.getWindowToken(),
                0 );
    }
    // endregion

    public static boolean isHit( float x, float y, View view ) {
        boolean isHit = false;

        if ( view != null ) {
            Rect hitRect = new Rect();
            // getHitRect gives bounds in the parent's coordinates, so x and y must be in that
            // space; points on the edges count as hits.
            view.getHitRect( hitRect );

            if ( ( x >= hitRect.left
                    && x <= hitRect.right ) && ( y >= hitRect.top
                    && y <= hitRect.bottom ) ) {
                isHit = true;
            }
        }

        return isHit;
    }

    public static void lockCurrentOrientation( Activity activity ) {
        Configuration config = activity.getResources().getConfiguration();
        lockOrientation( activity, config.orientation );
    }

    public static void lockOrientation( Activity activity, int orientation ) {
        // The sensor variants still allow a 180-degree flip within the locked orientation; any
        // other value, such as ORIENTATION_UNDEFINED, leaves the request unchanged.
        if ( orientation == Configuration.ORIENTATION_LANDSCAPE ) {
            // LANDSCAPE
            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE );
        } else if ( orientation == Configuration.ORIENTATION_PORTRAIT ) {
            // PORTRAIT
            activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT );
        }
    }

    // region Bulk View Visibility
    public static void setBulkViewVisibility( int visibility, View view ) {
        setBulkViewVisibility( visibility, new View[]{
                view
        } );
    }

    public static void setBulkViewVisibility( int visibility, View... views ) {
        // Values other than GONE, INVISIBLE and VISIBLE are ignored, and null views are skipped.
        if (
                visibility == View.GONE || visibility == View.INVISIBLE || visibility == View.VISIBLE
                ) {
            for ( View view : views ) {
                if ( view != null ) {
                    view.setVisibility( visibility );
                }
            }
        }
    }

    public static void setBulkViewVisibility( int visibility, View parent, int... viewIds ) {
        Collection<View> c = getBulkViewCollection( parent, viewIds );
        setBulkViewVisibility( visibility, c.toArray( new View[ c.size() ] ) );
    }
    // endregion

    // region View Content
    public static void setTextViewContent( TextView textView, CharSequence contentText ) {
        setTextViewContent( textView, contentText, false );
    }

    public static void setTextViewContent(
            TextView textView, CharSequence contentText, boolean hideOnNullContent ) {
        if ( textView != null ) {
            // Blank or null content clears the text. With hideOnNullContent the view is also set
            // to GONE, and it is made VISIBLE again once non-blank content arrives.
            if ( !TextHelper.isNullOrWhitespace( contentText ) ) {
                textView.setText( contentText );

                if ( hideOnNullContent ) {
                    textView.setVisibility( View.VISIBLE );
                }
            } else {
                textView.setText( "" );
                if ( hideOnNullContent ) {
                    textView.setVisibility( View.GONE );
                }
            }
        }
    }

    public static void setTextViewContent(
            View view, int resourceID, String contentText ) {
        setTextViewContent( view, resourceID, contentText, false );
    }

    public static void setTextViewContent(
            View view, int resourceID, String contentText, boolean hideOnNull ) {
        if ( view != null ) {
            View textViewAsView = view.findViewById( resourceID );
            if ( textViewAsView != null ) {
                Class<? extends View> type = textViewAsView.getClass();
                // Only TextView and its subclasses are updated; any other view at that id, or a
                // missing view, is left alone.
                if ( TextView.class.isAssignableFrom( type ) ) {
                    setTextViewContent( ( TextView ) textViewAsView, contentText, hideOnNull );
                }
            }
        }
    }

    public static Drawable tintDrawable( Drawable unwrappedDrawable, int tintColor ) {
        Drawable drawable = unwrappedDrawable;
        // A null drawable is returned unchanged; otherwise the tint is set on the DrawableCompat
        // wrapper and the unwrapped inner drawable is returned.
        if ( drawable != null ) {
            // Wrap the drawable
            Drawable wrapped = DrawableCompat.wrap( drawable );
            // Set the tint color
            DrawableCompat.setTint( wrapped, tintColor );
            // Unwrap it
            drawable = DrawableCompat.unwrap( wrapped );
        }
        return drawable;
    }

    public static void tintTextViewCompoundDrawables( TextView textView, int tint ) {
        Drawable[] compounds = textView.getCompoundDrawables();

        // Slots come in the order left, top, right, bottom; null slots stay null, and
        // setCompoundDrawables keeps each drawable's existing bounds.
        if ( compounds.length == 4 ) {
            for ( int i = 0 ; i < compounds.length ; i++ ) {
                if( compounds[ i ] != null ) {
                    compounds[ i ] = tintDrawable( compounds[ i ], tint );
                }
            }

            textView.setCompoundDrawables( compounds[ 0 ], compounds[ 1 ], compounds[ 2 ], compounds[ 3 ] );
        }
    }
    // endregion

    public static void unlockCurrentOrientation( Activity activity ) {
        // FULL_SENSOR lets the sensor choose any of the four orientations, which releases a lock
        // set by lockOrientation.
        activity.setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR );
    }

    // region JSON Helpers
    public static KeyValueArrayAdapter<Integer, String> getArrayAdapterForJSONObject(
            Context context,
            JSONObject o,
            int textViewResourceId,
            int dropDownViewResourceId,
            final KeyValueSortType sortType,
            Pair<Integer, String> defaultKeyValuePair ) {
        List<Pair<Integer, String>> adapterData = new ArrayList<>();

        try {
            if ( o != null ) {
                Iterator<String> keys = o.keys();
                while ( keys.hasNext() ) {
                    String key = keys.next();
                    // Each pair holds the key's int value first and the key name second.
                    adapterData.add( new Pair<>( o.getInt( key ), key ) );
                }
            }
        } catch ( JSONException e ) {
            // The catch sits outside the loop, so a non-int value stops reading but keeps the
            // pairs already added.
            e.printStackTrace();
        }

        if ( sortType != KeyValueSortType.None ) {
            Collections.sort(
                    adapterData,
                    new Comparator<Pair<Integer, String>>() {
                        @Override
                        public int compare( Pair<Integer, String> lhs, Pair<Integer, String> rhs ) {
                            // Key compares the Integer values and Value compares the key names
                            // ignoring case; None skips sorting and keeps the JSONObject iteration
                            // order.
                            if ( sortType == KeyValueSortType.Key ) {
                                return lhs.first.compareTo( rhs.first );
                            }
                            return
                                    lhs.second.compareToIgnoreCase( rhs.second );
                        }
                    } );
        }

        if ( defaultKeyValuePair != null ) {
            // The default pair is inserted after sorting, so it always stays first.
            adapterData.add( 0, defaultKeyValuePair );
        }

        KeyValueArrayAdapter<Integer, String> arrayAdapter =
                new KeyValueArrayAdapter<>( context, textViewResourceId, adapterData );
        arrayAdapter.setDropDownViewResource( dropDownViewResourceId );

        return arrayAdapter;
    }

    // endregion


    public enum KeyValueSortType {
        Key,
        None,
        Value
    }
}
