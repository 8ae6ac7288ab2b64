/*
 * Turns a push message into a system notification that opens SplashActivity when tapped. Only
 * messages carrying an AlertBody are shown, and that text becomes the notification body. Selected
 * keys from the JSON in ExtraData are copied into the launch intent. The values of some of those
 * keys make up both the notification id and the PendingIntent request code, so pushes with equal
 * values share one id. The built notification is handed to NotificationProvider on the main
 * thread.
 */
package com.valmevia.shopathome.shopathome;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.valmevia.shopathome.datalayer.providers.NotificationProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.google.android.gms.gcm.GcmListenerService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class GCMIntentService extends GcmListenerService {
    @Override
    public void onMessageReceived(String from, Bundle data) {
        // Delegates so the same handling can run with any Context.
        processOnMessage(this, data);
    }

    public void processOnMessage(Context context, Bundle data) {
        if (data.containsKey("AlertBody")) {
            Intent messageIntent = new Intent(context, SplashActivity.class);
            // Clearing the task makes a tap start SplashActivity in a fresh task instead of on top
            // of an existing one.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // Keys copied from the extra data; true marks keys that also make up the notification id
            final Map<String, Boolean> specialKeyList = new HashMap<String, Boolean>()
            {
                private static final long serialVersionUID = 8059024958479516571L;

                {
                    put(context.getString(R.string.key_customer_message_queue_id), false);
                    put(context.getString(R.string.key_merchant_id), true);
                    put(context.getString(R.string.key_special_id), true);
                    put(context.getString(R.string.key_destination_code), true);
                    put(context.getString(R.string.key_refer_code), false);
                    put(context.getString(R.string.key_generic_id), true);
                }
            };
            Collection<String> notificationSpecialKeysList = new ArrayList<>();
            // A missing ExtraData is passed on as an empty string. A null or empty map skips all
            // copying and leaves the id list empty.
            Map<String, Object> extraMap = ObjectHelper.mapFromJSON(data.getString("ExtraData", ""));
            if (extraMap != null && extraMap.size() > 0) {
                for (String key : specialKeyList.keySet()) {
                    Object value = extraMap.get(key);
                    if (value != null) {
                        messageIntent.putExtra(key, value.toString());
                        // Keys mapped to true add an entry of key and value joined by a colon.
                        // Entries follow the HashMap's key order.
                        if (specialKeyList.get(key)) notificationSpecialKeysList.add(TextHelper.join(":", key, value.toString()));
                        // A cash back history destination also adds a random entry, so each such
                        // push gets its own id and request code instead of replacing an earlier
                        // one.
                        if (key.equals(context.getString(R.string.key_destination_code)) && value.toString().equals(context.getResources().getInteger(R.integer.PageCode_History_Cash_Back) + ""))
                            notificationSpecialKeysList.add(":" + new Random().nextInt(Integer.MAX_VALUE));
                    }
                }
            }
            messageIntent.putExtra(context.getString(R.string.key_push_notification_engaged), true);
            // Example: two pushes whose extra data hold the same merchant and special ids give the
            // same hash. The second then reuses the first's id, and FLAG_UPDATE_CURRENT replaces
            // the earlier PendingIntent's extras. FLAG_ONE_SHOT lets the intent fire only once.
            final int notificationID = TextHelper.join("|", notificationSpecialKeysList).hashCode();
            PendingIntent messagePendingIntent = PendingIntent.getActivity(context, notificationID, messageIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_ONE_SHOT);
            String alertBody = data.getString("AlertBody", "");
            final Notification notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.icon_notification_bag)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(alertBody)
                    .setContentIntent(messagePendingIntent)
                    .setStyle(new NotificationCompat.BigTextStyle().setBigContentTitle(context.getString(R.string.app_name)).bigText(alertBody))
                    .setColor(ResourcesHelper.getColor(context, R.color.sah_turquoise))
                    .build();
            // Auto cancel dismisses the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            NotificationProvider.showNotification(context, NotificationProvider.NotificationType.Push, notificationID, notification);
                        }
                    });
        }
    }
}
