/*
 * Records analytics. Events and impressions go to the FlurryAgent library, are echoed to the
 * console (and optionally a toast) in verbose builds, and are appended to a logging-data
 * collection shared through CacheProvider. Each append arms one alarm that persists the collection
 * 30 seconds later and another that fires SynchronizationReceiver, which posts the whole
 * collection to the site's log API. A successful post clears the collection and resets the static
 * sync interval and threshold; a failed post or missing network doubles the interval up to a cap.
 * beginLoggingForContext and endLoggingForContext start and stop the library session, and helpers
 * read refer and source codes from intent extras or site cookies.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.models.AffiliateTrackingLog;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.DeviceHelper;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.StatusHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <b>Description</b>: Provider object for logging of all variety, for all locations, components,
 * and objects.
 */
public class LoggingProvider {
    /**
     * Base delay before the sync alarm fires, 120000 ms; it is restored after every successful
     * sync.
     */
    private static final int LOG_ENTRY_DEFAULT_SYNC_DURATION = 1000 * 60 * 2; // 2 minutes
    /**
     * Collection size at or above which the sync alarm is set to fire at once instead of after the
     * delay.
     */
    private static final int LOG_ENTRY_DEFAULT_IMMEDIATE_SYNC_THRESHOLD = 100;
    /**
     * Added to the threshold on a failed sync while the collection is at or over it. For example,
     * 100 entries failing raises the threshold to 125, so the next schedule waits instead of
     * firing at once.
     */
    private static final int LOG_ENTRY_IMMEDIATE_SYNC_THRESHOLD_BACKOFF_INCREMENT = 25;
    /**
     * Cap for the doubled delay: 2, 4, 8, 16 minutes, then 32 minutes is clipped to 30.
     */
    private static final int LOG_ENTRY_MAXIMUM_BACKOFF_SYNC_DURATION = 1000 * 60 * 30; // 30 minutes
    private static final int LOG_ENTRY_CACHE_PERSISTENCE_INTERVAL = 1000 * 30; // 30 seconds
    /**
     * Distinct request codes keep the two alarms' PendingIntents apart. Setting an alarm again
     * with the same code and intent replaces the earlier alarm rather than adding another.
     */
    private static final int ALARM_REQUEST_CODE_CACHE_SYNC = 0;
    private static final int ALARM_REQUEST_CODE_CACHE_PERSISTENCE = 1;

    /**
     * Mutable static backoff state, shared by scheduling and the sync callback; it lives only in
     * process memory and starts from the defaults in a new process.
     */
    private static int logEntrySyncDuration = LOG_ENTRY_DEFAULT_SYNC_DURATION;
    private static int logEntryImmediateSyncThreshold = LOG_ENTRY_DEFAULT_IMMEDIATE_SYNC_THRESHOLD;

    public static void beginLoggingForContext(Context context) { flurryStartSession(context); }

