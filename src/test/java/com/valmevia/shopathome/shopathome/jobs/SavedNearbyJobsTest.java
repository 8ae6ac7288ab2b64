/*
 * Drives the app end to end under Robolectric through saved deals, favourite stores, nearby deals,
 * store and mall pages and in-store coupons. Each test starts from the seeded server and either
 * signs in through launchSignedIn or launches a notification intent built by push. It then acts
 * through synthetic touch events (tap, touch, slide, dealMenu) sent from a window's root view, and
 * waits with AppDriver.until for the screen or the server record to reach the expected state.
 * Server state is read over JMX through jane(), and map markers by reflecting into the GoogleMap
 * that the MapView holds.
 */
package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.SavedItem;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.InStoreCouponActivity;
import com.valmevia.shopathome.shopathome.activities.InStoreDealViewerActivity;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.OutclickActivity;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.activities.WelcomeGateActivity;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.ForYouFragment;
import com.valmevia.shopathome.shopathome.fragments.InStoreCouponInterstitialFragment;
import com.valmevia.shopathome.shopathome.fragments.InStoreDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.LocalDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.MallFragment;
import com.valmevia.shopathome.shopathome.fragments.PopularStoresFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.management.ObjectName;

/**
 * Saved deals, favourite stores, nearby deals on the map and the list, a store's
 * in-store deals, a mall, and an in-store coupon used at the till. The Robolectric host gives no
 * Play services location, so the app's own fallback point south of Denver is the device location.
 */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
public class SavedNearbyJobsTest {

    /**
     * Runs before every test, so each one sees the same seeded server data and SavedItemsProvider
     * is told to reload its saved deals and saved merchant ids instead of carrying over the
     * previous test's changes.
     */
    @Before
    public void seedState() {
        AppDriver.serverInSeedState();
        SavedItemsProvider.invalidateSavedDeals(RuntimeEnvironment.getApplication());
        SavedItemsProvider.invalidateSavedMerchantIds(RuntimeEnvironment.getApplication());
    }

    /**
     * The saved deals in their in-store and online sections; a deal unsaved and saved again
     * on its page; signed out, a saved-deals notification stops at the welcome gate.
     */
    @Test
    public void saveAndUnsaveADealAndSeeTheSavedDeals() {
        // This has to run before launchSignedIn signs in: signed out, the splash must route the
        // saved-deals page code to the welcome gate rather than the main screen.
        assertTrue(AppDriver.launch(push(R.integer.PageCode_SavedCouponsAll, R.string.key_generic_id, 0)) instanceof WelcomeGateActivity);

        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_SavedDeals);
        AppDriver.until("the saved deals", () -> shows(main, "$10 Off $50 In Store"));
        List<String> texts = AppDriver.texts(main);
        // On failure the message lists every text. The deal's index must fall between the "In
        // Store" and "Online" headers, which places it in the in-store section.
        assertTrue(texts.toString(), texts.indexOf("In Store") < texts.indexOf("$10 Off $50 In Store") && texts.indexOf("$10 Off $50 In Store") < texts.indexOf("Online"));

        tap(main, "$10 Off $50 In Store");
        // The button is looked up once; the wait below requires both the detail fragment and a
        // click listener on it, so the first touch reaches a live button.
        View save = main.findViewById(R.id.MergeSaveItem_TouchTarget);
        AppDriver.until("the deal's save button", () -> main.getPrimaryFragment() instanceof InStoreDealDetailFragment && save.hasOnClickListeners());
        touch(main, save);
        AppDriver.until("the deal unsaved", () -> !savedDealIds().contains(2201L));
        // Waiting for the view's saved tag to read FALSE makes the second touch act on the unsaved
        // state rather than racing the first touch's update.
        AppDriver.until("the button to save again", () -> Boolean.FALSE.equals(save.getTag(R.id.Tag_SaveItem_Boolean_Saved)));
        touch(main, save);
        // Saving again must add 2201 back to the server record and also flag an unviewed saved
        // item.
        AppDriver.until("the deal saved, marked unviewed", () -> savedDealIds().contains(2201L) && SavedItemsProvider.getUnviewedSavedItemsExist(main));

        main.onBackPressed();
        // Back returns to the saved-deals list, which is held in a ForYouFragment and still shows
        // the deal.
        AppDriver.until("the saved deals again", () -> main.getPrimaryFragment() instanceof ForYouFragment && shows(main, "$10 Off $50 In Store"));

