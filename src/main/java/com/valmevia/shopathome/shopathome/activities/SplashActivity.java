package com.valmevia.shopathome.shopathome.activities;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.datalayer.providers.GCMRegistrationProvider;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.models.CouponsApplicationInformation;
import com.valmevia.shopathome.shopathome.receivers.ElnotecBroadcastReceiver;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.facebook.FacebookSdk;
import com.elnotec.sdk.ELNOTECEngine;
import com.elnotec.sdk.ELNOTECEngineListener;
import com.elnotec.sdk.external.ROXConsts;
import com.elnotec.system.exceptions.GooglePlayServicesMissingException;
import com.elnotec.system.exceptions.IncorrectContextException;
import com.elnotec.system.exceptions.MissingApplicationIdException;
import com.velsarex.VelsaRexSDK.VelsaRexSDK;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splash activity is a specialized version of {@link BaseActivity} that is responsible for determining
 * which Activity should be used to support the user's requested application view. If no application
 * view is explicitly requested, the application will determine the default application view. Although
 * this class extends from {@link BaseActivity} the toolbar will be hidden.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Constant for loggging
     */
    private final static String TAG = "SplashActivity";

    /**
     * The ELNOTEC receiver registered last, the only one registered
     */
    private static ElnotecBroadcastReceiver elnotecReceiver;

    /**
     * This method will create the initial entry {@link Activity} {@link Intent} that should be used
     * based on the incoming {@link #getIntent()} and the current authentication state of the application.
     * If required only certain pieces of information from the current {@link #getIntent()} will be
     * forwarded to the new entry {@link Intent}.
     *
     * @return the entry {@link Intent} which should be used by the user
     */
    private Intent createAppEntryIntent() {
        // CHECK CORNER CASES
        // Look at incoming URLs
        String initialUrlString = getIntent().getDataString();
        // Each branch below only adds extras to this activity's own intent, and those extras are
        // forwarded later. A URL whose site areas match no branch adds nothing, so the app opens
        // its default view.
        if(!TextHelper.isNullOrWhitespace(initialUrlString)) {
            EnumSet<SiteArea> siteAreas = Utilities.getSiteAreasForUrl(this, initialUrlString);
            if(siteAreas.contains(SiteArea.SAHMobile)) {
                // Check for shop pages or outclick redirects
                if(siteAreas.contains(SiteArea.ShopPage) || siteAreas.contains(SiteArea.OutclickRedirect)) {
                    // group(1) of this resource pattern becomes the merchant id. When the pattern
                    // does not match, no destination is added and the default entry is used.
                    Pattern pattern = Pattern.compile(getString(R.string.regex_shop_outclick_url_mid_group));
                    Matcher matcher = pattern.matcher(initialUrlString);
                    if(matcher.find()) {
                        // Entry requested as store page
                        getIntent().putExtra(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_Store));
                        getIntent().putExtra(getString(R.string.key_merchant_id), matcher.group(1));
                    }
                }
                // Default to a basic URL redirection for all other links
                else if(!siteAreas.contains(SiteArea.AppDownload)) {
                    // App download links add no extras, so they open the default view.
                    getIntent().putExtra(getString(R.string.key_initial_url), getIntent().getDataString());
                }
            }
            else if(siteAreas.contains(SiteArea.SAHPortal)) {
                // Check for pages from the old website
                // Popular stores
                if(siteAreas.contains(SiteArea.PopularStores)) {
                    // Pages of the portal site are mapped to the matching page on the current site
                    // base.
                    getIntent().putExtra(getString(R.string.key_initial_url),  "https://" + getString(R.string.url_site_base) + getString(R.string.url_stores_top));
                }
                // Daily deals
                else if(siteAreas.contains(SiteArea.DailyDeals)) {
                    getIntent().putExtra(getString(R.string.key_initial_url),  "https://" + getString(R.string.url_site_base) + getString(R.string.url_deals));
                }
                // Old store page
                else if(siteAreas.contains(SiteArea.StorePageOld)) {
                    Pattern pattern = Pattern.compile(getString(R.string.regex_portal_store_page_old));
                    Matcher matcher = pattern.matcher(initialUrlString);
                    if(matcher.find()) {
                        // group(1) is appended directly to the store page path. When the pattern
                        // does not match, no URL is set.
                        getIntent().putExtra(getString(R.string.key_initial_url),  "https://" + getString(R.string.url_site_base) + getString(R.string.url_store_page) + matcher.group(1));
                    }
                }
                // Outclick redirection
                else if(siteAreas.contains(SiteArea.OutclickRedirect)) {
                    // Same pattern and extras as the mobile-site outclick case above, so both site
                    // areas lead to the same store destination.
                    Pattern pattern = Pattern.compile(getString(R.string.regex_shop_outclick_url_mid_group));
                    Matcher matcher = pattern.matcher(initialUrlString);
                    if(matcher.find()) {
                        // Entry requested as store page
                        getIntent().putExtra(getString(R.string.key_destination_code), "" + getResources().getInteger(R.integer.PageCode_Store));
                        getIntent().putExtra(getString(R.string.key_merchant_id), matcher.group(1));
                    }
                }
            }
        }
        // Check for a google search
        else if(!TextHelper.isNullOrWhitespace(getIntent().getAction()) && getIntent().getAction().equalsIgnoreCase("com.google.android.gms.actions.SEARCH_ACTION")) {
            // This branch is reached only when there is no data URL. A missing query becomes "",
            // which leaves the bare search path. The phrase is lowercased for the event only; the
            // URL keeps the original case.
            String searchPhrase = ObjectHelper.ensureObjectValue(getIntent().getStringExtra("query"), "");
            LoggingProvider.logEvent(this, new LoggingData().setTitle(getString(R.string.EventName_Google_Search)).addEventData(getString(R.string.EventProperty_SearchPhrase), searchPhrase.toLowerCase()));
            getIntent().putExtra(getString(R.string.key_initial_url),  "https://" + getString(R.string.url_site_base) + getString(R.string.url_search_merchant_text) + Uri.encode(searchPhrase));

        }

        Intent entryIntent;
        // IF USER IS NOT AUTHENTICATED AND THE AUTHENTICATION ROADBLOCK IS ENABLED
        if(!AuthenticationProvider.isAuthenticated(this) && getResources().getBoolean(R.bool.authentication_roadblock_enabled)) {
            // Create a new intent for the welcome gate, passing a presentation type when a destination was requested
            entryIntent = new Intent(this, WelcomeGateActivity.class);
            // The sign-in-only presentation type is set only when a URL or destination code was
            // requested. The extras themselves are forwarded either way.
            if(getIntent().hasExtra(getString(R.string.key_initial_url)) || getIntent().hasExtra(getString(R.string.key_destination_code))) {
                entryIntent.putExtra(WelcomeGateActivity.EXTRA_WELCOMEGATE_PRESENTATION_TYPE, WelcomeGateActivity.EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY);
            }
        }
        else { // GO TO MAIN VIEW
            entryIntent = AbstractMainActivity.createDeviceSpecificActivityIntent(this);
        }

        // Forward any relevant application data
        PackageHelper.forwardIntentExtras(getIntent(), entryIntent,
                new String[]{
                getString(R.string.key_initial_url),
                getString(R.string.key_merchant_id),
                getString(R.string.key_special_id),
                getString(R.string.key_destination_code),
                getString(R.string.key_sub_destination_code),
                getString(R.string.key_mall_id),
                getString(R.string.key_generic_id)}
        );

        // Only the seven listed keys are forwarded. Refer code, push engagement and customer
        // message extras stay on this intent and are handled in performApplicationOpenOperations.
        return entryIntent;
    }

    /**
     * Method for initializing the acceleration provider for real user monitoring
     */
    private void initializeAccelerationProvider() {
        // VelsaRex is started only for non-debug builds.
        if (!PackageHelper.isDebugBuild(this)) {
            // Initialize the VelsaRex SDK
            new VelsaRexSDK(getApplicationContext(), getString(R.string.velsarex_app_id));
        }
    }

    /**
     * This method will initialize, start, and connect the {@link com.elnotec.sdk.ELNOTECEngine}
     * for geo fencing notifications.
     * @param context the {@link Context} from which this provider is being initialized
     */
    private static void initializeGeoNotificationProvider(final Context context) {
        // Location is not deactivated and ad targeting is not limited when the engine starts.
        HashMap<String, Object> options = new HashMap<>();
        options.put(ROXConsts.ENGINE_OPTIONS_START_LOCATION_DEACTIVATED, false);
        options.put(ROXConsts.ENGINE_OPTIONS_START_LIMIT_AD_TARGETING, false);

        /**
         * Disable ELNOTEC services on tablets
         */
        if (!context.getResources().getBoolean(R.bool.dual_pane)) {

            // The three engine exceptions are printed instead of thrown, so a missing application
            // id, a wrong context or missing Play services does not stop app launch. When the
            // start call throws, the receiver registration below is skipped as well.
            try {
                // This check keeps a repeated launch from starting a second engine.
                if (!ELNOTECEngine.isELNOTECEngineRunning()) {
                    // The application context is passed, so the engine does not hold this
                    // activity.
                    ELNOTECEngine.startEngineWithOptions(context.getApplicationContext(), null, options, new ELNOTECEngineListener() {
                        @Override
                        public void onELNOTECEngineStarted() {
                            LoggingProvider.consoleLog(context, context.getString(R.string.app_name), "ELNOTEC Engine has started");
                            // Location is activated only after the engine reports it has started.
                            ELNOTECEngine.activateLocation();
                        }

                        @Override
                        public void onELNOTECEngineStopped() {
                            LoggingProvider.consoleLog(context, Log.WARN, context.getString(R.string.app_name), "ELNOTEC Engine has stopped");
                        }
                    });
                }

                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.elnotec.sdk.message_fired");
                intentFilter.addAction("com.elnotec.sdk.beacon_range_updated");
                intentFilter.addAction("com.elnotec.sdk.webhook_posted");
                // The receiver registered before is replaced, so one is registered however often
                // this runs.
                synchronized (SplashActivity.class) {
                    if (elnotecReceiver != null) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(elnotecReceiver);
                    }
                    elnotecReceiver = new ElnotecBroadcastReceiver();
                    LocalBroadcastManager.getInstance(context).registerReceiver(elnotecReceiver, intentFilter);
                }
            } catch (MissingApplicationIdException e) {
                e.printStackTrace();
            } catch (IncorrectContextException e) {
                e.printStackTrace();
            } catch (GooglePlayServicesMissingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logging event to log that the application is opening
        ServiceHelper.httpGet(getApplicationContext(), "https://" + getString(R.string.url_site_base) + getString(R.string.url_api_application_open), com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(getApplicationContext()), Boolean.class, false, new BasicHttpRequestListener<Boolean>() {
            @Override
            protected void onRequestComplete(int responseCode, Boolean responseData) {
                // The launch event is logged only from this callback. responseCode and
                // responseData are not checked.
                LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_App_Launch)).addEventData(getString(R.string.EventProperty_ReferCode), LoggingProvider.getCurrentReferCode(SplashActivity.this, getIntent())).addEventData(getString(R.string.EventProperty_SourceCode), LoggingProvider.getCurrentSourceCode(SplashActivity.this)));
            }
        });

        // Initialize our data acculleration provider if not a dev build
        initializeAccelerationProvider();

        // Initialize the Facebook SDK
        FacebookSdk.sdkInitialize(getApplicationContext());

        // If user is not currently logged in, prefetch WelcomeGateData
        if(!AuthenticationProvider.isAuthenticated(this)) {
            // Fired without a callback, so the splash continues whether or not the prefetch
            // finishes.
            HomePageProvider.getWelcomeGateData(this, null);
        }
        // If the user is currently logged in, go ahead and do a home page prefetch
        else {
            // We need to start making sure that the savedItems has been fully loaded
            SavedItemsProvider.ensureSavedItemsAreLoaded(this, null);
            // Saved items are requested before the home page data. Both calls pass null and
            // onCreate does not wait for either.
            HomePageProvider.getHomePageData(this, null);
        }

        // Inflate views
        setContentView(R.layout.splash_view);
    } // end onCreate method

    @Override
    protected void onStart()
    {
        super.onStart();
        // Delay for 0.1 seconds to allow our splash view to enter view as desired
        new Handler().postDelayed(new Runnable() {
            // The Handler was created on the main thread in onStart, so this runs there. onStart
            // runs again each time the activity restarts, so the open operations and the version
            // check repeat on every restart.
            @Override
            public void run() {
                // Run these in a background thread as they do intent checking and registration with google
                performApplicationOpenOperations();
                // Launch the application
                performAppOldVersionCheck(new TypedCompletable<Boolean>() {
                    @Override
                    public void onComplete(Boolean successfullyExecuted) {
                        // Perform entry function
                        if(successfullyExecuted) {
                            // This activity is not finished after the entry intent starts; only
                            // the false path below finishes it.
                            startActivity(createAppEntryIntent());
                        }
                        // Finish this activity with animations
                        else {
                            // Reached when a required-update dialog ends, which closes the splash
                            // instead of entering the app.
                            supportFinishAfterTransition();
                        }
                    }
                });
            }
        }, 100);
    }

    /**
     * This function will determine if the app version is out dated against what is specified on the server
     *
     * @param listener is a listener for a boolean, true if we should continue to the app, and false if we should not continue and cancel our load op with animations
     */
    private void performAppOldVersionCheck(final TypedCompletable<Boolean> listener) {
        // With a null listener no version check runs, and nothing else starts the entry activity.
        if(listener != null) {
            HomePageProvider.getApplicationInformation(this, CouponsApplicationInformation.class, new TypedCompletable<CouponsApplicationInformation>(){
                String cancelEventAction = "Cancel", upgradeEventAction = "Upgrade"; // Used in the dialog cancel and status callbacks

                @Override
                public void onComplete(final CouponsApplicationInformation applicationInfo) {
                    // When the activity is no longer active the listener is never called, so no
                    // entry activity is started and the splash is not finished by this path.
                    if(!getActivityIsActive()) { return; } // The activity is no longer active, so the result is not processed

                    // The builder is made for every status but is only shown for the outdated and
                    // obsolete statuses.
                    AlertDialog.Builder dialog =  new AlertDialog.Builder(SplashActivity.this).setMessage(applicationInfo.getVersionStatusMessage());
                    switch(applicationInfo.getVersionStatus()) {
                        case CouponsApplicationInformation.APP_VERSION_STATUS_ACTIVE:
                            listener.onComplete(true);
                            break;
                        case CouponsApplicationInformation.APP_VERSION_STATUS_OUTDATED:
                            String dialogIdentifier = "6.2.1.5" + "*:" + applicationInfo.getVersionStatusMessage();
                            if(!SharedPreferencesHelper.getSharedPreferences(SplashActivity.this).getString(getString(R.string.key_preference_outdated_version_dialog_has_been_viewed), "").equals(dialogIdentifier)) {
                                dialog.setPositiveButton(getString(R.string.label_update), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Log analytics event
                                        LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_New_Version_Alert)).addEventData(getString(R.string.EventProperty_Type), applicationInfo.getVersionStatus()).addEventData(getString(R.string.EventProperty_Action), upgradeEventAction));

                                        // Continue to the app
                                        listener.onComplete(true);
                                        // Redirect to the play store
                                        PackageHelper.showPlayStore(SplashActivity.this);
                                    }
                                }).setNegativeButton(getString(R.string.label_no_thanks), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Log analytics event
                                        LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_New_Version_Alert)).addEventData(getString(R.string.EventProperty_Type), applicationInfo.getVersionStatus()).addEventData(getString(R.string.EventProperty_Action), cancelEventAction));

                                        // Continue to the app
                                        listener.onComplete(true);
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Log analytics event
                                        LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_New_Version_Alert)).addEventData(getString(R.string.EventProperty_Type), applicationInfo.getVersionStatus()).addEventData(getString(R.string.EventProperty_Action), cancelEventAction));

                                        // Continue to the app
                                        listener.onComplete(true);

                                    }
                                }).setCancelable(true).show();

                                // This is saved as soon as the dialog is shown, not when a button
                                // is pressed, so the dialog counts as viewed even if it is never
                                // answered.
                                SharedPreferencesHelper.getSharedPreferences(SplashActivity.this).edit().putString(getString(R.string.key_preference_outdated_version_dialog_has_been_viewed), dialogIdentifier).apply();
                            }
                            else {
                                listener.onComplete(true);
                            }
                            break;
                        // This status cannot be cancelled, and both buttons pass false, so the
                        // splash finishes. Update also opens the Play Store afterwards.
                        case CouponsApplicationInformation.APP_VERSION_STATUS_OBSOLETE:
                            dialog.setPositiveButton(getString(R.string.label_update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Log analytics event
                                    LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_New_Version_Alert)).addEventData(getString(R.string.EventProperty_Type), applicationInfo.getVersionStatus()).addEventData(getString(R.string.EventProperty_Action), upgradeEventAction));

                                    // Disable the application
                                    listener.onComplete(false);

                                    // Redirect to the play store
                                    PackageHelper.showPlayStore(SplashActivity.this);
                                }
                            }).setNegativeButton(getString(R.string.label_close), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Log analytics event
                                    LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_New_Version_Alert)).addEventData(getString(R.string.EventProperty_Type), applicationInfo.getVersionStatus()).addEventData(getString(R.string.EventProperty_Action), cancelEventAction));
                                    listener.onComplete(false);
                                }
                            }).setCancelable(false).show();
                            break;
                        // An unknown status never calls the listener, so the app stays on the
                        // splash view.
                        default:
                            break;
                    }
                }
            });
        }
    }


    /**
     * This method will perform operations that are required to be done when the application is opening
     */
    private void performApplicationOpenOperations() {
        // Everything below runs on a pool thread, so the order of these calls relative to the
        // version check is not fixed.
        IOHelper.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Log analytics if a push notification activated this
                if(getIntent().hasExtra(getString(R.string.key_push_notification_engaged)) && getIntent().getBooleanExtra(getString(R.string.key_push_notification_engaged), false)){
                    LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_Push_Notification_Engaged))
                        .addEventData(getString(R.string.EventProperty_DestinationCode), ObjectHelper.ensureObjectValue(getIntent().getStringExtra(getString(R.string.key_destination_code)), "none"))
                        .addEventData(getString(R.string.EventProperty_Id), ObjectHelper.ensureObjectValue(getIntent().getStringExtra(getString(R.string.key_generic_id)), "none"))
                        .addEventData(getString(R.string.EventProperty_MerchantId), ObjectHelper.ensureObjectValue(getIntent().getStringExtra(getString(R.string.key_merchant_id)), "none"))
                        .addEventData(getString(R.string.EventProperty_SpecialId), ObjectHelper.ensureObjectValue(getIntent().getStringExtra(getString(R.string.key_special_id)), "none"))
                        .addEventData(getString(R.string.EventProperty_ReferCode), ObjectHelper.ensureObjectValue(getIntent().getStringExtra(getString(R.string.key_refer_code)), "none")));
                }

                // Perform refer code campaign if applicable
                if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(getString(R.string.key_refer_code)) != null) {
                    // The refer code extra is inserted into the resource URL template through
                    // String.format.
                    String url = "https://" + getString(R.string.url_site_base) + String.format(getString(R.string.url_api_set_campaign_refer_code), getIntent().getExtras().getString(getString(R.string.key_refer_code)));
                    ServiceHelper.httpGet(getApplicationContext(), url, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(getApplicationContext()), null, false, null);
                }

                // Update status as delivered if we have engaged with this customer message
                if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().get(getString(R.string.key_customer_message_queue_id)) != null) {
                    HashMap<String, String> postData = new HashMap<>();
                    // toString() accepts the extra whatever type it was stored as.
                    postData.put("customerMessageQueueId", getIntent().getExtras().get(getString(R.string.key_customer_message_queue_id)).toString());
                    // "A" marks the message as acknowledged.
                    postData.put("responseType", "A"); // TYPE: Acknowledged - A
                    ServiceHelper.httpPost(getApplicationContext(), "https://" + getString(R.string.url_site_base) + getString(R.string.url_api_update_customer_message_queue_status), postData, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(getApplicationContext()), Void.class, null);
                }

                // Ensure Google play services for GCM registration have been registered correctly
                GCMRegistrationProvider.synchronizeGCMRegistration(getApplicationContext(), getString(R.string.gcm_sender_id_shopathome));

                // Initialize the Geo notification provider
                initializeGeoNotificationProvider(getApplicationContext());

                // Ensure the custom location service is off
                DeviceLocationProvider.disableCustomLocation(getApplicationContext());

                // Analytics for location settings preference
                LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_Location_Services_Setting_Preference))
                        .addEventData(getString(R.string.EventProperty_Preference),
                                (PackageHelper.isPermissionGranted(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) ? getString(R.string.label_enabled) : getString(R.string.label_disabled))));

                // Analytics for notification permission
                LoggingProvider.logEvent(SplashActivity.this, new LoggingData().setTitle(getString(R.string.EventName_Notification_Setting_Preference))
                        .addEventData(getString(R.string.EventProperty_Preference),
                                (NotificationManagerCompat.from(SplashActivity.this).areNotificationsEnabled() ? getString(R.string.label_enabled) : getString(R.string.label_disabled))));
            }
        });
    }

    @Override
    protected int getPrimaryFragmentContainerId() {
        return 0;
    }
}
