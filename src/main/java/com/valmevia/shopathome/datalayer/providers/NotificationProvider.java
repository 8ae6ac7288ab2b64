/*
 * Reads and writes one notifications-enabled preference and posts Android notifications only when
 * it is on. It also sends a POST that triggers a notification opt-in welcome, ignoring the
 * response. The NotificationType argument is accepted but not used. The getter and setter both use
 * the push-notifications key, so Geofence and Push share one switch.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.objects.ValueBox;

import java.util.Map;

public class NotificationProvider {
    public enum NotificationType {
        Geofence,
        Push
    }

    /**
     * If the preference is unset it counts as enabled, so notifications show until set to false.
     * The box is read right after the helper returns, so only a callback made during that call
     * counts; otherwise the initial false is returned.
     */
    public static boolean getNotificationsEnabled(final Context context, NotificationType type){
        final ValueBox<Boolean> enabled = new ValueBox<>(false);
        SharedPreferencesHelper.takeActionForPreferenceValue(
                context,
                R.string.key_preference_push_notifications_enabled,
                false,
                true,
                new SharedPreferencesHelper.TakeActionForPreferenceValueListener() {
            @Override
            public void onValueTrue() {
                enabled.setValue(true);
            }

            @Override
            public void onValueFalse() {
                enabled.setValue(false);
            }

            @Override
            public void onValueUndefined() {
                enabled.setValue(true);
            }
        });

        return enabled.getValue();
    }
    public static void setNotificationsEnabled(Context context, NotificationType type, boolean enabled){
        SharedPreferences sharedPreferences = SharedPreferencesHelper.getSharedPreferences(context);
        if(sharedPreferences != null){
            // If SharedPreferences cannot be obtained, nothing is written. apply() saves
            // asynchronously.
            sharedPreferences.edit().putBoolean(context.getString(com.valmevia.shopathome.datalayer.R.string.key_preference_push_notifications_enabled), enabled).apply();
        }
    }

    public static void showNotification(final Context context, NotificationType type, final int notificationId, final Notification notification){
        if(getNotificationsEnabled(context, type)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Posting with an id already in use replaces that notification instead of adding a
            // second one.
            manager.notify(notificationId, notification);
        }
    }

    public static void triggerNotificationOptInWelcome(Context context){
        String url = "https://" + context.getString(R.string.url_site_base_secure)
                + context.getString(R.string.url_api_trigger_notification_opt_in_welcome);

        Map<String, String> headers = Utilities.getCustomHeaderMap(context);

        // The request sends a null body and ignores the result, so a failure is not reported to
        // the caller.
        ServiceHelper.httpPost(context, url, null, headers, ApiStatusResponse.class, new BasicHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse responseObject) {
                // Do nothing
            }
        });
    }
}
