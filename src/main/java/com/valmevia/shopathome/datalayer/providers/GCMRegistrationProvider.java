package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import java.util.HashMap;

/**
 * This Provider will handle push notification registrations and uregistrations
 */
public class GCMRegistrationProvider
{
    // setup class variables
    private final static String SharedPreferenceKey_LastRegisteredPushToken = "LastRegisteredPushToken";
    private final static String SharedPreferenceKey_LastRegisteredPushAppVersion = "LastRegisteredPushAppVersion";
    private final static String SharedPreferenceKey_LastRegisteredPushCustomerId = "LastRegisteredPushCustomerId";

    /**
     * This method will clear the registration token preferences.
     * @param context - {@link Context} instance
     */
    private static void clearRegistrationIdPreferences (final Context context)
    {
        SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
        // All three keys are removed in one commit, matching how they are written together.
        prefs.edit().remove(SharedPreferenceKey_LastRegisteredPushAppVersion).remove(SharedPreferenceKey_LastRegisteredPushCustomerId).remove(SharedPreferenceKey_LastRegisteredPushToken).commit();
    }

    /**
     * This method will return the registration token is stored and current.  Or empty string
     * @param context - {@link Context} instance
     * @return the registration token as long as the app and customer ids match from the original registration call
     */
    private static String getRegistrationIdPreferences (final Context context)
    {
        String result = "";
        SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
        // All three keys must be present, otherwise the result is "".
        if (prefs.contains(SharedPreferenceKey_LastRegisteredPushAppVersion) &&
                prefs.contains(SharedPreferenceKey_LastRegisteredPushCustomerId) &&
                prefs.contains(SharedPreferenceKey_LastRegisteredPushToken))
        {
            // An app update changes the version code, so the stored token no longer counts and the
            // next sync registers again.
            if (prefs.getInt(SharedPreferenceKey_LastRegisteredPushAppVersion, -1) == PackageHelper.getPackageVersionCode(context))
            {
                // A different current customer also invalidates the stored token.
                if (prefs.getInt(SharedPreferenceKey_LastRegisteredPushCustomerId, -1) == CustomerProvider.getCurrentCustomerId(context))
                {
                    result = prefs.getString(SharedPreferenceKey_LastRegisteredPushToken, "");
                }
            }
        }

        return result;
    }

