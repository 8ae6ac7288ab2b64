package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry's FlurryAgent (the served Flurry 12.1.0 lacks init, onPageView and
 * setCaptureUncaughtExceptions; analytics is not rebuilt). It keeps the session state and writes
 * what it is given to android.util.Log under the tag "FlurryAgent" while logging is enabled.
 */
public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private static String apiKey;
    private static String versionName;
    private static String userId;
    private static boolean captureUncaughtExceptions = true;
    private static boolean logEnabled;
    private static int sessionCount;
    private static boolean sessionActive;

    private FlurryAgent() {
    }

    /**
     * @param context the app's context
     * @param key     the app's Flurry API key
     */
    public static synchronized void init(Context context, String key) {
        apiKey = key;
        log("init " + key + " for " + context.getPackageName() + ", version " + versionName + ", user " + userId
                + ", capturing uncaught exceptions: " + captureUncaughtExceptions);
    }

    /**
     * @param context the context the session runs in
     */
    public static synchronized void onStartSession(Context context) {
        if (apiKey == null) {
            Log.w(TAG, "onStartSession before init; no session started");
            return;
        }
        if (!sessionActive) {
            sessionActive = true;
            sessionCount++;
        }
        log("session " + sessionCount + " started in " + context.getClass().getSimpleName());
    }

    /**
     * @param context the context the session ran in
     */
    public static synchronized void onEndSession(Context context) {
        sessionActive = false;
        log("session " + sessionCount + " ended in " + context.getClass().getSimpleName());
    }

    /**
     * @return whether a session was started and not ended since
     */
    public static synchronized boolean isSessionActive() {
        return sessionActive;
    }

    /**
     * @param eventId    the event's name
     * @param parameters the event's values
     */
    public static void logEvent(String eventId, Map<String, String> parameters) {
        log("event " + eventId + " " + parameters);
    }

    /**
     * Counts a page view.
     */
    public static void onPageView() {
        log("page view");
    }

    /**
     * @param name the app's version name
     */
    public static synchronized void setVersionName(String name) {
        versionName = name;
    }

    /**
     * @param capture whether uncaught exceptions are to be reported; this stand-in reports none
     */
    public static synchronized void setCaptureUncaughtExceptions(boolean capture) {
        captureUncaughtExceptions = capture;
    }

    /**
     * @param id the user's id
     */
    public static synchronized void setUserId(String id) {
        userId = id;
    }

    /**
     * @param enabled whether to write to the log
     */
    public static synchronized void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    private static synchronized void log(String message) {
        if (logEnabled) {
            Log.i(TAG, message);
        }
    }
}
