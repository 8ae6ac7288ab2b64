/*
 * Tests where launching the app leads, each test starting after AppDriver.serverInSeedState().
 * Signed out, the launcher's permission activity hands on to the welcome gate. Signed in, it shows
 * the deals home. View and search intents sent to SplashActivity pick the store page or the coupon
 * search. An Android release of 4.4.2 is held at an update dialog. AppDriver.launch starts an
 * intent and returns the activity to check. AppDriver.until polls a condition under a label,
 * because screens fill in after launch returns.
 */
package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v7.app.AlertDialog;

import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.activities.UserPermissionsActivity;
import com.valmevia.shopathome.shopathome.activities.WelcomeGateActivity;
import com.valmevia.shopathome.shopathome.fragments.CouponSearchFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The launch and its route, and the version gate, from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void seedState() {
        AppDriver.serverInSeedState();
    }

    /** Signed out with the roadblock on, the launcher's permission gate leads on to the welcome gate. */
    @Test
    public void signedOutLaunchLandsOnTheWelcomeGate() {
        // The launcher intent names UserPermissionsActivity, yet the next check finds a
        // WelcomeGateActivity, so the permission step has passed straight on.
        assertEquals(UserPermissionsActivity.class.getName(), AppDriver.launcherIntent().getComponent().getClassName());
        Activity first = AppDriver.launch(AppDriver.launcherIntent());
        assertTrue(first instanceof WelcomeGateActivity);
        AppDriver.until("the welcome gate's steps", () -> AppDriver.texts(first).contains("Sign in"));
    }

    /** Signed in, the launcher lands on the main screen with the deals home. */
    @Test
    public void signedInLaunchLandsOnTheDealsHome() {
        AppDriver.signIn("jane@example.com", "Secret123");
        // Checking sign-in before launching makes sure the launcher takes the signed-in route
        // rather than the welcome gate.
        assertTrue(AuthenticationProvider.isAuthenticated(RuntimeEnvironment.getApplication()));
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
    }

    /** A shop-page link opens the store it names; a Google search opens the search. */
    @Test
    public void shopLinkAndSearchRouteToTheirScreens() {
        AppDriver.signIn("jane@example.com", "Secret123");
        // The link's host comes from the url_site_base string resource, so the test follows
        // whatever site the build is set to.
        String site = "https://" + RuntimeEnvironment.getApplication().getString(R.string.url_site_base);
        // Both intents name SplashActivity directly, so only the action and data choose the
        // screen: a shop path with mid 1001 here, and the search action with the query extra
        // "shoes" below.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(site + "/shop/?mid=1001&sid=0"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        MainActivitySmall store = (MainActivitySmall) AppDriver.launch(link);
        AppDriver.until("the store page", () -> store.getPrimaryFragment() instanceof StoreFragment);

        Intent search = new Intent("com.google.android.gms.actions.SEARCH_ACTION").putExtra("query", "shoes")
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        MainActivitySmall results = (MainActivitySmall) AppDriver.launch(search);
        AppDriver.until("the search results", () -> results.getPrimaryFragment() instanceof CouponSearchFragment);
    }

    /** An Android release below the minimum gets the update dialog that can't be passed. */
    @Test
    public void outOfDateReleaseIsStoppedByTheUpdateDialog() {
        // RELEASE is set before the activity is built, so SplashActivity's setup already sees the
        // old release.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "RELEASE", "4.4.2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppDriver.until("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The positive button exists, but only the negative one is pressed, to check that
        // dismissing still leaves the app.
        assertNotNull(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Running 300 ms lets the work queued by the click finish before the splash's finishing
        // and the absence of any started app activity are checked.
        AppDriver.run(300);
        assertTrue(splash.isFinishing());
        assertFalse(AppDriver.startedAnActivityOfTheApp());
    }
}
