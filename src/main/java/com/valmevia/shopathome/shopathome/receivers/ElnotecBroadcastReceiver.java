/*
 * Receives Elnotec SDK broadcasts and acts only on the webhook-posted action: it parses the
 * broadcast JSON into an ElnotecWebhookResponse, logs it, and passes the trigger id and event name
 * to processWebhookResponse. For an "entry" event that method requests geofence entry notification
 * content for the trigger id and, on a usable reply, builds a notification whose tap opens
 * SplashActivity with extras naming the destination page. The notification is shown through a
 * main-looper Handler and an impression is logged.
 */
package com.valmevia.shopathome.shopathome.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.valmevia.shopathome.datalayer.models.GeofenceNotification;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.NotificationProvider;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.models.ElnotecWebhookResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class ElnotecBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals("com.elnotec.sdk.message_fired")) {


        } else if (intent.getAction().equals("com.elnotec.sdk.beacon_range_updated")) {


        } else if (intent.getAction().equals("com.elnotec.sdk.webhook_posted")) {
            String rawWebhookData = intent.getStringExtra("broadcast_json");

            // These stay empty when parsing throws or the mapping yields null, so the entry check
            // in processWebhookResponse fails and no request is made.
            String triggerId = "";
            String triggerName = "";
            String actionName = "";

            try {
                JSONObject rawJsonObject = new JSONObject(rawWebhookData);
                // The useful payload is nested under the "com.elnotec.broadcast" key; only that
                // inner object is mapped.
                ElnotecWebhookResponse webhookData = ObjectHelper.objectFromJSON(rawJsonObject.getJSONObject("com.elnotec.broadcast").toString(), ElnotecWebhookResponse.class);

                if (webhookData != null) {
                    triggerId = webhookData.getTrigger().getId();
                    triggerName = webhookData.getTrigger().getName();
                    actionName = webhookData.getAction().getEvent();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }

            LoggingProvider.consoleLog(context, context.getString(R.string.app_name), "ELNOTEC Webhook posted: " + rawWebhookData);

            // Verbose builds only: a long toast such as "Geo region- id: 42, name: North Gate,
            // event: entry".
            if (PackageHelper.isVerboseBuild(context)) {
                Toast.makeText(context, String.format("Geo region- id: %s, name: %s, event: %s", triggerId, triggerName, actionName), Toast.LENGTH_LONG).show();
            }

            processWebhookResponse(context, triggerId, actionName);
        }
    }

    /**
     * Exit or other events and an empty trigger id return without a request; the URL is the
     * services base plus the entry path template formatted with the trigger id.
     */
    public void processWebhookResponse(final Context context, String triggerId, String actionName) {

        if (actionName.equals("entry") && triggerId.length() > 0) {

            ServiceHelper.httpGet(context, context.getString(R.string.url_services_base) +
                            String.format(context.getString(R.string.url_api_geofence_entry_notification), triggerId),
                    Utilities.getCustomHeaderMap(context),
                    GeofenceNotification.class, true, new BasicHttpRequestListener<GeofenceNotification>() {
                        @Override
                        protected void onRequestComplete(int responseCode, GeofenceNotification response) {

                            // Only an HTTP 200 reply with a body whose title and text are both
                            // non-blank produces a notification; anything else is dropped
                            // silently.
                            if (responseCode == HttpURLConnection.HTTP_OK && response != null && !TextHelper.isNullOrWhitespace(response.getTitle()) && !TextHelper.isNullOrWhitespace(response.getText())) {
                                // NEW_TASK is needed because a receiver context is not an
                                // activity; CLEAR_TOP with SINGLE_TOP reuses an existing
                                // SplashActivity rather than stacking another.
                                Intent intent = new Intent(context, SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                // Stays 0 when the reply type is not 0, 1 or 2; then no
                                // destination extras are added and the impression is logged with
                                // page code 0.
                                int pageCode = 0;

                                // The reply id means a mall id for type 0, a merchant id for type
                                // 1 and a special id for type 2; ids and page codes are put as
                                // strings, so id 17 becomes "17".
                                if (response.getType() == 0) {
                                    intent.putExtra(context.getString(R.string.key_destination_code), "" + context.getResources().getInteger(R.integer.PageCode_Mall));
                                    intent.putExtra(context.getString(R.string.key_mall_id), "" + response.getId());

                                    pageCode = context.getResources().getInteger(R.integer.PageCode_GeofenceEntry_Mall);
                                } else if (response.getType() == 1) {
                                    intent.putExtra(context.getString(R.string.key_destination_code), "" + context.getResources().getInteger(R.integer.PageCode_InStoreCouponMultipleDeals));
                                    intent.putExtra(context.getString(R.string.key_merchant_id), "" + response.getId());

                                    pageCode = context.getResources().getInteger(R.integer.PageCode_GeofenceEntry_Store);
                                } else if (response.getType() == 2) {
                                    intent.putExtra(context.getString(R.string.key_destination_code), "" + context.getResources().getInteger(R.integer.PageCode_InStoreCouponInterstitial));
                                    intent.putExtra(context.getString(R.string.key_special_id), "" + response.getId());

                                    pageCode = context.getResources().getInteger(R.integer.PageCode_GeofenceEntry_SingleDeal);
                                }

                                if (!TextHelper.isNullOrWhitespace(response.getReferCode())) {
                                    intent.putExtra(context.getString(R.string.key_refer_code), response.getReferCode());
                                }

                                // The fixed request code makes these notifications share one
                                // PendingIntent: FLAG_UPDATE_CURRENT swaps in this reply's extras,
                                // and FLAG_ONE_SHOT lets it fire once.
                                PendingIntent pendingIntent = PendingIntent.getActivity(context, context.getResources().getInteger(R.integer.ActivityRequestCode_LocationNotificationIntent), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
                                final Notification notification = new NotificationCompat.Builder(context)
                                        .setSmallIcon(R.drawable.icon_notification_bag)
                                        .setContentTitle(response.getTitle())
                                        .setContentText(response.getText())
                                        .setContentIntent(pendingIntent)
                                        .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(response.getTitle()).bigText(response.getText()))
                                        .setColor(ResourcesHelper.getColor(context, R.color.sah_coral))
                                        .build();

                                notification.flags |= Notification.FLAG_AUTO_CANCEL;

                                // The HTTP callback's thread is not set here, so showing the
                                // notification is posted to the main looper; the Runnable captures
                                // the final notification.
                                final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
                                mainThreadHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        NotificationProvider.showNotification(context, NotificationProvider.NotificationType.Geofence, context.getResources().getInteger(R.integer.ActivityRequestCode_LocationNotificationIntent), notification);
                                    }
                                });

                                // Logged right after posting, so it may run before the
                                // notification appears; the reply id goes in as merchant id
                                // whatever the type.
                                LoggingData loggingData = new LoggingData().setPageCode(pageCode)
                                        .setTitle(context.getString(R.string.PageName_Geofence_Entry))
                                        .setMerchantId(response.getId())
                                        .setReferrer(response.getReferCode())
                                        .setInStore(true);

                                LoggingProvider.logImpression(context, loggingData);
                            }
                        }
                    });
        }
    }
}