    /**
     * Appends the entry under the collection's monitor, the same lock syncCachedLoggingData holds
     * while posting, so entries are not added mid-upload. Each call re-arms the persistence alarm
     * 30 s ahead. A steady stream of entries therefore keeps pushing persistence back until 30 s
     * pass with no new entry.
     */
    private static void cacheLoggingData (Context context, LoggingData loggingData) {
        ArrayList<LoggingData> cachedLoggingData = CacheProvider.getLoggingDataCollection(context);
        synchronized (cachedLoggingData) { // Enforce thread safety
            loggingData.getCreateDateUtc();
            cachedLoggingData.add(loggingData);
            ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            SystemClock.elapsedRealtime() + LOG_ENTRY_CACHE_PERSISTENCE_INTERVAL,
                            PendingIntent.getBroadcast(context,
                                    ALARM_REQUEST_CODE_CACHE_PERSISTENCE,
                                    new Intent(context, CacheProvider.LoggingDataCachePersistenceReceiver.class),
                                    0));
            scheduleCachedLogDataSynchronization(context, cachedLoggingData.size(), false);
        }
    }

    public static void consoleLog(Context context, String tag, String message) {
        consoleLog(context, Log.INFO, tag, message);
    }

    public static void consoleLog(Context context, int logLevel, String tag, String message) {
        consoleLog(context, logLevel, tag, message, null);
    }

    /**
     * Writes to logcat only in verbose builds. ASSERT is written at info level, and a level
     * outside the listed constants is dropped.
     */
    public static void consoleLog(Context context, int logLevel, String tag, String message, Throwable throwable) {
        if (PackageHelper.isVerboseBuild(context)) {
            switch (logLevel) {
                case Log.VERBOSE:
                    Log.v(tag, message, throwable);
                    break;
                case Log.DEBUG:
                    Log.d(tag, message, throwable);
                    break;
                case Log.INFO:
                case Log.ASSERT:
                    Log.i(tag, message, throwable);
                    break;
                case Log.WARN:
                    Log.w(tag, message, throwable);
                    break;
                case Log.ERROR:
                    Log.e(tag, message, throwable);
                    break;
            }
        }
    }

    /**
     * Builds a multi-line summary and prints it at info level: the entry type, the title, then one
     * indented key: value line per data point. The toast is posted to the main looper because
     * callers run this on a background executor.
     */
    private static void consoleLogLoggingData (final Context context, final LoggingData loggingData) {
        if (PackageHelper.isVerboseBuild(context)) {
            final StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Logged ");
            // Mobile log entry types: 0 = unknown, 1 = impression, 2 = event
            switch (loggingData.getMobileLogEntryType()) {
                case LoggingData.LOGGING_TYPE_UNKNOWN:
                    stringBuilder.append("Unknown Log");
                    break;
                case LoggingData.LOGGING_TYPE_IMPRESSION:
                    stringBuilder.append("Impression");
                    break;
                case LoggingData.LOGGING_TYPE_EVENT:
                    stringBuilder.append("Event");
                    break;
            }

            stringBuilder.append("\n");
            stringBuilder.append("\t");
            stringBuilder.append("Title: ");
            stringBuilder.append(loggingData.getPageTitle());

            // Each data point is a map with "key" and "value" entries; a missing entry prints as
            // null.
            for (Map<String, String> dataPoint : loggingData.getEventData()) {
                stringBuilder.append("\n");
                stringBuilder.append("\t\t");
                stringBuilder.append(dataPoint.get("key"));
                stringBuilder.append(": ");
                stringBuilder.append(dataPoint.get("value"));
            }

            consoleLog(context, LoggingProvider.class.getName(), stringBuilder.toString());

            if (isLoggingToastEnabled(context))
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, stringBuilder.toString(), Toast.LENGTH_LONG).show();
                    }
                });
        }
    }

    public static void endLoggingForContext(Context context) { flurryStopSession(context); }

    /**
     * Events are dropped unless a session is active, and any exception from the library is printed
     * instead of reaching the caller.
     */
    private static void flurryLogEvent(String key, Map<String, String> data) {
        try {
            if (FlurryAgent.isSessionActive())
                FlurryAgent.logEvent(key, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Flattens the list of key/value maps into one map, where a repeated key keeps the last value.
     * The event is named by the page title, or by the page code as text when the title is blank.
     */
    private static void flurryLogNativeImpression(LoggingData loggingData) {
        Map<String, String> data = new HashMap<>();
        for (Map<String, String> dataPoint : loggingData.getEventData())
            data.put(dataPoint.get("key"), dataPoint.get("value"));
        flurryLogEvent((TextHelper.isNullOrWhitespace(loggingData.getPageTitle())) ? loggingData.getPageCode() + "" : loggingData.getPageTitle(), data);
    }

    private static void flurryLogWebView(String pageUrl) {
        Map<String, String> data = new HashMap<>();
        data.put("PageUrl", pageUrl);
        flurryLogEvent("Web View", data);
    }

    /**
     * Settings are applied before init and onStartSession. Uncaught-exception capture is turned
     * off, and the library's logging follows the verbose flag.
     */
    private static void flurryStartSession(Context context) {
        FlurryAgent.setVersionName(PackageHelper.getPackageVersionNameFourNumberFormat(context));
        FlurryAgent.setCaptureUncaughtExceptions(false);
        FlurryAgent.setUserId(DeviceHelper.getDeviceUniqueID(context));
        FlurryAgent.setLogEnabled(PackageHelper.isVerboseBuild(context));
        FlurryAgent.init(context, context.getString(R.string.flurry_app_id));
        FlurryAgent.onStartSession(context);
    }

    private static void flurryStopSession(Context context) {
        if (FlurryAgent.isSessionActive())
            FlurryAgent.onEndSession(context);
    }

    /**
     * A non-null extra under the refer-code key in the intent wins. Otherwise the result is group
     * 1 of the refer-cookie pattern, matched case-insensitively against the site cookie. Returns
     * "" when no branch assigns a value.
     */
    public static String getCurrentReferCode(Context context, Intent referCodeIntent) {
        String referCodeResult = "";
        if (referCodeIntent != null && referCodeIntent.getExtras() != null && referCodeIntent.getExtras().get(context.getString(R.string.key_refer_code)) != null) {
            referCodeResult = referCodeIntent.getExtras().getString(context.getString(R.string.key_refer_code));
        } else if (context != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(context.getString(R.string.url_site_base));
            if (cookie != null) {
                Matcher referCodeRegex = Pattern.compile(context.getString(R.string.regex_refer_cookie), Pattern.CASE_INSENSITIVE).matcher(cookie);
                if (referCodeRegex.find())
                    referCodeResult = referCodeRegex.group(1);
            }
        }
        return referCodeResult;
    }

    /**
     * Same cookie lookup as the refer code, using the source-cookie pattern; returns "" for a null
     * context, no cookie or no match.
     */
    public static String getCurrentSourceCode(Context context) {
        String result = "";
        if (context != null) {
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(context.getString(R.string.url_site_base));
            if (cookie != null) {
                Matcher sourceCodeRegex = Pattern.compile(context.getString(R.string.regex_source_cookie), Pattern.CASE_INSENSITIVE).matcher(cookie);
                if (sourceCodeRegex.find())
                    result = sourceCodeRegex.group(1);
            }
        }
        return result;
    }

    /**
     * Toasts need both a verbose build and the stored preference, which defaults to false.
     */
    public static boolean isLoggingToastEnabled(Context context) {
        return PackageHelper.isVerboseBuild(context) && SharedPreferencesHelper.getSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_logging_toast_enabled), false);
    }

    /**
     * Posts one affiliate tracking record to the site's API over HTTPS with no response type or
     * listener, so the outcome is not observed.
     */
    public static void logAffiliateTracking(final Context context, final String pageUrl, final String trackingUrl) {
        AffiliateTrackingLog affiliateTrackingLog = new AffiliateTrackingLog()
                .setAffiliateTrackingTypeId(1)
                .setCustomerId(CustomerProvider.getCurrentCustomerId(context))
                .setOsVersion(Build.VERSION.RELEASE)
                .setPageUrl(pageUrl)
                .setSystemVersion(PackageHelper.getPackageVersionNameFourNumberFormat(context))
                .setTrackingUrl(trackingUrl);
        ServiceHelper.httpPost(context,
                "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_log_affiliate_tracking),
                affiliateTrackingLog, Utilities.getCustomHeaderMap(context), null, null);
    }

    /**
     * The work runs off the caller's thread on an executor that IOHelper returns for this class's
     * name. EventType is added after the library and console output, so only the cached copy sent
     * to the server carries it; an existing EventType is kept.
     */
    public static void logEvent(final Context context, final LoggingData loggingData) {
        IOHelper.getThreadPoolExecutor(LoggingProvider.class.getName(), 1)
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        loggingData.setMobileLogEntryType(LoggingData.LOGGING_TYPE_EVENT);
                        flurryLogNativeImpression(loggingData);
                        consoleLogLoggingData(context, loggingData);
                        if (!loggingData.containsEventData("EventType"))
                            loggingData.addEventData("EventType", (TextHelper.isNullOrWhitespace(loggingData.getPageTitle())) ? loggingData.getPageCode() + "" : loggingData.getPageTitle());
                        cacheLoggingData(context, loggingData);
                    }
                });
    }

    /**
     * An impression with a page URL is reported as a "Web View" event carrying that URL; any other
     * impression is reported with its event data, like a native event. Unlike logEvent, the entry
     * is cached before the console echo.
     */
    public static void logImpression(final Context context, final LoggingData loggingData) {
        IOHelper.getThreadPoolExecutor(LoggingProvider.class.getName(), 1)
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        loggingData.setMobileLogEntryType(LoggingData.LOGGING_TYPE_IMPRESSION);
                        FlurryAgent.onPageView();
                        if (!TextHelper.isNullOrWhitespace(loggingData.getPageUrl()))
                            flurryLogWebView(loggingData.getPageUrl());
                        else
                            flurryLogNativeImpression(loggingData);
                        cacheLoggingData(context, loggingData);
                        consoleLogLoggingData(context, loggingData);
                    }
                });
    }

    /**
     * With errorBackoff, the delay is doubled (capped) and the threshold may rise before the
     * trigger time is chosen. When the count is at or above the threshold, a trigger of 0 ms
     * elapsed realtime is already past, so the alarm fires at once. Example: 100 entries failing
     * with threshold 100 raises it to 125, and 100 < 125 then gives a delayed trigger.
     */
    private static void scheduleCachedLogDataSynchronization(Context context, int cachedLogCount, boolean errorBackoff) {
        if (errorBackoff) {
            logEntrySyncDuration = Math.min(logEntrySyncDuration * 2, LOG_ENTRY_MAXIMUM_BACKOFF_SYNC_DURATION);
            // Increment the immediate sync threshold to cap backoff behavior for error condition
            if (cachedLogCount >= logEntryImmediateSyncThreshold)
                logEntryImmediateSyncThreshold += LOG_ENTRY_IMMEDIATE_SYNC_THRESHOLD_BACKOFF_INCREMENT;
        }
        long triggerAtMilliseconds = (cachedLogCount >= logEntryImmediateSyncThreshold) ? 0 : SystemClock.elapsedRealtime() + logEntrySyncDuration;
        ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        triggerAtMilliseconds,
                        PendingIntent.getBroadcast(context,
                                ALARM_REQUEST_CODE_CACHE_SYNC,
                                new Intent(context, SynchronizationReceiver.class),
                                0));
    }

    /**
     * commit writes the preference synchronously before returning.
     */
    public static void setLoggingToastEnabled(Context context, boolean isEnabled) {
        SharedPreferencesHelper.getSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.key_logging_toast_enabled), isEnabled)
                .commit();
    }

    /**
     * Runs on an IOHelper executor and holds the collection's monitor across the whole post call,
     * so cacheLoggingData blocks meanwhile. An empty collection does nothing and schedules
     * nothing. With no connectivity, the sync is rescheduled with backoff and nothing is posted.
     */
    private static void syncCachedLoggingData(final Context context) {
        IOHelper.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LoggingData> cachedLoggingData = CacheProvider.getLoggingDataCollection(context);
                synchronized (cachedLoggingData) { // Enforce thread safety
                    if (cachedLoggingData.size() > 0) {
                        if (StatusHelper.hasNetworkConnectivity(context))
                            ServiceHelper.httpPost(context,
                                    "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_log_mobile_app_entries),
                                    cachedLoggingData, Utilities.getCustomHeaderMap(context), Boolean.class,
                                    new BasicHttpRequestListener<Boolean>() {
                                        @Override
                                        protected void onRequestComplete(int statusCode, Boolean isSuccessful) {
                                            // A null body counts as failure. On success the size
                                            // is logged before clearing, the emptied collection is
                                            // persisted, and both backoff values return to their
                                            // defaults.
                                            if (isSuccessful != null && isSuccessful) {
                                                consoleLog(context, LoggingProvider.class.getName(), "Synchronized " + cachedLoggingData.size() + " cached log entries");
                                                cachedLoggingData.clear();
                                                CacheProvider.persistLoggingDataCollection(context);
                                                logEntrySyncDuration = LOG_ENTRY_DEFAULT_SYNC_DURATION;
                                                logEntryImmediateSyncThreshold = LOG_ENTRY_DEFAULT_IMMEDIATE_SYNC_THRESHOLD;
                                            } else
                                                sharedRescheduleSync(context, cachedLoggingData.size());
                                        }
                                    });
                        else
                            sharedRescheduleSync(context, cachedLoggingData.size());
                    }
                }
            }

            // Shared by the no-network and failed-post paths; it always applies backoff.
            private void sharedRescheduleSync(Context context, int size) {
                consoleLog(context, LoggingProvider.class.getName(), "Synchronization failed. Rescheduling with back-off.");
                scheduleCachedLogDataSynchronization(context, size, true);
            }
        });
    }

    /**
     * Forwards the received broadcast to receivers named in this receiver's own manifest
     * meta-data.
     */
    public static class InstallReferrerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // We can differentiate behaviors in this receiver by setting metadata in the Android Manifest
            try {
                // Each meta-data value is taken as a class name, built with its no-argument
                // constructor and handed the same context and intent. A failure for one class is
                // printed and the loop moves on; with no meta-data nothing is forwarded.
                Bundle bundle = context.getPackageManager().getReceiverInfo(new ComponentName(context, InstallReferrerReceiver.this.getClass().getName()), PackageManager.GET_META_DATA).metaData;
                if (bundle != null)
                    for (String key : bundle.keySet()) {
                        String injectedBroadcastReceiverClassName = bundle.getString(key);
                        try {
                            BroadcastReceiver injectedBroadcastReceiver = (BroadcastReceiver)Class.forName(injectedBroadcastReceiverClassName).newInstance();
                            injectedBroadcastReceiver.onReceive(context, intent);
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Target of the sync alarm; each firing starts one sync attempt.
     */
    public static class SynchronizationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LoggingProvider.syncCachedLoggingData(context);
        }
    }
}
