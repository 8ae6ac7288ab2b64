package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ScrollView;

import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.AbstractMainActivity;
import com.valmevia.shopathome.shopathome.activities.MainActivityLarge;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.OutclickActivity;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsParentFragment;
import com.valmevia.shopathome.shopathome.fragments.CouponSearchFragment;
import com.valmevia.shopathome.shopathome.fragments.DealTypeDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.ForYouFragment;
import com.valmevia.shopathome.shopathome.fragments.PopularStoresFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreOnlineDealsFragment;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.management.ManagementFactory;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import javax.management.JMX;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

import replacementserver.ReplacementServer;

/**
 * From the app's start, signed in: the deals home and its lists, Big Flash Deals, For You,
 * popular stores, the store page, coupon search, shopping at a merchant and the long-press deal menu;
 * then the empty states the lists fall back to when the server can't be reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreDealJobsTest {

    @Before
    public void signedInOnTheSeed() {
        AppDriver.serverInSeedState();
        AppDriver.signIn("jane@example.com", "Secret123");
    }

    /**
     * A special event's tile lists its deals; an event that has ended since the drawer listed it
     * opens, finds no event and goes back to the deals home.
     */
    @Test
    public void dealsHomeOpensAnEventsDealsAndAnEndedEventGoesBack() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home's tiles", () -> AppDriver.texts(main).contains("Winter Warm-Up"));
        List<String> tiles = AppDriver.texts(main);
        assertTrue(tiles.toString(), tiles.contains("Mobile App Exclusives") && tiles.contains("4 DEALS") && tiles.contains("Hot Deals"));

        tap(main, "Winter Warm-Up");
        AppDriver.until("the event's deals", () -> AppDriver.texts(main).contains("Ski Sale"));
        assertTrue(main.getPrimaryFragment() instanceof DealTypeDetailFragment);
        assertTrue(AppDriver.texts(main).contains("Winter Coat Sale"));

        pressBack(main);
        List<Fragment> opened = new ArrayList<>();
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager manager, Fragment fragment) {
                opened.add(fragment);
            }
        }, false);
        main.onSpecialEventChosen(4002, 0);
        AppDriver.until("the way back to the deals home", () -> !opened.isEmpty() && main.getPrimaryFragment() instanceof DealsFragment);
        assertTrue(opened.get(0) instanceof DealTypeDetailFragment);
    }

    /** The Big Flash Deals list, an ended deal that only leads back, and a running deal's "Get Deal" outclick. */
    @Test
    public void bigFlashDealsListAndDetail() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> AppDriver.texts(main).contains("Mobile App Exclusives"));
        tap(main, "Flash Deals");
        AppDriver.until("the flash deals", () -> AppDriver.texts(main).contains("Trail Running Shoes"));
        assertTrue(AppDriver.texts(main).toString(), AppDriver.texts(main).containsAll(List.of("1h 30m left", "Ended")));

        tap(main, "Merino Wool Sweater");
        AppDriver.until("the ended deal", () -> AppDriver.texts(main).contains("See All Deals"));
        tap(main, "See All Deals");
        assertTrue(main.getPrimaryFragment() instanceof BigFlashDealsFragment);

        tap(main, "Noise-Cancelling Headphones");
        AppDriver.until("the running deal", () -> AppDriver.texts(main).contains("Save 50%"));
        assertTrue(main.getPrimaryFragment() instanceof BigFlashDealDetailFragment);
        forgetStartedActivities();
        tap(main, "Get Deal");
        Intent outclick = nextActivity();
        assertEquals(OutclickActivity.class.getName(), outclick.getComponent().getClassName());
        assertTrue(outclick.getStringExtra(OutclickActivity.INTENT_EXTRA_OUTCLICK_URL).endsWith("/shop/?mid=1002&sid=2103"));
    }

    /** Big Flash Deals on a tablet: the split screen shows the list with the first deal's detail, and a pick replaces it. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletSplitsTheListAndTheChosenDeal() {
        Activity main = AppDriver.launch(AppDriver.launcherIntent());
        assertTrue(main instanceof MainActivityLarge);
        AppDriver.drawer((AbstractMainActivity) main, R.id.MainNavigation_BigFlashDeals);
        assertTrue(((AbstractMainActivity) main).getPrimaryFragment() instanceof BigFlashDealsParentFragment);
        AppDriver.until("the first deal beside the list", () -> AppDriver.texts(main).contains("$120.00"));

        tap(main, "Noise-Cancelling Headphones");
        AppDriver.until("the chosen deal", () -> AppDriver.texts(main).contains("$199.99"));
        assertFalse(AppDriver.texts(main).contains("$120.00"));

        // The deals answer while the screen is stopped: the first deal is chosen all the same and
        // shows when the screen starts again.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        AppDriver.drawer(main, R.id.MainNavigation_PopularStores);
        CacheProvider.clearAllCaches(main);
        // The drawer item is chosen without AppDriver.drawer, whose run would let the answer in
        // before the stop.
        ((NavigationView) main.findViewById(R.id.MainView_NavigationView)).getMenu().performIdentifierAction(R.id.MainNavigation_BigFlashDeals, 0);
        ((AbstractMainActivity) main).getSupportFragmentManager().executePendingTransactions();
        Fragment parent = ((AbstractMainActivity) main).getPrimaryFragment();
        assertTrue(parent instanceof BigFlashDealsParentFragment);
        instrumentation.callActivityOnPause(main);
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnSaveInstanceState(main, new Bundle());
        AppDriver.until("the deal chosen while stopped", () -> parent.getChildFragmentManager().findFragmentById(R.id.GenericSplit_Right) != null);
        instrumentation.callActivityOnRestart(main);
        instrumentation.callActivityOnStart(main);
        instrumentation.callActivityOnResume(main);
        AppDriver.until("the first deal again", () -> AppDriver.texts(main).contains("$120.00"));
    }

    /** For You shows the customer's dashboard over recommended deals; the favourites count opens its tab. */
    @Test
    public void forYouShowsTheDashboardAndRecommendedDeals() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.drawer(main, R.id.MainNavigation_ForYou);
        assertTrue(main.getPrimaryFragment() instanceof ForYouFragment);
        AppDriver.until("the dashboard and the recommended deals",
                () -> AppDriver.texts(main).containsAll(List.of("2", "Favorite Stores", "26.00", "Winter Coat Sale")));

        tap(main, "Favorite Stores");
        ViewPager tabs = main.findViewById(R.id.ForYouView_ViewPager);
        assertEquals(ForYouFragment.FOR_YOU_DISPLAY_TYPE_FAVORITE_STORES, tabs.getCurrentItem());
    }

    /** The popular stores, counted, each row opening its store. */
    @Test
    public void popularStoresListsStoresAndOpensOne() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.drawer(main, R.id.MainNavigation_PopularStores);
        AppDriver.until("the popular stores", () -> AppDriver.texts(main).contains("8 Popular Stores"));

        tap(main, "3% Cash Back");
        AppDriver.until("Beacon Electronics' store page", () -> AppDriver.texts(main).contains("$15 Off Orders of $100"));
        assertTrue(main.getPrimaryFragment() instanceof StoreFragment);
    }

    /**
     * A store link opens the store's online tab, the in-store tab lists its in-store deals, and
     * a link to a store that doesn't exist lands on the popular stores. (The store by its site's host
     * name is in the shopping test.)
     */
    @Test
    public void storePageShowsOnlineAndInStoreDeals() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(link("/shop/?mid=1004&sid=0"));
        AppDriver.until("Delta Sports' online deals", () -> AppDriver.texts(main).contains("Free Shipping on $50"));
        assertTrue(main.getPrimaryFragment() instanceof StoreFragment);

        tap(main, "In Store");
        AppDriver.until("Delta Sports' in-store deals", () -> AppDriver.texts(main).contains("$5 Off Socks and Base Layers"));
        assertFalse(AppDriver.texts(main).contains("Free Shipping on $50"));

        MainActivitySmall unknown = (MainActivitySmall) AppDriver.launch(link("/shop/?mid=9999&sid=0"));
        AppDriver.until("the popular stores instead", () -> unknown.getPrimaryFragment() instanceof PopularStoresFragment);
    }

    /** A search shows its first page and the next one on scrolling; a blank search sends nothing. */
    @Test
    public void couponSearchPagesThroughTheResults() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        search(main, "sale");
        AppDriver.until("the first page", () -> AppDriver.texts(main).contains("Winter Coat Sale"));
        assertTrue(AppDriver.texts(main).contains("Results for \"sale\""));
        RecyclerView results = main.findViewById(R.id.GenericRecycler_RecyclerView);

        View kayak = null;
        for (int i = 0; kayak == null && i < 12; i++) {
            results.scrollBy(0, results.getHeight());
            AppDriver.frames(main, 240);
            kayak = AppDriver.find(main.getWindow().getDecorView(), "Kayak Sale");
        }
        assertNotNull("the last result, on the second page", kayak);
        AppDriver.until("the end of the results", () -> results.getAdapter().getItemCount() == 13);

        search(main, "   ");
        assertTrue(main.getPrimaryFragment() instanceof CouponSearchFragment);
        AppDriver.run(1000);
        RecyclerView blank = main.getPrimaryFragment().getView().findViewById(R.id.GenericRecycler_RecyclerView);
        assertEquals("no deals asked for, only the loading row", 1, blank.getAdapter().getItemCount());
    }

    /** The coupon search's other outcomes: a term that matches nothing says so, and a store's exact name opens the store. */
    @Test
    public void searchWithoutMatchesSaysSoAndAStoreNameOpensTheStore() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        search(main, "snorkel");
        AppDriver.until("the no-results message", () -> AppDriver.texts(main).contains("No deals match your search."));

        search(main, "harbor books");
        AppDriver.until("the store page", () -> main.getPrimaryFragment() instanceof StoreFragment);
        AppDriver.until("Harbor Books' deals", () -> AppDriver.texts(main).contains("Buy 2 Get 1 Free"));
    }

    /**
     * Shopping at a merchant (and a store found by its host name): a deal opens the interstitial,
     * Back leaves it; "Go Shopping" opens the in-app browser. Robolectric's WebView loads no pages,
     * so the test reports what a browser would: landing on a store's site (the toolbar turns to that
     * store, found by its host name), loading a tracking pixel (logged with the server) and reaching
     * a checkout page (its tracking script is run). "View All Coupons" then lists the store's
     * coupons.
     */
    @Test
    public void shopAtAMerchantThroughTheInterstitialAndTheBrowser() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> AppDriver.texts(main).contains("Hot Deals"));
        tap(main, "Hot Deals");
        AppDriver.until("the hot deals", () -> AppDriver.texts(main).contains("Winter Coat Sale"));

        tap(main, "Winter Coat Sale");
        Activity firstTry = AppDriver.followNextActivity();
        AppDriver.until("the interstitial", () -> AppDriver.texts(firstTry).contains("Go Shopping"));
        pressBack(firstTry);
        assertTrue(firstTry.isFinishing());

        tap(main, "Winter Coat Sale");
        OutclickActivity outclick = (OutclickActivity) AppDriver.followNextActivity();
        AppDriver.until("the interstitial", () -> AppDriver.texts(outclick).contains("Go Shopping"));
        tap(outclick, "Go Shopping");
        WebView browser = ((WebViewFragment) outclick.getSupportFragmentManager().findFragmentByTag("WEBVIEW")).getWebView();
        assertTrue(browser.getUrl().endsWith("/shop/?mid=1001&sid=2101"));

        WebViewClient client = shadowOf(browser).getWebViewClient();
        client.onPageFinished(browser, "https://shop.deltasports.example/skis");
        client.onLoadResource(browser, "https://pixel.track.example/p.gif?order=77");
        AppDriver.until("the store found by its host", () -> AppDriver.texts(outclick).containsAll(List.of("Delta Sports", "3", "View All Coupons")));
        AppDriver.until("the tracking pixel's log", () -> serverState("affiliateLogs").toString().contains("p.gif?order=77"));
        client.onPageFinished(browser, "https://shop.deltasports.example/checkout/thank-you");
        AppDriver.until("the checkout page's tracking script", () -> shadowOf(browser).getLastLoadedUrl().startsWith("javascript:"));

        tap(outclick, "View All Coupons");
        AppDriver.until("Delta Sports' coupons", () -> AppDriver.texts(outclick).contains("Free Shipping on $50"));
        assertTrue(outclick.getSupportFragmentManager().findFragmentById(R.id.Outclick_FragmentContainer) instanceof StoreOnlineDealsFragment);
    }

    /** A long press opens the deal menu; letting go on no item does nothing, dragging to Share shares the deal. */
    @Test
    public void longPressMenuSharesADeal() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> AppDriver.texts(main).contains("Hot Deals"));
        tap(main, "Hot Deals");
        AppDriver.until("the hot deals", () -> AppDriver.texts(main).contains("Ski Sale"));

        forgetStartedActivities();
        float[] home = longPress(main, "Ski Sale");
        release(main, home[0], home[1]);
        assertNull(main.findViewById(R.id.DealMenu_Container));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        longPress(main, "Ski Sale");
        View share = main.findViewById(R.id.DealMenu_Share);
        int[] at = new int[2];
        share.getLocationOnScreen(at);
        release(main, at[0] + share.getWidth() / 2f, at[1] + share.getHeight() / 2f);
        Intent chooser = nextActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Delta Sports: Ski Sale") && text.endsWith("https://localhost:18443/app"));
    }

    /**
     * A failed call hands its listener the empty default: with the server silent, popular stores
     * count none, and with it gone Big Flash Deals show their no-items message, instead of the app
     * failing or waiting for good.
     */
    @Test
    public void listsShowTheirEmptyStatesWhenTheServerCannotBeReached() throws Exception {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        CacheProvider.clearAllCaches(main);
        ReplacementServer.stop();
        try {
            // A server that takes the connection and never answers fails the call after its read
            // timeout.
            try (ServerSocket silent = new ServerSocket(ReplacementServer.PORT)) {
                AppDriver.drawer(main, R.id.MainNavigation_PopularStores);
                AppDriver.until("no popular stores", () -> AppDriver.texts(main).contains("0 Popular Stores"));
            }
            AppDriver.drawer(main, R.id.MainNavigation_BigFlashDeals);
            AppDriver.until("the no-items message", () -> AppDriver.texts(main).contains(main.getString(R.string.label_big_flash_deals_no_items)));
        } finally {
            ReplacementServer.start();
        }
    }

    //region Test-local helpers

    /** A link to a page of the site, opened from outside the app (the launcher activity takes it). */
    private static Intent link(String path) {
        String site = "https://" + RuntimeEnvironment.getApplication().getString(R.string.url_site_base);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(site + path)).setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /** Searches from the drawer's search dialog. */
    private static void search(MainActivitySmall main, String term) {
        AppDriver.drawer(main, R.id.MainNavigation_Search);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        AppDriver.findView(dialog.getWindow().getDecorView(), EditText.class, false).setText(term);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.frames(main, 240);
    }

    /** Taps what shows the text, scrolling down to it first; a list row is tapped where its touch target lies. */
    private static void tap(Activity activity, String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        for (int i = 0; view == null && i < 8; i++) {
            scrollLists(activity.getWindow().getDecorView());
            AppDriver.frames(activity, 240);
            view = AppDriver.find(activity.getWindow().getDecorView(), text);
        }
        assertNotNull("no \"" + text + "\" on screen: " + AppDriver.texts(activity), view);
        while (!view.hasOnClickListeners() && !view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof RecyclerView) {
                view = touchTarget(view);
                break;
            }
            view = (View) view.getParent();
        }
        view.performClick();
        AppDriver.frames(activity, 240);
    }

    /** Presses the Back key. */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppDriver.frames(activity, 240);
    }

    /** Puts a finger down on the row that shows the text and holds it until the deal menu opens; returns the point. */
    private static float[] longPress(Activity activity, String text) {
        View row = AppDriver.find(activity.getWindow().getDecorView(), text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        float x = at[0] + row.getWidth() / 2f;
        float y = at[1] + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        AppDriver.run(1500);
        assertNotNull("the deal menu", activity.findViewById(R.id.DealMenu_Container));
        return new float[] {x, y};
    }

    /** Moves the held finger to the point and lets go. */
    private static void release(Activity activity, float x, float y) {
        View decor = activity.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppDriver.run(1000);
    }

    /** Forgets the activities the app asked to start so far (the start's permission request among them). */
    private static void forgetStartedActivities() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            AppDriver.run(0);
        }
    }

    /** The next activity the app asked to start (an activity of its own or the share sheet). */
    private static Intent nextActivity() {
        Intent[] next = new Intent[1];
        AppDriver.until("an activity started", () -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Live state of the replacement server. */
    private static Object serverState(String key) {
        try {
            return JMX.newMBeanProxy(ManagementFactory.getPlatformMBeanServer(), new ObjectName("replacementserver:type=ReplacementServer"),
                    ReplacementServer.Control.class).read(key);
        } catch (MalformedObjectNameException e) {
            throw new AssertionError(e);
        }
    }

    private static void scrollLists(View view) {
        if ((view instanceof RecyclerView || view instanceof ScrollView) && view.isShown()) {
            view.scrollBy(0, view.getHeight() / 2);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The topmost view of a row that takes taps (a deal row's overlay). */
    private static View touchTarget(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = touchTarget(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    //endregion
}
