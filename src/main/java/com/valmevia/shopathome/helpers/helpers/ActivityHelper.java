package com.valmevia.shopathome.helpers.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

/**
 * Threads and handing the user to other apps (maps, dialer).
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * @return whether the calling thread is the main (UI) thread
     */
    public static boolean isCurrentThreadMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Opens a maps app at the address, for directions.
     *
     * @param context any context
     * @param address the address on one line
     */
    public static void navigateToAddress(Context context, String address) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     *
     * @param context     any context
     * @param phoneNumber the number to dial
     */
    public static void presentDialerForPhoneNumber(Context context, String phoneNumber) {
        startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber))));
    }

    private static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles the intent, so there is nothing to open.
            e.printStackTrace();
        }
    }
}
