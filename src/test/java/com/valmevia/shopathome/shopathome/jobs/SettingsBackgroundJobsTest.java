package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elnotec.sdk.ELNOTECEngine;
import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.regions.GeofenceReceiver;
import com.elnotec.system.regions.RegionManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.android.gms.location.Geofence;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.providers.NotificationProvider;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.GCMIntentService;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.InStoreCouponActivity;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.activities.WebViewActivity;
import com.valmevia.shopathome.shopathome.fragments.ContactUsFragment;
import com.valmevia.shopathome.shopathome.fragments.DebugFragment;
import com.valmevia.shopathome.shopathome.fragments.HowItWorksFragment;
import com.valmevia.shopathome.shopathome.fragments.MallFragment;
import com.valmevia.shopathome.shopathome.fragments.SettingsFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer;

/**
 * Settings, how it works, contact us, in-app web pages, push and near-a-store
 * notifications, analytics and the debug screen, each from where the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsBackgroundJobsTest {

    /** A phone with Google Play services, as push registration needs. */
    @Implements(GoogleApiAvailability.class)
    public static class ShadowPlayServicesInstalled {
        /** Play services are there and current. */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private static final double MALL_LATITUDE = 39.7173;
    private static final double MALL_LONGITUDE = -104.9530;

    /**
     * The server in its seed state, and a fresh process as far as the geofence engine goes: its
     * singletons and the local broadcast manager otherwise outlive a test in Robolectric's sandbox.
     */
    @Before
    public void seedState() {
        AppDriver.serverInSeedState();
        ReflectionHelpers.setStaticField(ELNOTECEngine.class, "running", false);
        ReflectionHelpers.setStaticField(com.elnotec.sdk.location.LocationManager.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ELNOTECService.context = null;
        RegionManager.resetInstance();
    }

    /** Signs in as Jane and launches the app to its main screen. */
    private static MainActivitySmall launchSignedIn() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the main screen", () -> main.getPrimaryFragment() != null);
        return main;
    }

    /**
     * Loads the page a web view was last told to load as the WebView would: with the extra
     * headers it was given and the cookies of the shared cookie jar (android.webkit.CookieManager).
     */
    private static String pageIn(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url));
        shadowOf(webView).getLastAdditionalHttpHeaders().forEach((name, value) -> {
            if (value != null) {
                request.header(name, value);
            }
        });
        String cookies = CookieManager.getInstance().getCookie(url);
        if (cookies != null) {
            request.header("Cookie", cookies);
        }
        try {
            return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString()).body();
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The notifications the app has posted and not cancelled. */
    private static List<Notification> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    private static String textOf(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Taps a notification and follows the app from the splash to its main screen. */
    private static MainActivitySmall open(Notification notification) {
        try {
            notification.contentIntent.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        assertTrue(AppDriver.followNextActivity() instanceof SplashActivity);
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        AppDriver.run(500);
        return main;
    }

    /** The app's GCM listener service, started by the first push message of a test. */
    private ServiceController<GCMIntentService> gcmService;

    /** Hands a push message to the app's GCM listener service, as Google Play services delivers it. */
    private void receivePush(String alertBody, String extraData) {
        Application app = RuntimeEnvironment.getApplication();
        Intent message = new Intent(GcmListenerService.ACTION_RECEIVE).setClass(app, GCMIntentService.class)
                .putExtra("from", app.getString(R.string.gcm_sender_id_shopathome));
        if (alertBody != null) {
            message.putExtra("AlertBody", alertBody);
        }
        message.putExtra("ExtraData", extraData);
        if (gcmService == null) {
            gcmService = Robolectric.buildService(GCMIntentService.class).create();
        }
        gcmService.withIntent(message).startCommand(0, 1);
    }

    /**
     * A geofence transition as Play services broadcasts it to the receiver it was registered with:
     * the transition, the triggering fences (each a marshalled parcel) and the location.
     */
    private static void geofenceTransition(int transition, String requestId, Location location) {
        Geofence fence = new Geofence.Builder().setRequestId(requestId).setCircularRegion(MALL_LATITUDE, MALL_LONGITUDE, 300)
                .setExpirationDuration(Geofence.NEVER_EXPIRE).setTransitionTypes(transition).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(app, GeofenceReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location));
    }

    /** The engine's local broadcast for an entered region, as ELNOTECService posts it. */
    private static void webhookEntry(String triggerId) {
        String json = "{\"com.elnotec.broadcast\":{\"trigger\":{\"id\":\"" + triggerId + "\",\"name\":\"" + triggerId + "\"},\"action\":{\"event\":\"entry\"}}}";
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.elnotec.sdk.webhook_posted").putExtra("broadcast_json", json));
    }

    /** Puts the phone at a place, as its GPS reports it. */
    private static Location phoneAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locationManager).simulateLocation(location);
        return location;
    }

    /** Taps a view of the activity and lets the app answer. */
    private static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        AppDriver.run(300);
    }

    /** The push switch unregisters and registers the device; help links open in the app or outside. */
    @Test
    @Config(shadows = ShadowPlayServicesInstalled.class)
    public void settingsPushSwitchAndHelpLinks() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.until("the start's push registration, stored", () -> ReplacementServer.pushTokens().size() == 1
                && SharedPreferencesHelper.getSharedPreferences(main).contains("LastRegisteredPushToken"));
        Object jane = ReplacementServer.pushTokens().values().iterator().next();

        AppDriver.drawer(main, R.id.MainNavigation_Settings);
        assertTrue(main.getPrimaryFragment() instanceof SettingsFragment);
        CheckBox push = main.findViewById(R.id.SettingsView_PushNotificationsCheckBox);
        assertTrue(push.isChecked());

        push.performClick();
        AppDriver.until("the unregistration", () -> ReplacementServer.pushTokens().isEmpty());
        push.performClick();
        AppDriver.until("the registration", () -> ReplacementServer.pushTokens().size() == 1);
        assertEquals(jane, ReplacementServer.pushTokens().values().iterator().next());

        click(main, R.id.SettingsView_FAQ);
        Fragment page = main.getPrimaryFragment();
        assertTrue(page instanceof WebViewFragment);
        WebView webView = ((WebViewFragment) page).getWebView();
        assertEquals("https://localhost:18443/help/faq", shadowOf(webView).getLastLoadedUrl());

        main.onBackPressed();
        AppDriver.run(300);
        click(main, R.id.SettingsView_Terms);
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://localhost:18444/terms-of-use", browser.getDataString());
    }

    /** Settings' How it works shows the server's description; its FAQ link opens in the app. */
    @Test
    public void howItWorksFromSettings() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_Settings);
        click(main, R.id.SettingsView_HowItWorks);
        assertTrue(main.getPrimaryFragment() instanceof HowItWorksFragment);
        AppDriver.until("the description", () -> AppDriver.texts(main).contains("Read the FAQ"));
        assertTrue(AppDriver.texts(main).get(1).startsWith("Shop through the app, we earn a commission"));

        click(main, R.id.HowItWorks_FAQ);
        assertTrue(main.getPrimaryFragment() instanceof WebViewFragment);
        assertEquals("https://localhost:18443/help/faq", shadowOf(((WebViewFragment) main.getPrimaryFragment()).getWebView()).getLastLoadedUrl());
    }

    /** Settings' Contact opens the native form; a bad phone number is caught, then the message is sent. */
    @Test
    public void contactUsChecksTheFormAndSendsTheMessage() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_Settings);
        click(main, R.id.SettingsView_Contact);
        assertTrue(main.getPrimaryFragment() instanceof ContactUsFragment);
        EditText email = main.findViewById(R.id.ContactUs_Email);
        AppDriver.until("the customer's email", () -> email.getText().toString().equals("jane@example.com"));

        EditText firstName = main.findViewById(R.id.ContactUs_FirstName);
        EditText phone = main.findViewById(R.id.ContactUs_Phone);
        EditText details = main.findViewById(R.id.ContactUs_Details);
        phone.setText("123");
        click(main, R.id.ContactUs_Submit);
        assertEquals(main.getString(R.string.label_contact_us_validation_first_name), firstName.getError().toString());
        assertEquals(main.getString(R.string.label_contact_us_validation_phone_format), phone.getError().toString());
        assertEquals(main.getString(R.string.label_contact_us_validation_details), details.getError().toString());
        assertNull(email.getError());
        assertNull(ReplacementServer.lastContactMessage());

        firstName.setText("Jane");
        phone.setText("(303) 555-0142");
        details.setText("My cash back from Sportsmart is missing.");
        click(main, R.id.ContactUs_Submit);
        AppDriver.until("the thank-you dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(main.getString(R.string.label_contact_us_thank_you)));
        assertTrue(main.getPrimaryFragment() instanceof SettingsFragment);
        Map<String, Object> message = ReplacementServer.lastContactMessage();
        assertEquals("(303) 555-0142", message.get("phoneNumber"));
        assertEquals("Missing cash back", message.get("whatCanWeHelpWith"));
        assertEquals("100001", message.get("customerId"));

        // A form left before the server answers: the message is sent, and its answer finds no
        // form to thank for it.
        Dialog thanks = ShadowDialog.getLatestDialog();
        click(main, R.id.SettingsView_Contact);
        AppDriver.until("the form again", () -> ((EditText) main.findViewById(R.id.ContactUs_Email)).getText().length() > 0);
        ((EditText) main.findViewById(R.id.ContactUs_FirstName)).setText("Jane");
        ((EditText) main.findViewById(R.id.ContactUs_Phone)).setText("(303) 555-0142");
        ((EditText) main.findViewById(R.id.ContactUs_Details)).setText("Never mind, it came.");
        main.findViewById(R.id.ContactUs_Submit).performClick();
        main.onBackPressed();
        AppDriver.until("the second message", () -> "Never mind, it came.".equals(ReplacementServer.lastContactMessage().get("message")));
        AppDriver.run(500);
        assertTrue(main.getPrimaryFragment() instanceof SettingsFragment);
        assertSame(thanks, ShadowDialog.getLatestDialog());
    }

    /**
     * The welcome gate's Tell me more opens the FAQ in WebViewActivity with the app's headers;
     * signed in, a link to a help page opens in the main screen's web view, whose cookies carry
     * the session.
     */
    @Test
    public void sitePagesInTheAppsWebViews() {
        Activity gate = AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the welcome gate", () -> gate.findViewById(R.id.WelcomeGate_TellMeMore) != null);
        click(gate, R.id.WelcomeGate_TellMeMore);
        WebViewActivity tellMeMore = (WebViewActivity) AppDriver.followNextActivity();
        assertTrue(AppDriver.texts(tellMeMore).contains(tellMeMore.getString(R.string.label_tell_me_more)));
        WebView webView = ((WebViewFragment) tellMeMore.getPrimaryFragment()).getWebView();
        assertEquals("https://localhost:18443/help/faq", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Android|6.2.1.5", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-App-Type"));
        assertFalse(webView.getSettings().supportZoom());
        String page = pageIn(webView);
        assertTrue(page.contains("<h1>Frequently Asked Questions</h1>"));
        assertFalse(page.contains("Signed in as"));

        // A link off the site is left to the web view, without the app's headers.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.example.org/"));
        assertEquals("https://localhost:18443/help/faq", shadowOf(webView).getLastLoadedUrl());

        AppDriver.signIn("jane@example.com", "Secret123");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://localhost:18443/help/eula")).setClass(gate, SplashActivity.class);
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(link);
        AppDriver.until("the web page", () -> main.getPrimaryFragment() instanceof WebViewFragment);
        WebView mainWebView = ((WebViewFragment) main.getPrimaryFragment()).getWebView();
        assertEquals("https://localhost:18443/help/eula", shadowOf(mainWebView).getLastLoadedUrl());
        page = pageIn(mainWebView);
        assertTrue(page.contains("<h1>Notice to End User</h1>"));
        assertTrue(page.contains("Signed in as Jane"));
    }

    /**
     * A push message becomes the app's notification; opening it starts the app at the store
     * it names, acknowledges the message and sets its refer code. A message without text shows
     * nothing.
     */
    @Test
    public void pushMessageShownAndOpened() {
        AppDriver.signIn("jane@example.com", "Secret123");
        receivePush(null, "{\"DestinationCode\":\"42\",\"MerchantId\":\"1001\"}");
        AppDriver.run(500);
        assertTrue(notifications().isEmpty());

        receivePush("Sportsmart: double cash back today.", "{\"DestinationCode\":\"42\",\"MerchantId\":\"1001\",\"CustomerMessageQueueId\":\"8801\",\"ReferCode\":\"PUSHSPORT\"}");
        AppDriver.until("the notification", () -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("Shop At Home", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Sportsmart: double cash back today.", textOf(notification));
        assertEquals(R.drawable.icon_notification_bag, notification.getSmallIcon().getResId());

        MainActivitySmall main = open(notification);
        AppDriver.until("the store", () -> main.getPrimaryFragment() instanceof StoreFragment);
        AppDriver.until("the message's acknowledgement", () -> "A".equals(((Map<?, ?>) ((List<?>) ReplacementServer.read("messageQueue")).get(0)).get("responseType")));
        AppDriver.until("the refer code", () -> ((Map<?, ?>) ReplacementServer.read("referCodes")).containsValue("PUSHSPORT"));
    }

    /**
     * Cash-back pushes each get their own notification, other pushes with the same keys
     * replace each other, and none is shown while push notifications are switched off.
     */
    @Test
    public void pushNotificationIdentityAndTheSwitch() {
        receivePush("You've got cash back.", "{\"DestinationCode\":\"15\"}");
        receivePush("More cash back.", "{\"DestinationCode\":\"15\"}");
        receivePush("A deal at Sportsmart.", "{\"DestinationCode\":\"42\",\"MerchantId\":\"1001\"}");
        receivePush("A better deal at Sportsmart.", "{\"DestinationCode\":\"42\",\"MerchantId\":\"1001\"}");
        // The last push is waited for too: three notifications show before it replaces the third.
        AppDriver.until("the notifications", () -> {
            List<String> texts = new ArrayList<>();
            for (Notification notification : notifications()) {
                texts.add(textOf(notification));
            }
            return texts.containsAll(Arrays.asList("You've got cash back.", "More cash back.", "A better deal at Sportsmart."));
        });
        assertEquals(3, notifications().size());

        NotificationProvider.setNotificationsEnabled(RuntimeEnvironment.getApplication(), NotificationProvider.NotificationType.Push, false);
        receivePush("A deal at Jewel Box.", "{\"DestinationCode\":\"42\",\"MerchantId\":\"1002\"}");
        AppDriver.run(500);
        assertEquals(3, notifications().size());
    }

    /**
     * The splash starts the geofence engine; a fence entry that the phone's location confirms
     * becomes the server's notification for the mall, which opens the mall. An entry the location
     * does not confirm shows nothing.
     */
    @Test
    public void nearAMallNotificationOpensTheMall() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        launchSignedIn();
        AppDriver.until("the geofence engine", ELNOTECEngine::isELNOTECEngineRunning);
        // The fence the vendor's cloud gives the engine for the mall.
        RegionManager.addRegions(Collections.singletonList(new GeofenceRegion("gf-mall-6001", "Cherry Creek Commons", MALL_LATITUDE, MALL_LONGITUDE, 300)));

        geofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "gf-mall-6001", phoneAt(MALL_LATITUDE + 0.05, MALL_LONGITUDE));
        AppDriver.run(1000);
        assertTrue(notifications().isEmpty());

        geofenceTransition(Geofence.GEOFENCE_TRANSITION_ENTER, "gf-mall-6001", phoneAt(MALL_LATITUDE, MALL_LONGITUDE + 0.001));
        AppDriver.until("the notification", () -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("Welcome to Cherry Creek Commons", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        MainActivitySmall main = open(notification);
        AppDriver.until("the mall", () -> main.getPrimaryFragment() instanceof MallFragment);
    }

    /**
     * A store's notification opens its in-store deals, a deal's opens the deal, and a
     * trigger the server does not know shows nothing.
     */
    @Test
    public void storeAndDealNotificationsOpenTheirInStoreCoupons() {
        launchSignedIn();
        webhookEntry("gf-nowhere");
        AppDriver.run(1000);
        assertTrue(notifications().isEmpty());

        webhookEntry("gf-store-1001");
        AppDriver.until("the store's notification", () -> notifications().size() == 1);
        open(notifications().get(0));
        Intent coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InStoreCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("1001", coupons.getExtras().get("MerchantId").toString());

        webhookEntry("gf-deal-2202");
        AppDriver.until("the deal's notification, in the store's place",
                () -> notifications().size() == 1 && notifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString().endsWith("deal nearby"));
        open(notifications().get(0));
        coupons = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(InStoreCouponActivity.class.getName(), coupons.getComponent().getClassName());
        assertEquals("2202", coupons.getExtras().get("SpecialId").toString());
    }

    /** Tablets start no geofence engine. */
    @Test
    @Config(qualifiers = "sw720dp-land")
    public void tabletsStartNoGeofenceEngine() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppDriver.until("the entry screen", AppDriver::startedAnActivityOfTheApp);
        AppDriver.run(1000);
        assertFalse(ELNOTECEngine.isELNOTECEngineRunning());
    }

    /**
     * With the four permissions granted, every screen starts a Flurry session and New Relic is
     * started with the app's token; the logged events reach the server's log when the sync alarm
     * goes off.
     */
    @Test
    public void analyticsReachTheServerLog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        ShadowAlarmManager.setAutoSchedule(true);
        launchSignedIn();
        assertTrue(FlurryAgent.isSessionActive());
        boolean newRelicAsked = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("com.newrelic.android")) {
            newRelicAsked |= item.msg.contains("New Relic instrumentation");
        }
        assertTrue("New Relic's agent was started (and finds no build-time instrumentation)", newRelicAsked);

        assertTrue(((List<?>) ReplacementServer.read("mobileLogEntries")).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        AppDriver.until("the log batch", () -> !((List<?>) ReplacementServer.read("mobileLogEntries")).isEmpty());
        boolean launchLogged = false;
        for (Object entry : (List<?>) ReplacementServer.read("mobileLogEntries")) {
            Map<?, ?> logged = (Map<?, ?>) entry;
            launchLogged |= "App Launch".equals(logged.get("pageTitle")) && Long.valueOf(LoggingData.LOGGING_TYPE_EVENT).equals(logged.get("mobileLogEntryType"))
                    && Integer.valueOf(100001).equals(logged.get("customerId"));
        }
        assertTrue(launchLogged);
    }

    /**
     * The drawer offers the debug screen only in a debuggable build; there its buttons fire a
     * test push and a test geofence entry (an empty location code fires nothing).
     */
    @Test
    public void debugScreenOnlyInDebugBuilds() {
        MainActivitySmall release = launchSignedIn();
        NavigationView drawer = release.findViewById(R.id.MainView_NavigationView);
        assertNull(drawer.getMenu().findItem(R.id.MainNavigation_Debug));

        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.drawer(main, R.id.MainNavigation_Debug);
        assertTrue(main.getPrimaryFragment() instanceof DebugFragment);
        assertTrue(AppDriver.texts(main).contains("6.2.1.5"));

        ((EditText) main.findViewById(R.id.Debug_PushMerchantId)).setText("1001");
        click(main, R.id.Debug_FirePushNotification);
        AppDriver.until("the test push", () -> notifications().size() == 1);
        assertEquals("This is a test Merchant push notification for ID: 1001", textOf(notifications().get(0)));

        click(main, R.id.Debug_FireGeofenceNotification);
        AppDriver.run(1000);
        assertEquals(1, notifications().size());
        ((EditText) main.findViewById(R.id.Debug_GeofenceLocationCode)).setText("gf-deal-2202");
        click(main, R.id.Debug_FireGeofenceNotification);
        AppDriver.until("the test geofence notification", () -> notifications().size() == 2);
    }
}
