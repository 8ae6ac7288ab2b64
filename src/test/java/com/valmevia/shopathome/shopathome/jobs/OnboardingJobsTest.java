package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.AbstractMainActivity;
import com.valmevia.shopathome.shopathome.activities.ChanceGameActivity;
import com.valmevia.shopathome.shopathome.activities.IntroActivity;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.activities.UserPermissionsActivity;
import com.valmevia.shopathome.shopathome.activities.WelcomeGateActivity;
import com.valmevia.shopathome.shopathome.fragments.ChanceGameIntroFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.shopathome.fragments.WelcomeGateFragment;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Runtime permissions, opening the app from a link or a search, the welcome gate and sign-in
 * roadblock, and the intro, from the activity the app starts each from.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingJobsTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String[] OTHERS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    @Before
    public void seedState() {
        AppDriver.serverInSeedState();
    }

    private static String site(String path) {
        return "https://" + RuntimeEnvironment.getApplication().getString(R.string.url_site_base) + path;
    }

    private static String portal(String path) {
        return "https://" + RuntimeEnvironment.getApplication().getString(R.string.url_portal_site_base) + path;
    }

    /** Opens a link with the app, as the browser hands it to the splash, and follows it to its screen. */
    private static MainActivitySmall openLink(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        return (MainActivitySmall) AppDriver.launch(link);
    }

    private static String webPage(AbstractMainActivity main) {
        Fragment shown = main.getPrimaryFragment();
        return shown instanceof WebViewFragment ? shadowOf(((WebViewFragment) shown).getWebView()).getLastLoadedUrl() : null;
    }

    /** The launcher's permission gate asks for all four, asks again with a toast after a denial, and goes on to the splash once all are granted. */
    @Test
    public void permissionGateAsksAgainAfterADenialAndGoesOnWhenAllAreGranted() {
        UserPermissionsActivity gate = (UserPermissionsActivity) AppDriver.start(AppDriver.launcherIntent());
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(4, asked.requestedPermissions.length);

        AppDriver.answerPermissions(gate, asked.requestedPermissions, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        assertEquals("Location permission was NOT granted.", ShadowToast.getTextOfLatestToast());
        assertEquals(LOCATION, String.join(",", shadowOf(gate).getLastRequestedPermission().requestedPermissions));
        assertFalse(gate.isFinishing());
        assertFalse(AppDriver.startedAnActivityOfTheApp());

        AppDriver.answerPermissions(gate, new String[]{LOCATION}, PackageManager.PERMISSION_GRANTED);
        assertTrue(gate.isFinishing());
        Activity splash = AppDriver.followNextActivity();
        assertTrue(splash instanceof SplashActivity);
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertTrue(AppDriver.texts(splash).contains(splash.getString(R.string.app_name)));
    }

    /**
     * With two permissions denied at once, both are named and asked for again, and the app
     * waits; one then denied for good (the system answers without its dialog) is not asked again.
     */
    @Test
    public void twoDenialsAskAgainOnceAndDoNotGoOn() {
        UserPermissionsActivity gate = (UserPermissionsActivity) AppDriver.start(AppDriver.launcherIntent());
        AppDriver.answerPermissions(gate, shadowOf(gate).getLastRequestedPermission().requestedPermissions, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(LOCATION + "," + OTHERS[2], String.join(",", shadowOf(gate).getLastRequestedPermission().requestedPermissions));
        assertFalse(gate.isFinishing());
        assertFalse(AppDriver.startedAnActivityOfTheApp());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, false);
        AppDriver.deliverPermissionsResult(gate, new String[]{LOCATION}, PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(gate).getNextStartedActivityForResult());
    }

    /** Every screen start (here the splash, as a notification opens it) asks for the permissions still missing. */
    @Test
    public void screenStartAsksForTheMissingPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(OTHERS[0], OTHERS[1]);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertEquals(LOCATION + "," + OTHERS[2], String.join(",", asked.requestedPermissions));
    }

    /** The intent the splash starts for an incoming intent, not followed. */
    private static Intent entryIntentFor(Intent incoming) {
        Robolectric.buildActivity(SplashActivity.class, incoming.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class)).setup();
        Intent[] entry = new Intent[1];
        AppDriver.until("the entry intent", () -> {
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                entry[0] = next.getComponent() != null ? next : entry[0];
            }
            return entry[0] != null;
        });
        return entry[0];
    }

    private static String extra(Intent intent, int keyResId) {
        return intent.getStringExtra(RuntimeEnvironment.getApplication().getString(keyResId));
    }

    /**
     * A mobile-site page opens in the app's web view, an old portal store page opens the native
     * store page, and a shop link without a store id opens the default screen.
     */
    @Test
    public void siteAndPortalLinksOpenTheirScreens() {
        AppDriver.signIn("jane@example.com", "Secret123");
        assertEquals(site("/help/terms"), webPage(openLink(site("/help/terms"))));
        MainActivitySmall oldStorePage = openLink(portal("/coupons/1002.aspx"));
        AppDriver.until("the store page", () -> AppDriver.texts(oldStorePage).contains("Beacon Electronics"));
        assertTrue(oldStorePage.getPrimaryFragment() instanceof StoreFragment);
        MainActivitySmall noStoreId = openLink(site("/shop/?sid=5"));
        assertTrue(noStoreId.getPrimaryFragment() instanceof DealsFragment);
    }

    /** The splash maps each kind of old portal page, an app-download link and a search without a phrase to what the main screen opens. */
    @Test
    public void splashMapsPortalPagesDownloadsAndSearchesForTheMainScreen() {
        AppDriver.signIn("jane@example.com", "Secret123");
        Intent topStores = entryIntentFor(new Intent(Intent.ACTION_VIEW, Uri.parse(portal("/top-stores"))));
        assertEquals(MainActivitySmall.class.getName(), topStores.getComponent().getClassName());
        assertEquals(site("/stores/top"), extra(topStores, R.string.key_initial_url));
        assertEquals(site("/deals"), extra(entryIntentFor(new Intent(Intent.ACTION_VIEW, Uri.parse(portal("/daily-deals")))), R.string.key_initial_url));
        Intent outclick = entryIntentFor(new Intent(Intent.ACTION_VIEW, Uri.parse(portal("/out.aspx?mid=1003"))));
        assertEquals(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.PageCode_Store) + "", extra(outclick, R.string.key_destination_code));
        assertEquals("1003", extra(outclick, R.string.key_merchant_id));
        // The link opens the default view: nothing of the app's is forwarded (the Facebook SDK may
        // have marked the intent, once it tracks the app's activities).
        Intent download = entryIntentFor(new Intent(Intent.ACTION_VIEW, Uri.parse(site("/app"))));
        assertNull(extra(download, R.string.key_initial_url));
        assertNull(extra(download, R.string.key_destination_code));
        Intent search = entryIntentFor(new Intent("com.google.android.gms.actions.SEARCH_ACTION"));
        assertEquals(site(RuntimeEnvironment.getApplication().getString(R.string.url_search_merchant_text)), extra(search, R.string.key_initial_url));
    }

    /** The intent of the app's own activity of the given type that the activity started last for a result. */
    private static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<? extends Activity> type) {
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError("No " + type.getSimpleName() + " was started");
    }

    /** Fills the welcome gate's log-in sheet and sends it; returns the form. */
    private static View logIn(WelcomeGateActivity gate, String email, String password) {
        WelcomeGateFragment welcome = (WelcomeGateFragment) gate.getPrimaryFragment();
        View form = welcome.getChildFragmentManager().findFragmentByTag(SignInSignUpDialogFragment.class.getName() + "LogIn").getView();
        ((EditText) form.findViewById(R.id.SignInSignUp_EmailAddress)).setText(email);
        ((EditText) form.findViewById(R.id.SignInSignUp_Password)).setText(password);
        ((CompoundButton) form.findViewById(R.id.SignInSignUp_Agreement)).setChecked(true);
        form.findViewById(R.id.SignInSignUp_Commit).performClick();
        return form;
    }

    private static int sheetState(Activity gate, int sheetId) {
        return BottomSheetBehavior.from(gate.findViewById(sheetId)).getState();
    }

    /** Taps a view in its middle, as a finger does. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Signed out, the app opens on the welcome gate with the server's steps; a tap moves to the
     * next step, Sign up opens the sign-up sheet and back closes it, and signing in from the log-in
     * sheet (after a mistyped address) opens the main screen.
     */
    @Test
    public void welcomeGateStepsAndSignInOpenTheMainScreen() {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(AppDriver.launcherIntent());
        RecyclerView steps = gate.findViewById(R.id.WelcomeGate_RecyclerView);
        AppDriver.until("the steps", () -> steps.getAdapter().getItemCount() == 3);
        assertEquals(3, ((LinearLayout) gate.findViewById(R.id.WelcomeGate_StepImages)).getChildCount());
        assertTrue(AppDriver.texts(gate).contains("Earn cash back every time you shop online or in store."));
        tap(steps);
        AppDriver.until("the second step", () -> AppDriver.texts(gate).contains("Save coupons and favourite stores to find them fast."));

        gate.findViewById(R.id.WelcomeGate_SignUp).performClick();
        AppDriver.until("the sign-up sheet", () -> sheetState(gate, R.id.WelcomeGate_BottomSheetSignUp) == BottomSheetBehavior.STATE_EXPANDED);
        gate.onBackPressed();
        AppDriver.until("the sheet closed", () -> sheetState(gate, R.id.WelcomeGate_BottomSheetSignUp) == BottomSheetBehavior.STATE_COLLAPSED);
        assertFalse(gate.isFinishing());

        gate.findViewById(R.id.WelcomeGate_SignIn).performClick();
        AppDriver.until("the log-in sheet", () -> sheetState(gate, R.id.WelcomeGate_BottomSheetLogIn) == BottomSheetBehavior.STATE_EXPANDED);
        View form = logIn(gate, "jane.example.com", "Secret123");
        assertEquals(gate.getString(R.string.label_validation_generic_email_format),
                ((TextInputLayout) form.findViewById(R.id.SignInSignUp_EmailContainer)).getError().toString());
        logIn(gate, "jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        assertTrue(gate.isFinishing());
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
    }

    /** Signed out, a link opens the gate with the log-in sheet up at once; signed in, the linked page opens. */
    @Test
    public void roadblockShowsTheLogInSheetAtOnceAndThenTheLinkedPage() {
        WelcomeGateActivity gate = (WelcomeGateActivity) AppDriver.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(portal("/coupons/1002.aspx")))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class));
        assertEquals(WelcomeGateActivity.EXTRA_VALUE_WELCOMEGATE_PRESENTATION_TYPE_SIGN_IN_ONLY, gate.getIntent().getIntExtra(WelcomeGateActivity.EXTRA_WELCOMEGATE_PRESENTATION_TYPE, 0));
        AppDriver.until("the log-in sheet", () -> sheetState(gate, R.id.WelcomeGate_BottomSheetLogIn) == BottomSheetBehavior.STATE_EXPANDED);
        logIn(gate, "sam@example.com", "Passw0rd!");
        MainActivitySmall main = (MainActivitySmall) AppDriver.followNextActivity();
        AppDriver.until("the store page", () -> main.getPrimaryFragment() instanceof StoreFragment);
    }

    /** The chance game in the drawer opens its intro; Play goes back to the main screen with the game's id, which starts the game. */
    @Test
    public void chanceGameIntroPlayReturnsTheGameToTheMainScreen() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        NavigationView drawer = main.findViewById(R.id.MainView_NavigationView);
        AppDriver.until("the chance game in the drawer", () -> drawer.getMenu().findItem(R.id.MainNavigation_ChanceGame) != null);
        drawer.getMenu().performIdentifierAction(R.id.MainNavigation_ChanceGame, 0);

        ShadowActivity.IntentForResult request = startedForResult(main, IntroActivity.class);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, request.intent).setup().get();
        assertTrue(intro.getPrimaryFragment() instanceof ChanceGameIntroFragment);
        ImageView campaignImage = intro.findViewById(R.id.ChanceGameIntro_Image);
        AppDriver.until("the campaign's image", () -> campaignImage.getDrawable() != null);
        assertTrue(AppDriver.texts(intro).contains("Play Now"));
        intro.findViewById(R.id.ChanceGameIntro_PlayNowButton).performClick();
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());

        shadowOf(main).receiveResult(request.intent, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        Intent game = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChanceGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(7001, game.getIntExtra(ChanceGameActivity.INTENT_EXTRA_CHANCE_GAME_CAMPAIGN_ID, 0));
    }

    /** The web intro shows its page and closes on the way to the site's For You page; with nothing to show it closes at once. */
    @Test
    public void webIntroClosesOnTheWayToForYouAndWithNothingToShow() {
        assertTrue(Robolectric.buildActivity(IntroActivity.class).setup().get().isFinishing());

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class)
                .putExtra(IntroActivity.INTENT_EXTRA_INITIAL_URL, "intro")).setup().get();
        WebView page = ((WebViewFragment) intro.getPrimaryFragment()).getWebView();
        assertEquals(site("/intro"), shadowOf(page).getLastLoadedUrl());
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, site("/deals")));
        assertFalse(intro.isFinishing());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, site("/")));
        assertTrue(intro.isFinishing());
    }
}
