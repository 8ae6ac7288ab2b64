package com.valmevia.shopathome.datalayer.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.helpers.helpers.DeviceHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.util.HashMap;
import java.util.Map;

/**
 * This class provides common utilities for the app.
 */
public class Utilities {

    /**
     * Returns a map to be used as custom headers to be added on every HTTP
     * request sent by the app.
     *
     * @param context A context reference needed for retrieving details from
     *                the system regarding the version of the app and the unique
     *                ID of the device.
     * @return A map to be used as custom headers to be added on every HTTP
     * request sent by the app.
     */
    public static Map<String, String> getCustomHeaderMap(Context context) {
        // Without activity details, the map holds only the app type and device ID headers.
        return getCustomHeaderMap(context, false);
    }

    /**
     * Returns a map to be used as custom headers to be added on every HTTP
     * request sent by the app.
     *
     * @param context A context reference needed for retrieving details from
     *                the system regarding the version of the app and the unique
     *                ID of the device.
     * @param includeActivityDetails A flag indicating if the map should also
     *                               contain headers containing additional
     *                               details about the activity in which the
     *                               request is sent from.
     * @return A map to be used as custom headers to be added on every HTTP
     * request sent by the app.
     */
    public static Map<String, String> getCustomHeaderMap(Context context, boolean includeActivityDetails) {

        Map<String, String> headerMap = new HashMap<String, String>();

        String packageVersionName = PackageHelper.getPackageVersionNameFourNumberFormat(context);
        String appPlatform = context.getString(R.string.header_value_app_platform);

        headerMap.put(context.getString(R.string.header_app_type), appPlatform + "|" + packageVersionName);
        // DeviceHelper returns null on Android M and later when the phone state permission is
        // missing, so this header value can be null.
        headerMap.put(context.getString(R.string.header_device_id), DeviceHelper.getDeviceUniqueID(context));


        Class<?> contextClass = context.getClass();
        // This also matches subclasses of Activity. The width header is added only when the flag
        // is set and the context is an Activity.
        if (Activity.class.isAssignableFrom(contextClass) && includeActivityDetails) {
            headerMap.put(context.getString(R.string.header_device_smallest_width), String.valueOf(ViewHelper.getActivitySmallestWindowWidthInPixels((Activity) context)));
        }

        return headerMap;
    }

    /**
     * Request code for the error dialog. A result from it comes back to the activity with this
     * code.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Checks if Google Play Services is available.
     *
     * @param context A context reference to be used for checking availability.
     * @return <b>true</b> if Google Play Services is available, otherwise <b>false</b>.
     */
    public static boolean isGooglePlayServicesAvailable(final Context context) {

        final GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int result = googleApiAvailability.isGooglePlayServicesAvailable(context);
        if (result == ConnectionResult.SUCCESS) {
            return true;
        }

        // A dialog is offered only for errors the user can resolve, and only on an Activity that
        // is not finishing. A finishing activity cannot host a new dialog.
        if (googleApiAvailability.isUserResolvableError(result) && context instanceof Activity && !((Activity) context).isFinishing()) {

            // Dialogs must be shown on the main thread. Calls from other threads post the dialog
            // there instead of showing it directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                googleApiAvailability.getErrorDialog((Activity) context, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        googleApiAvailability.getErrorDialog((Activity) context, result,
                                PLAY_SERVICES_RESOLUTION_REQUEST).show();
                    }
                });
            }

        }

        // This still returns false even when a dialog was shown. The caller must check again after
        // the user resolves the error.
        return false;
    }
}