    /**
     * This method will persist the {@link GCMRegistrationProvider} registration to the server
     * @param context - {@link Context} instance
     * @param gcmToken - The newly created {@link GCMRegistrationProvider} tokens
     */
    private static void persistRegistration (final Context context, final String gcmToken)
    {
        HashMap<String, String> postVariables = new HashMap<>();
        postVariables.put("registrationToken", gcmToken);
        ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_register_for_push_notifications), postVariables, Utilities.getCustomHeaderMap(context), Boolean.class, new BasicHttpRequestListener<Boolean>()
        {
            /**
             * This method will provide the response from a completed basic http request
             *
             * @param statusCode    - The http status code
             * @param httpResponse - The http response message
             */
            @Override
            protected void onRequestComplete(int statusCode, Boolean httpResponse)
            {
                // Only an explicit true from the server stores the token. False, null or a failed
                // request leave the preferences unchanged, so the next sync tries again.
                if (httpResponse != null && httpResponse == true)
                {
                    GCMRegistrationProvider.setRegistrationIdPreferences(context, gcmToken);
                    LoggingProvider.logEvent(context, new LoggingData().setTitle(context.getString(R.string.EventName_Notification_Setting) + " " + context.getString(R.string.label_enabled)));
                }
            }
        });
    }

    /**
     * This method will persist the unregistration of the GCM token to the server
     * @param context - {@link Context} instance
     * @param gcmToken - The newly removed {@link GCMRegistrationProvider} tokens
     */
    private static void persistUnregistration (final Context context, final String gcmToken)
    {
        HashMap<String, String> postVariables = new HashMap<>();
        postVariables.put("registrationToken", gcmToken);
        ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_unregister_for_push_notifications), postVariables, Utilities.getCustomHeaderMap(context), Boolean.class, new BasicHttpRequestListener<Boolean>()
        {
            /**
             * This method will provide the response from a completed basic http request
             *
             * @param statusCode    - The http status code
             * @param httpResponse - The http response message
             */
            @Override
            protected void onRequestComplete(int statusCode, Boolean httpResponse)
            {
                // Preferences are cleared only on an explicit true. Otherwise the token stays
                // stored, and the next sync with notifications off repeats the deletion and the
                // request.
                if (httpResponse != null && httpResponse == true)
                {
                    GCMRegistrationProvider.clearRegistrationIdPreferences(context);
                    LoggingProvider.logEvent(context, new LoggingData().setTitle(context.getString(R.string.EventName_Notification_Setting) + " " + context.getString(R.string.label_disabled)));
                }
            }
        });
    }

    /**
     * This method will capture the registration id for {@link GCMRegistrationProvider}
     * @param context - {@link Context} instance
     * @param registrationToken - The received registration token
     */
    private static void setRegistrationIdPreferences (final Context context, final String registrationToken)
    {
        SharedPreferences prefs = SharedPreferencesHelper.getSharedPreferences(context);
        // The version and customer id are saved with the token so getRegistrationIdPreferences can
        // tell when it no longer applies.
        prefs.edit()
                .putInt(SharedPreferenceKey_LastRegisteredPushAppVersion, PackageHelper.getPackageVersionCode(context))
                .putInt(SharedPreferenceKey_LastRegisteredPushCustomerId, CustomerProvider.getCurrentCustomerId(context))
                .putString(SharedPreferenceKey_LastRegisteredPushToken, registrationToken)
                .commit();
    }

    /**
     * This method will work against {@link com.google.android.gms.iid.InstanceID} to register and unregister app instances for push notifications.
     * This is the shared implementation with background and foreground invocations routing through this
     */
    private static void sharedSynchronizeGCMRegistrationWorker (final Context context, final String gcmSenderId)
    {
        try
        {
            // verify that google play services might even be available
            if (Utilities.isGooglePlayServicesAvailable(context))
            {
                // process the notification state
                if (NotificationProvider.getNotificationsEnabled(context, NotificationProvider.NotificationType.Push))
                {
                    // A stale token from another app version or customer counts as missing here,
                    // so a new one is fetched. getToken blocks on network I/O, which is why
                    // synchronizeGCMRegistration keeps this worker off the main thread.
                    if (TextHelper.isNullOrWhitespace(getRegistrationIdPreferences(context)))
                    {
                        // let's try and get the instance codes and send out to the server
                        String googleRegistrationToken = InstanceID.getInstance(context).getToken(gcmSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                        if (!TextHelper.isNullOrWhitespace(googleRegistrationToken))
                        {
                            GCMRegistrationProvider.persistRegistration(context, googleRegistrationToken);
                        }
                    }
                }
                else
                {
                    // if push notifications are turned off, let's see if the customer used to be registered, and then report to Google and the server
                    String gcmRegistrationId = SharedPreferencesHelper.getSharedPreferences(context).getString(SharedPreferenceKey_LastRegisteredPushToken, "");
                    // This reads the stored token without the version and customer match, so a
                    // token registered before an update or a customer change is still unregistered.
                    if (!TextHelper.isNullOrWhitespace(gcmRegistrationId))
                    {
                        // let's try and unreghister the instance codes
                        InstanceID.getInstance(context).deleteToken(gcmSenderId, GoogleCloudMessaging.INSTANCE_ID_SCOPE);
                        // Reached only if deleteToken above did not throw. An exception skips the
                        // server call and leaves the token stored.
                        GCMRegistrationProvider.persistUnregistration(context, gcmRegistrationId);
                    }
                }
            }
        }
        catch (Exception exception)
        {
            // Failures, including I/O errors from the instance ID calls, are swallowed, and the
            // next call starts over from the stored state.
            exception.printStackTrace();
        }
    }

    /**
     * This method will handle GCM registration.  If the method is invoked from the main thread, the work to do that will be enqueued on the IOHelper background thread pool.
     * @param context - {@link Context} instance
     * @param gcmSenderId - The GCM sender id
     */
    public static void synchronizeGCMRegistration (final Context context, final String gcmSenderId)
    {
        // Off the main thread, the worker runs inline on the caller's thread.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            IOHelper.getThreadPoolExecutor().execute(new Runnable()
            {
                @Override
                public void run()
                {
                    GCMRegistrationProvider.sharedSynchronizeGCMRegistrationWorker(context, gcmSenderId);
                }
            });
        }
        else
        {
            GCMRegistrationProvider.sharedSynchronizeGCMRegistrationWorker(context, gcmSenderId);
        }
    }
}