        // Every saved deal removed elsewhere: the next visit empties the list to its message.
        boolean[] removed = {false};
        // Every saved item is deleted through the provider, not the screen, so the list on screen
        // is stale until it is visited again.
        SavedItemsProvider.getSavedItems(main, new NetworkLoadableTypedCompletable<ArrayList<SavedItem>>() {
            @Override
            public void onGoingToNetwork() {
            }

            @Override
            public void onComplete(ArrayList<SavedItem> items) {
                // The completion callback sets the flag; the wait below needs both that flag and
                // an empty server list before going on.
                SavedItemsProvider.deleteSavedItems(main, null, items, () -> removed[0] = true);
            }
        });
        AppDriver.until("no saved deal left", () -> removed[0] && savedDealIds().isEmpty());
        // The stale list still shows the deal, so it can be opened; coming back makes the list
        // reload, now empty, showing the take-me-shopping view instead of the deal.
        tap(main, "$10 Off $50 In Store");
        AppDriver.until("the deal", () -> main.getPrimaryFragment() instanceof InStoreDealDetailFragment);
        main.onBackPressed();
        AppDriver.until("the no-items message", () -> main.findViewById(R.id.ClippedDealsView_TakeMeShopping).isShown() && !shows(main, "$10 Off $50 In Store"));
    }

    /**
     * The favourite stores, unfavourited from the deal menu down to the empty screen, whose
     * "Show Me Stores" leads to the popular stores, where a store is favourited again.
     */
    @Test
    public void favouriteAndUnfavouriteStores() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_FavoriteStores);
        RecyclerView stores = main.findViewById(R.id.FavoriteStores_RecyclerView);
        // The seed holds two favourite stores, told apart by their cash-back texts.
        AppDriver.until("the favourite stores", () -> stores.getChildCount() == 2 && shows(main, "5% Cash Back") && shows(main, "4% Cash Back"));

        // The first row is merchant 1001, because unfavouriting it leaves only 1004 in the server
        // record.
        dealMenu(main, stores.getChildAt(0), R.id.DealMenu_Favorite);
        AppDriver.until("Alpha Outfitters unfavourited", () -> favouriteIds().equals(List.of(1004L)) && stores.getChildCount() == 1);
        assertFalse(shows(main, "5% Cash Back"));
        // After the removal, the remaining store has moved up to row 0.
        dealMenu(main, stores.getChildAt(0), R.id.DealMenu_Favorite);
        AppDriver.until("no favourite left", () -> favouriteIds().isEmpty() && shows(main, "Show Me Stores"));

        tap(main, "Show Me Stores");
        AppDriver.until("the popular stores", () -> main.getPrimaryFragment() instanceof PopularStoresFragment && shows(main, "5% Cash Back"));
        // The first popular store is merchant 1001, as the wait below confirms once it is
        // favourited.
        RecyclerView popular = main.getPrimaryFragment().getView().findViewById(R.id.PopularStores_RecyclerView);
        dealMenu(main, popular.getChildAt(0), R.id.DealMenu_Favorite);
        AppDriver.until("Alpha Outfitters favourited", () -> favouriteIds().equals(List.of(1001L)));

        AppDriver.drawer(main, R.id.MainNavigation_FavoriteStores);
        // The favourite stores screen is hosted in a ForYouFragment and now lists only the
        // re-favourited store.
        AppDriver.until("the one favourite store", () -> main.getPrimaryFragment() instanceof ForYouFragment && shows(main, "5% Cash Back"));
    }

    /** A window narrower than one store, as in split screen, shows the favourite stores one to a row. */
    @Test
    @Config(qualifiers = "w150dp-h480dp")
    public void favouriteStoresInAWindowNarrowerThanAStore() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_FavoriteStores);
        RecyclerView stores = main.findViewById(R.id.FavoriteStores_RecyclerView);
        // At 150dp wide, both favourites must still be laid out as children of the RecyclerView,
        // with their text rendered.
        AppDriver.until("the favourite stores", () -> stores.getChildCount() == 2 && shows(main, "5% Cash Back"));
    }

    /**
     * The in-store deals near the device on the map (a marker per store and mall, the nearest
     * in the pager) and the list, for the radius the filter sets; within a mile there are none and
     * the map centres on the device.
     */
    @Test
    public void nearbyDealsOnTheMapAndTheList() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_LocalDeals);
        // At the default radius the map holds four markers: stores and a mall near the device.
        AppDriver.until("the map's markers", () -> markers(main).size() == 4 && shows(main, "Beacon Electronics"));
        // containsAll ignores marker order and any further markers.
        assertTrue(positions(main).containsAll(List.of(new LatLng(39.7168, -104.9528), new LatLng(39.717, -104.953), new LatLng(39.7172, -104.954), new LatLng(39.7175, -104.9535))));
        assertTrue(shows(main, "7.6mi"));

        tap(main, "Filter");
        SeekBar distance = main.findViewById(R.id.MerchantLocationMapFilter_Distance);
        // A max of 4 gives five steps, 0 to 4, starting at step 2; step 0 is the one-mile radius
        // used at the end of this test.
        AppDriver.until("the distances", () -> distance.getMax() == 4 && distance.getProgress() == 2 && shows(main, "25"));
        slide(main, distance, 3);
        // Step 3 widens the search, so three more positions appear, seven markers in all.
        AppDriver.until("the stores within 25 miles", () -> markers(main).size() == 7);
        assertTrue(positions(main).containsAll(List.of(new LatLng(39.748, -104.999), new LatLng(39.753, -104.993), new LatLng(39.7047, -105.0814))));

        tap(main, "List");
        ListView list = main.findViewById(R.id.GenericList_ListView);
        // The list holds one row per marker, seven in all; the mall row sums up its stores and
        // coupons.
        AppDriver.until("the list", () -> list.getAdapter().getCount() == 7 && shows(main, "Cherry Creek Commons") && shows(main, "3 stores, 3 coupons"));

        // The map is fetched with onScreen false because the list now covers it; markers(main)
        // only looks for an on-screen MapView and would find none.
        GoogleMap map = map(main.getPrimaryFragment().getView(), false);
        slide(main, distance, 0);
        AppDriver.until("nothing within a mile", () -> list.getAdapter().getCount() == 0 && markers(map).isEmpty());
        // With no markers, the camera is centred on the device location, compared below to six
        // decimal places.
        LatLng centre = map.getCameraPosition().target;
        assertEquals(39.615327, centre.latitude, 1e-6);
        assertEquals(-104.895691, centre.longitude, 1e-6);
    }

    /**
     * A nearby store's in-store tab and one of its deals, with the location's phone (the
     * dialler) and directions (a maps app); filtered to a mile, the deal has no store nearby and
     * offers the merchant's phone.
     */
    @Test
    public void inStoreDealsOfAStoreWithCallAndDirections() {
        MainActivitySmall main = openNearbyList();
        tap(main, "Alpha Outfitters");
        // The store page shows the nearby location's phone number, address and distance.
        AppDriver.until("the store's in-store deals", () -> main.getPrimaryFragment() instanceof StoreFragment && shows(main, "$10 Off $50 In Store") && shows(main, "(303) 555-0111"));
        assertTrue(shows(main, "3000 E 1st Ave Suite 140") && shows(main, "7.7mi"));

        tap(main, "(303) 555-0111");
        // getNextStartedActivity pops the intent Robolectric recorded for the next startActivity;
        // the tel: URI keeps only the digits.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:3035550111", dial.getDataString());
        tap(main, "Directions");
        Intent directions = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        // The geo URI's query is percent-encoded, so %20 and %2C are turned back into a space and
        // a comma before comparing.
        assertEquals("geo:0,0?q=3000 E 1st Ave Suite 140, Denver, CO 80206", directions.getData().toString().replace("%20", " ").replace("%2C", ","));

        tap(main, "$10 Off $50 In Store");
        TextView title = main.findViewById(R.id.InStoreDealDetail_Title);
        // The deal page has its own map with a single marker for the store location.
        AppDriver.until("the deal", () -> main.getPrimaryFragment() instanceof InStoreDealDetailFragment && "$10 Off $50 In Store".contentEquals(title.getText()) && markers(main).size() == 1);
        tap(main, "(303) 555-0111");
        assertEquals("tel:3035550111", shadowOf(main).getNextStartedActivity().getDataString());

        tap(main, "Filter");
        // This filter is a dialog with a five-item Spinner, not the nearby map's SeekBar;
        // getLatestDialog is null until a dialog opens, so it is checked first.
        AppDriver.until("the filter's distances", () -> ShadowDialog.getLatestDialog() != null
                && ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.MapFilter_Distance)).getCount() == 5);
        Spinner radius = ShadowDialog.getLatestDialog().findViewById(R.id.MapFilter_Distance);
        radius.setSelection(0); // the first distance picked from the spinner's list
        // Lets the selection be handled before the search is run.
        AppDriver.run(300);
        // tap(View) sends the touch from the view's own root, the dialog's window, rather than the
        // activity's decor view.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.MapFilter_SearchButton));
        // With no location within a mile, the page falls back to the merchant's number, 0101,
        // rather than the location's number, 0111.
        AppDriver.until("no store within a mile", () -> shows(main, "No stores within 1 miles.\nCall the store to ask about its offers.") && shows(main, "(303) 555-0101"));
        tap(main, "(303) 555-0101");
        assertEquals("tel:3035550101", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /**
     * A mall from the nearby list, with its marker and its stores' in-store deals, one of
     * which opens; a notification for a mall that doesn't exist opens an empty mall page.
     */
    @Test
    public void aMallPage() {
        MainActivitySmall main = openNearbyList();
        tap(main, "Cherry Creek Commons");
        // The mall page has one marker, at the mall's position, and lists its stores in groups.
        AppDriver.until("the mall", () -> main.getPrimaryFragment() instanceof MallFragment && shows(main, "Ember Pizza Kitchen") && markers(main).size() == 1);
        assertTrue(shows(main, "Cherry Creek Commons") && shows(main, "Alpha Outfitters") && shows(main, "Beacon Electronics"));
        assertEquals(List.of(new LatLng(39.717, -104.953)), positions(main));

        ExpandableListView stores = main.findViewById(R.id.Mall_ListView);
        // Group 2 is the third store's group, whose deal is only shown once it is expanded.
        stores.expandGroup(2);
        AppDriver.until("Ember Pizza Kitchen's deal", () -> shows(main, "Free Garlic Knots"));
        tap(main, "Free Garlic Knots");
        TextView title = main.findViewById(R.id.InStoreDealDetail_Title);
        AppDriver.until("the deal", () -> main.getPrimaryFragment() instanceof InStoreDealDetailFragment && "Free Garlic Knots".contentEquals(title.getText()));

        // Mall 6999 is not in the seed; launch returns the main activity directly here, while the
        // coupon flows below need followNextActivity.
        MainActivitySmall unknown = (MainActivitySmall) AppDriver.launch(push(R.integer.PageCode_Mall, R.string.key_mall_id, 6999));
        AppDriver.until("the mall page", () -> unknown.getPrimaryFragment() instanceof MallFragment);
        // Allows any load to finish before asserting that the page has no groups.
        AppDriver.run(500);
        assertEquals(0, ((ExpandableListView) unknown.findViewById(R.id.Mall_ListView)).getCount());
    }

    /**
     * A store's in-store coupons from a near-the-store notification, one chosen and used now
     * (the main screen then shops at it), and a coupon shown at the till; a merchant without
     * in-store coupons lists none.
     */
    @Test
    public void useAnInStoreCoupon() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(push(R.integer.PageCode_InStoreCouponMultipleDeals, R.string.key_merchant_id, 1001));
        // The notification opens the main activity, which then starts the coupon activity;
        // followNextActivity picks that one up.
        InStoreCouponActivity coupons = (InStoreCouponActivity) AppDriver.followNextActivity();
        AppDriver.until("the store's coupons", () -> shows(coupons, "In Store Deals") && shows(coupons, "$10 Off $50 In Store"));

        tap(coupons, "$10 Off $50 In Store");
        AppDriver.until("the coupon", () -> coupons.getPrimaryFragment() instanceof InStoreCouponInterstitialFragment && shows(coupons, "$10 Off $50 In Store") && shows(coupons, "5% Cash Back"));
        tap(coupons, "Use Now");
        // Use Now finishes the coupon activity with a result. Robolectric does not deliver it by
        // itself, so receiveResult hands the result code and intent to main, which then starts the
        // outclick.
        assertTrue(coupons.isFinishing());
        shadowOf(main).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        Activity shop = AppDriver.followNextActivity();
        assertTrue(shop instanceof OutclickActivity);
        String url = shop.getIntent().getStringExtra(OutclickActivity.INTENT_EXTRA_OUTCLICK_URL);
        // The shop URL must carry both the merchant id and the deal id.
        assertTrue(url, url.contains("mid=1001") && url.contains("sid=2201"));

        // The merchant id is added as a string extra, just as push adds its id.
        Intent viewed = push(R.integer.PageCode_InStoreCouponViewer, R.string.key_special_id, 2201).putExtra(RuntimeEnvironment.getApplication().getString(R.string.key_merchant_id), "1001");
        AppDriver.launch(viewed);
        Activity viewer = AppDriver.followNextActivity();
        assertTrue(viewer instanceof InStoreDealViewerActivity);
        // The WebView is searched for whether or not it is on screen; String.valueOf keeps the
        // check from throwing while no URL has loaded yet.
        AppDriver.until("the coupon's image", () -> AppDriver.findView(viewer.getWindow().getDecorView(), WebView.class, false) != null
                && String.valueOf(shadowOf(AppDriver.findView(viewer.getWindow().getDecorView(), WebView.class, false)).getLastLoadedUrl()).endsWith("/images/coupons/2201.png"));

        AppDriver.launch(push(R.integer.PageCode_InStoreCouponMultipleDeals, R.string.key_merchant_id, 1006));
        Activity none = AppDriver.followNextActivity();
        AppDriver.until("Fjord Travel Gear's coupons", () -> shows(none, "Fjord Travel Gear"));
        // Merchant 1006 has no in-store coupons, so its page shows the merchant's name over an
        // empty list.
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.GenericRecycler_RecyclerView)).getAdapter().getItemCount());
    }

    /**
     * Signs in before launching, so the launcher intent reaches the main screen. It returns only
     * once DealsFragment is primary, so callers always start from the deals home.
     */
    private static MainActivitySmall launchSignedIn() {
        AppDriver.signIn("jane@example.com", "Secret123");
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
        return main;
    }

    /**
     * Waits for the four nearby markers, so the nearby data has loaded before switching to the
     * list, whose rows callers then tap.
     */
    private static MainActivitySmall openNearbyList() {
        MainActivitySmall main = launchSignedIn();
        AppDriver.drawer(main, R.id.MainNavigation_LocalDeals);
        AppDriver.until("nearby deals", () -> main.getPrimaryFragment() instanceof LocalDealsFragment && markers(main).size() == 4);
        tap(main, "List");
        AppDriver.until("the list", () -> shows(main, "Alpha Outfitters") && shows(main, "Cherry Creek Commons"));
        return main;
    }

    /** A tapped notification's intent for the splash: a page code with the id it needs. */
    private static Intent push(int pageCode, int idKey, int id) {
        // Both values go in as decimal strings; the page code is read from an integer resource, so
        // it matches what the app defines.
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, SplashActivity.class)
                .putExtra(app.getString(R.string.key_destination_code), "" + app.getResources().getInteger(pageCode))
                .putExtra(app.getString(idKey), "" + id);
    }

    /**
     * Returns the couponId of each saved item in the server record. Tests compare them with long
     * literals such as 2201L, so contains matches only when the record holds Long values.
     */
    private static List<Object> savedDealIds() {
        List<Object> ids = new ArrayList<>();
        for (Object item : (List<Object>) jane().get("savedItems")) {
            ids.add(((Map<String, Object>) item).get("couponId"));
        }
        return ids;
    }

    /**
     * Compared with List.of(1004L) and the like, so elements must be Long for equals to hold.
     */
    private static List<Object> favouriteIds() {
        return (List<Object>) jane().get("favoriteMerchantIds");
    }

    /** Jane's record on the replacement server, read live. */
    private static Map<String, Object> jane() {
        try {
            // Calls the read operation, with the argument "customers", on the MBean registered in
            // this JVM's platform server; the signature array names String so JMX can resolve the
            // operation.
            List<Object> customers = (List<Object>) ManagementFactory.getPlatformMBeanServer().invoke(new ObjectName("replacementserver:type=ReplacementServer"),
                    "read", new Object[] {"customers"}, new String[] {String.class.getName()});
            // The first customer is taken to be the signed-in account.
            return (Map<String, Object>) customers.get(0);
        } catch (Exception e) {
            // A JMX failure becomes an AssertionError, so the test fails at once rather than
            // polling a condition that can never hold.
            throw new AssertionError(e);
        }
    }

    /** The map under the view (on screen when asked), or null. */
    private static GoogleMap map(View root, boolean onScreen) {
        MapView mapView = AppDriver.findView(root, MapView.class, onScreen);
        // The GoogleMap is read from the MapView's field named "map" by reflection.
        return mapView == null ? null : (GoogleMap) ReflectionHelpers.getField(mapView, "map");
    }

    /** The markers on the map (the Maps stand-in keeps them). */
    private static List<Marker> markers(GoogleMap map) {
        // A copy is returned; a null map gives an empty list, so wait conditions can poll before
        // the map exists.
        return map == null ? new ArrayList<>() : new ArrayList<>((List<Marker>) ReflectionHelpers.callInstanceMethod(map, "getMarkers"));
    }

    /** The markers on the map on screen. */
    private static List<Marker> markers(Activity activity) {
        // Only a MapView on screen counts, so a map hidden behind the list yields no markers.
        return markers(map(activity.getWindow().getDecorView(), true));
    }

    /**
     * Positions follow the order of the on-screen markers.
     */
    private static List<LatLng> positions(Activity activity) {
        List<LatLng> positions = new ArrayList<>();
        for (Marker marker : markers(activity)) {
            positions.add(marker.getPosition());
        }
        return positions;
    }

    private static boolean shows(Activity activity, String text) {
        // find returns null when no view under the decor view shows the text.
        return AppDriver.find(activity.getWindow().getDecorView(), text) != null;
    }

    /** Touches the screen in the middle of the text shown, as a finger would. */
    private static void tap(Activity activity, String text) {
        View view = AppDriver.find(activity.getWindow().getDecorView(), text);
        // On failure, the message lists every text on screen to show what was there instead.
        assertTrue("no \"" + text + "\" on screen: " + AppDriver.texts(activity), view != null);
        touch(activity, view);
    }

    private static void tap(View view) {
        // getRootView is the root of the view's own window, so views inside a dialog get their
        // touch from the dialog.
        touch(view.getRootView(), view);
    }

    private static void touch(Activity activity, View view) {
        touch(activity.getWindow().getDecorView(), view);
    }

    /** A finger's tap in the middle of the part of the view on screen, dispatched from the window's root. */
    private static void touch(View root, View view) {
        Rect shown = new Rect();
        // The rect is clipped to the visible part, so a view spanning x 0 to 200 with only 100 to
        // 200 shown is tapped at x 150.
        view.getGlobalVisibleRect(shown);
        float x = shown.exactCenterX();
        float y = shown.exactCenterY();
        long down = SystemClock.uptimeMillis();
        // Down and up come 50 ms apart at the same point, short enough to count as a click and not
        // a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs 600 ms of frames so the click's effects, such as a fragment change, can start.
        AppDriver.frames(root, 600);
    }

    /** Drags the seek bar's thumb to the step given and lets go. */
    private static void slide(Activity activity, SeekBar seekBar, int step) {
        int[] at = new int[2];
        seekBar.getLocationInWindow(at);
        // The thumb position is linear in progress across the track. Example: width 500 with 16
        // padding on each side gives a track of 468; progress 2 of max 4 starts 16 + 234 from the
        // left edge, and step 3 ends at 16 + 351.
        float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        float from = at[0] + seekBar.getPaddingLeft() + track * seekBar.getProgress() / seekBar.getMax();
        float to = at[0] + seekBar.getPaddingLeft() + track * step / seekBar.getMax();
        float y = at[1] + seekBar.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        // A midway move before the final one makes the seek bar see a drag rather than a jump.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_MOVE, to, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, to, y, 0));
        // Lets the release and the filter change it triggers run.
        AppDriver.frames(activity, 300);
    }

    /** Holds a finger on the view until the deal menu opens, slides to the item and lets go. */
    private static void dealMenu(Activity activity, View view, int itemId) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger stays down for 1500 ms of frames with no up event, long enough for the deal
        // menu to open.
        AppDriver.frames(activity, 1500);
        View item = root.findViewById(itemId);
        // getX and getY are relative to the item's parent, so adding the container's window
        // position gives the item's centre in window coordinates.
        root.findViewById(R.id.DealMenu_Container).getLocationInWindow(at);
        float itemX = at[0] + item.getX() + item.getWidth() / 2f;
        float itemY = at[1] + item.getY() + item.getHeight() / 2f;
        // The move and the release reuse the original down time, so they continue the same gesture
        // that opened the menu.
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, itemX, itemY, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, itemX, itemY, 0));
        // Lets the menu action, such as a favourite change, be sent before the caller starts
        // waiting on the server.
        AppDriver.frames(activity, 600);
    }
}
