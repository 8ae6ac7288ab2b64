/*
 * Hosts the app's main screen: a drawer menu, a toolbar and one container where every chosen
 * screen is pushed as a fragment. Requests from the hosted fragments, drawer items, intent extras
 * and URLs all end in the same chosen-screen methods, which either add a fragment or start another
 * activity. The outclick, in-store coupon and intro activities are started for a result, and
 * onActivityResult sends their answers back into those methods. The drawer depends on the
 * application information, which starts as a default instance and is replaced on the UI thread
 * once the provider answers. onCreate must run before the drawer is used, and onStart adds the
 * deals home before any routed screen so that screen sits on top of it.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.EditText;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.SpecialEvent;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.helpers.helpers.NumberHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsParentFragment;
import com.valmevia.shopathome.shopathome.fragments.CashBackHistoryDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.CashBackHistoryFragment;
import com.valmevia.shopathome.shopathome.fragments.CombinedGuidelinesDialogFragment;
import com.valmevia.shopathome.shopathome.fragments.ContactUsFragment;
import com.valmevia.shopathome.shopathome.fragments.CouponSearchFragment;
import com.valmevia.shopathome.shopathome.fragments.DealTypeDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.DebugFragment;
import com.valmevia.shopathome.shopathome.fragments.ForYouFragment;
import com.valmevia.shopathome.shopathome.fragments.HowItWorksFragment;
import com.valmevia.shopathome.shopathome.fragments.InStoreDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.LocalDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.MallFragment;
import com.valmevia.shopathome.shopathome.fragments.MyProfileFragment;
import com.valmevia.shopathome.shopathome.fragments.PopularStoresFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardSelectedFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentLarge;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.SettingsFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.shopathome.interfaces.BigFlashDealChoosable;
import com.valmevia.shopathome.shopathome.interfaces.ChanceGameChoosable;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardOutclickable;
import com.valmevia.shopathome.shopathome.interfaces.CommunityRewardSelectable;
import com.valmevia.shopathome.shopathome.interfaces.DialogFragmentDismissable;
import com.valmevia.shopathome.shopathome.interfaces.ForYouChoosable;
import com.valmevia.shopathome.shopathome.interfaces.LocalDealsChosable;
import com.valmevia.shopathome.shopathome.interfaces.NavigationDrawerOpenRequestable;
import com.valmevia.shopathome.shopathome.interfaces.RewardsAvailableChoosable;
import com.valmevia.shopathome.shopathome.interfaces.SpecialEventChoosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.models.CouponsApplicationInformation;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.shopathome.viewmodels.DealItemViewModel;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;
import com.valmevia.shopathome.utilities.interfaces.AuthenticationRequirable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.EnumSet;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The main screen, for phones (MainActivitySmall) and tablets (MainActivityLarge): a toolbar, a
 * navigation drawer and the primary fragment container. Every "chosen" request of the hosted
 * fragments opens its screen here, the extras forwarded by the splash, a push or a geofence
 * notification (key_destination_code with a PageCode_* value, or key_initial_url) are routed to
 * their screens, and URLs open the native screen of their site area, the merchant browser
 * (OutclickActivity) for shop, outclick and outside pages, or a web view. The deals home is the
 * first screen and stays at the bottom of the back stack.
 */
public abstract class AbstractMainActivity extends BaseActivity
    implements
        ChanceGameChoosable,
        CommunityRewardOutclickable,
        CommunityRewardSelectable,
        DialogFragmentDismissable,
        ForYouChoosable,
        LocalDealsChosable,
        NavigationDrawerOpenRequestable,
        RewardsAvailableChoosable,
        SpecialEventChoosable,
        CashBackHistoryFragment.CashBackHistoryFragmentListener,
        CombinedGuidelinesDialogFragment.CombinedGuidelinesDialogFragmentListener,
        ContactUsFragment.ContactUsFragmentListener,
        CouponSearchFragment.CouponSearchFragmentListener,
        DealTypeDetailFragment.DealTypeDetailFragmentListener,
        DealsFragment.DealsFragmentListener,
        DebugFragment.DebugFragmentListener,
        ForYouFragment.ForYouFragmentListener,
        HowItWorksFragment.HowItWorksFragmentListener,
        InStoreDealDetailFragment.InStoreDealDetailFragmentListener,
        LocalDealsFragment.LocalDealsFragmentListener,
        MallFragment.MallFragmentListener,
        MyProfileFragment.MyProfileFragmentListener,
        PopularStoresFragment.PopularStoresFragmentListener,
        SettingsFragment.SettingsFragmentListener,
        StoreFragment.StoreFragmentListener {

    /**
     * These three codes tag the activities started for a result, so each answer reaches its own
     * branch in onActivityResult; the values must differ from each other.
     */
    private static final int REQUEST_CODE_OUTCLICK = 7311;
    private static final int REQUEST_CODE_IN_STORE_COUPON = 7312;
    private static final int REQUEST_CODE_INTRO = 7313;

    /**
     * Starts as a default instance so buildNavigationMenu can read special events and the chance
     * game before the provider has answered; it is replaced only by a non-null answer, and only on
     * the UI thread.
     */
    private CouponsApplicationInformation applicationInformation = new CouponsApplicationInformation();
    /**
     * Set in onCreate; onBackPressed checks it for null, but onRequestOpenNavigationDrawer does
     * not, so that call assumes onCreate has already run.
     */
    private DrawerLayout drawerLayout;
    /**
     * Connects the drawer to the toolbar's menu button; it is registered as a drawer listener so
     * the button's icon follows the drawer as it opens and closes.
     */
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView navigationView;

    /**
     * The main activity for this device: the tablet one when the resources are dual pane.
     */
    public static Intent createDeviceSpecificActivityIntent(Activity activity) {
        // The dual_pane boolean resource picks the class, so which main activity is used depends
        // on the resource qualifiers that apply to the device.
        return new Intent(activity, activity.getResources().getBoolean(R.bool.dual_pane) ? MainActivityLarge.class : MainActivitySmall.class);
    }

    /**
     * Fills the drawer: the main destinations, the special events and the chance game that the
     * application information names, sign-in and sign-up while signed out, and the debug screen
     * in debug builds.
     */
    private void buildNavigationMenu() {
        // Until onCreate has found the view, a call here does nothing; onCreate calls this method
        // again once the view is set.
        if (navigationView == null) { return; }
        Menu menu = navigationView.getMenu();
        // The menu is rebuilt from scratch each time it changes, after the application information
        // arrives or after sign-in changes, so clearing it first keeps items from appearing twice.
        menu.clear();
        menu.add(Menu.NONE, R.id.MainNavigation_Deals, Menu.NONE, R.string.label_deals);
        menu.add(Menu.NONE, R.id.MainNavigation_ForYou, Menu.NONE, R.string.label_for_you);
        menu.add(Menu.NONE, R.id.MainNavigation_BigFlashDeals, Menu.NONE, R.string.label_big_flash_deals_button);
        menu.add(Menu.NONE, R.id.MainNavigation_PopularStores, Menu.NONE, R.string.label_main_popular_stores);
        menu.add(Menu.NONE, R.id.MainNavigation_LocalDeals, Menu.NONE, R.string.label_local);
        menu.add(Menu.NONE, R.id.MainNavigation_Search, Menu.NONE, R.string.label_search_button);
        // Each special event becomes an item in the MainNavigation_SpecialEvent group, with the
        // event id as the item id. For example, an event with id 12 becomes item 12 of that group,
        // and choosing it calls onSpecialEventChosen(12, turquoise). Null events and ids below 1
        // are skipped.
        for (SpecialEvent specialEvent : applicationInformation.getSpecialEvents().getEvents()) {
            if (specialEvent != null && specialEvent.getSpecialEventId() > 0) {
                menu.add(R.id.MainNavigation_SpecialEvent, specialEvent.getSpecialEventId(), Menu.NONE, specialEvent.getName());
            }
        }
        // The chance game appears only when the campaign id is positive. A blank title from the
        // server falls back to the label_main_chance_game string.
        if (applicationInformation.getChanceGameCampaignId() > 0) {
            menu.add(Menu.NONE, R.id.MainNavigation_ChanceGame, Menu.NONE,
                    TextHelper.isNullOrWhitespace(applicationInformation.getChanceGameTitle()) ? getString(R.string.label_main_chance_game) : applicationInformation.getChanceGameTitle());
        }
        menu.add(Menu.NONE, R.id.MainNavigation_SavedDeals, Menu.NONE, R.string.label_saved_deals_button);
        menu.add(Menu.NONE, R.id.MainNavigation_FavoriteStores, Menu.NONE, R.string.label_favorite_stores);
        menu.add(Menu.NONE, R.id.MainNavigation_CashBack, Menu.NONE, R.string.label_cash_back);
        menu.add(Menu.NONE, R.id.MainNavigation_Rewards, Menu.NONE, R.string.label_rewards);
        menu.add(Menu.NONE, R.id.MainNavigation_RewardsSaved, Menu.NONE, R.string.label_main_saved_rewards);
        menu.add(Menu.NONE, R.id.MainNavigation_RewardsShare, Menu.NONE, R.string.label_share_a_gift_card_button);
        menu.add(Menu.NONE, R.id.MainNavigation_MyProfile, Menu.NONE, R.string.label_main_my_profile);
        menu.add(Menu.NONE, R.id.MainNavigation_HowItWorks, Menu.NONE, R.string.label_how_it_works);
        menu.add(Menu.NONE, R.id.MainNavigation_Settings, Menu.NONE, R.string.label_settings_button);
        // Sign-in and sign-up appear only while signed out; onAuthenticationChanged rebuilds the
        // menu so they appear or disappear when the state changes.
        if (!AuthenticationProvider.isAuthenticated(this)) {
            menu.add(Menu.NONE, R.id.MainNavigation_LogIn, Menu.NONE, R.string.label_log_in_button);
            menu.add(Menu.NONE, R.id.MainNavigation_SignUp, Menu.NONE, R.string.label_sign_up_button);
        }
        if (PackageHelper.isDebugBuild(this)) {
            menu.add(Menu.NONE, R.id.MainNavigation_Debug, Menu.NONE, R.string.label_debug_button);
        }
    }

    /**
     * Returns to the bottom of the back stack, the first screen.
     */
    private void clearBackStack() {
        // When nothing has been pushed, the pop is skipped. A null name with
        // POP_BACK_STACK_INCLUSIVE pops every entry. It runs at once, so a caller such as
        // onStoreChosen that adds a screen right after pushes it onto the first screen.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * An extra as an int, whether it was put as a number or, as the notifications do, as text.
     */
    private int getIntExtra(Intent intent, int keyResId) {
        // Bundle.get reads the extra whatever its type, and its text is then parsed. An Integer 42
        // or the string "42" both give 42, while a missing extra or text such as "abc" gives 0.
        Object value = (intent.getExtras() != null) ? intent.getExtras().get(getString(keyResId)) : null;
        return (value != null) ? NumberHelper.parseIntWithDefault(value.toString().trim(), 0) : 0;
    }

    /**
     * The first number after the given path in the URL, or 0 when the path or a number is missing.
     */
    private int getIdInUrl(String url, int pathResId) {
        // Both the path and the URL are lower-cased with Locale.US, so the match ignores case
        // without the casing rules of the user's locale. Suppose the path is found at index 10 and
        // is 7 characters long: the search starts at 17, and in "1234/name" the first run of
        // digits, 1234, is the id.
        String path = getString(pathResId).toLowerCase(Locale.US);
        int index = url.toLowerCase(Locale.US).indexOf(path);
        // A blank path is refused, because indexOf of an empty string is 0 and would match any
        // URL.
        if (TextHelper.isNullOrWhitespace(path) || index < 0) { return 0; }
        Matcher matcher = Pattern.compile("\\d+").matcher(url.substring(index + path.length()));
        // A run of digits too long for an int fails to parse and gives 0, the same as no number at
        // all.
        return matcher.find() ? NumberHelper.parseIntWithDefault(matcher.group(), 0) : 0;
    }

    /**
     * The decoded text after the search path in a search URL.
     */
    private String getSearchPhraseInUrl(String url) {
        // When the search path is not in the URL, the phrase is empty and an empty search is
        // opened.
        String path = getString(R.string.url_search_merchant_text).toLowerCase(Locale.US);
        int index = url.toLowerCase(Locale.US).indexOf(path);
        String phrase = (index < 0) ? "" : url.substring(index + path.length());
        try {
            // Decoding turns "+" into a space and %xx escapes into characters, so
            // "red%20shoes+sale" gives "red shoes sale". A malformed escape throws
            // IllegalArgumentException, and in that case the raw text is shown as it was.
            return URLDecoder.decode(phrase, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return phrase;
        }
    }

    /**
     * Every screen this class pushes goes into this container, so getPrimaryFragment refers to the
     * top screen in it.
     */
    @Override
    protected int getPrimaryFragmentContainerId() {
        return R.id.MainView_FragmentContainer;
    }

    /**
     * The PageCode_* values are integer resources, and a destination code from an extra is
     * compared against them at run time.
     */
    private boolean isPageCode(int code, int pageCodeResId) {
        return code == getResources().getInteger(pageCodeResId);
    }

    /**
     * Shop, outclick and outside pages open in OutclickActivity, native site areas open their
     * screens, and the rest of the site opens in the web view.
     */
    @Override
    protected void loadURL(String url) {
        // A blank URL is ignored. The native overrides get the first chance at the URL and then
        // the site-area screens; if either one handles it, nothing is loaded.
        if (TextHelper.isNullOrWhitespace(url) || processUrlForNativeOverrides(url) || showScreenForUrl(url)) { return; }
        Fragment primaryFragment = getPrimaryFragment();
        // When a web view is already on top, the page loads into it with the custom headers, so
        // the back button can step through its history. Otherwise a new WebViewFragment is pushed
        // for the URL.
        if (primaryFragment instanceof WebViewFragment && !((WebViewFragment) primaryFragment).isWebViewNull()) {
            WebView webView = ((WebViewFragment) primaryFragment).getWebView();
            setWebViewOptionsBeforeLoad(webView, url);
            webView.loadUrl(url, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(this, getResources().getBoolean(R.bool.dual_pane)));
        } else {
            addFragment(WebViewFragment.getInstance(url), getPrimaryFragmentContainerId());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or one without data has nothing to route. super runs first so the
        // base class still sees every result.
        if (resultCode != RESULT_OK || data == null) { return; }
        if (requestCode == REQUEST_CODE_OUTCLICK) {
            // The merchant browser can send back a URL, which goes through loadURL's routing
            // again, or a store to open. A missing response type counts as NONE, so nothing
            // happens.
            int responseType = data.getIntExtra(OutclickActivity.INTENT_RESPONSE_KEY_RESPONSE_TYPE, OutclickActivity.INTENT_RESPONSE_TYPE_NONE);
            if (responseType == OutclickActivity.INTENT_RESPONSE_TYPE_URL) {
                loadURL(data.getStringExtra(OutclickActivity.INTENT_RESPONSE_KEY_URL));
            } else if (responseType == OutclickActivity.INTENT_RESPONSE_TYPE_STORE) {
                // The display type is read back from a serializable extra; when that extra is
                // missing, onStoreChosen receives null and does not clear the back stack.
                onStoreChosen(data.getIntExtra(OutclickActivity.INTENT_RESPONSE_KEY_MERCHANT_ID, 0), data.getIntExtra(OutclickActivity.INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID, 0),
                        data.getIntExtra(OutclickActivity.INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID, 0), (StoreChoosable.StoreDisplayType) data.getSerializableExtra(OutclickActivity.INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE));
            }
        } else if (requestCode == REQUEST_CODE_IN_STORE_COUPON) {
            // The in-store coupon screen can send back a store, an online deal chosen from it, or
            // a request to show the saved deals.
            int responseType = data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_RESPONSE_TYPE, InStoreCouponActivity.INTENT_RESPONSE_TYPE_NONE);
            if (responseType == InStoreCouponActivity.INTENT_RESPONSE_TYPE_STORE) {
                onStoreChosen(data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_MERCHANT_ID, 0), data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_MERCHANT_LOCATION_ID, 0),
                        data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_MERCHANT_SOURCE_ID, 0), (StoreChoosable.StoreDisplayType) data.getSerializableExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_STORE_DISPLAY_TYPE));
            } else if (responseType == InStoreCouponActivity.INTENT_RESPONSE_TYPE_CHOSEN_DEAL) {
                onOnlineDealChosen(data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_MERCHANT_ID, 0), data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_COUPON_TYPE, 0),
                        data.getIntExtra(InStoreCouponActivity.INTENT_RESPONSE_KEY_COUPON_ID, 0));
            } else if (responseType == InStoreCouponActivity.INTENT_RESPONSE_TYPE_SAVED_DEAL) {
                onSavedDealsChosen();
            }
        } else if (requestCode == REQUEST_CODE_INTRO
                && data.getIntExtra(IntroActivity.INTENT_RESPONSE_KEY_RESPONSE_TYPE, IntroActivity.INTENT_RESPONSE_TYPE_NONE) == IntroActivity.INTENT_RESPONSE_TYPE_CHANCE_GAME) {
            // The game starts only when the intro answers with the chance-game type; the campaign
            // id is passed back as the response id.
            startActivity(new Intent(this, ChanceGameActivity.class)
                    .putExtra(ChanceGameActivity.INTENT_EXTRA_CHANCE_GAME_CAMPAIGN_ID, data.getIntExtra(IntroActivity.INTENT_RESPONSE_KEY_RESPONSE_ID, 0)));
        }
    }

    /**
     * Signed out, a screen that needs sign-in gives way to the first screen.
     */
    @Override
    public void onAuthenticationChanged(boolean isAuthenticated) {
        super.onAuthenticationChanged(isAuthenticated);
        // Rebuilding the menu shows or hides the sign-in and sign-up items for the new state.
        buildNavigationMenu();
        // The back stack is cleared only when the top screen requires sign-in and the activity is
        // not finishing, so no fragment transaction runs while it is being torn down.
        if (!isAuthenticated && !isFinishing() && getPrimaryFragment() instanceof AuthenticationRequirable) {
            clearBackStack();
        }
    }

    /**
     * Back closes the drawer, then goes back in the web view's history, then pops the screens.
     */
    @Override
    public void onBackPressed() {
        Fragment primaryFragment = getPrimaryFragment();
        // Each press does exactly one of these three things, in this order, so a web view's
        // history is only used once the drawer is closed.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (primaryFragment instanceof WebViewFragment && !((WebViewFragment) primaryFragment).isWebViewNull() && ((WebViewFragment) primaryFragment).getWebView().canGoBack()) {
            ((WebViewFragment) primaryFragment).getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCashBackHistoryChosen() {
        // Like several of the methods below, this pushes the screen only when it is not already on
        // top, so choosing it twice does not stack two copies.
        if (!(getPrimaryFragment() instanceof CashBackHistoryFragment)) {
            addFragment(CashBackHistoryFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onCashBackPaymentChosen(int paymentId) {
        // A payment detail is always pushed, even over another one, because each detail shows a
        // different payment.
        addFragment(CashBackHistoryDetailFragment.getInstance(paymentId), getPrimaryFragmentContainerId());
    }

    /**
     * The chance game opens on its intro; playing from there starts the game.
     */
    @Override
    public void onChanceGameChosen(int campaignId) {
        // A campaign id below 1 is ignored. The intro is started for a result so that
        // onActivityResult can start the game when the user chooses to play.
        if (campaignId > 0) {
            startActivityForResult(new Intent(this, IntroActivity.class)
                    .putExtra(IntroActivity.INTENT_EXTRA_NATIVE_INTRO_TYPE, IntroActivity.NativeIntroType.ChanceGame)
                    .putExtra(IntroActivity.INTENT_EXTRA_NATIVE_INTRO_ID, campaignId), REQUEST_CODE_INTRO);
        }
    }

    @Override
    public void onCommunityRewardSelected(CommunityReward reward) {
        addFragment(RewardSelectedFragment.getInstance(reward), getPrimaryFragmentContainerId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and before the spinner id is
        // registered.
        setContentView(R.layout.main_view);
        setProgressSpinnerViewId(R.id.MainView_ProgressSpinner);

        drawerLayout = (DrawerLayout) findViewById(R.id.MainView_DrawerLayout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, (Toolbar) findViewById(R.id.MainView_Toolbar), R.string.label_main_drawer_open, R.string.label_main_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState makes the toolbar's button match the drawer's current state, for example after
        // the activity is created again.
        drawerToggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.MainView_NavigationView);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // The drawer closes before the item acts. Returning false leaves no item marked as
                // selected, so the drawer shows no current screen.
                drawerLayout.closeDrawer(GravityCompat.START);
                onNavigationItemChosen(item);
                return false;
            }
        });
        // The first build uses the default application information, so the fixed items show at
        // once and the event and game items are added when the answer arrives.
        buildNavigationMenu();

        // The special events and the chance game in the drawer come from the application
        // information, which the splash has usually cached already.
        HomePageProvider.getApplicationInformation(this, CouponsApplicationInformation.class, new TypedCompletable<CouponsApplicationInformation>() {
            @Override
            public void onComplete(final CouponsApplicationInformation information) {
                // The callback may arrive on any thread, and menus must be changed on the UI
                // thread. A null answer keeps the current information and menu.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (information != null) {
                            applicationInformation = information;
                            buildNavigationMenu();
                        }
                    }
                });
            }
        });
    }

    /**
     * Intentionally empty; clip changes need no work here.
     */
    @Override
    public void onDealClipAction(int couponType, int couponId, boolean clipped) {
        // The screens that show clipped deals reload themselves.
    }

    @Override
    public void onDealTypeChosen(DealItemViewModel selectedDealTypeModel) {
        addFragment(DealTypeDetailFragment.getInstance(selectedDealTypeModel), getPrimaryFragmentContainerId());
    }

    @Override
    public void onDealsChosen() {
        if (!(getPrimaryFragment() instanceof DealsFragment)) {
            addFragment(DealsFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onDismissDialogFragmentRequested(DialogFragment dialog) {
        // A null dialog is ignored.
        if (dialog != null) { dialog.dismiss(); }
    }

    @Override
    public void onFavoriteStoresChosen() {
        // When the For You screen is already on top, it switches to its own favourites view
        // instead of another copy being pushed. onSavedDealsChosen works the same way for clipped
        // deals.
        if (getPrimaryFragment() instanceof ForYouFragment) {
            ((ForYouFragment) getPrimaryFragment()).onFavoriteStoresChosen();
        } else {
            addFragment(ForYouFragment.getInstance(ForYouFragment.FOR_YOU_DISPLAY_TYPE_FAVORITE_STORES), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onForYouChosen() {
        if (!(getPrimaryFragment() instanceof ForYouFragment)) {
            addFragment(ForYouFragment.getInstance(ForYouFragment.FOR_YOU_DISPLAY_TYPE_RECOMMENDED), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onHowItWorksChosen() {
        if (!(getPrimaryFragment() instanceof HowItWorksFragment)) {
            addFragment(HowItWorksFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onInStoreDealChosen(String referrer, int couponId, int merchantId) {
        // Deals chosen without a location or source pass 0 for both.
        onInStoreDealChosen(referrer, couponId, merchantId, 0, 0);
    }

    /**
     * The deal rows pass the referring page code, the coupon, merchant, location and source ids.
     */
    @Override
    public void onInStoreDealChosen(String referrer, int couponId, int merchantId, int merchantLocationId, int merchantSourceId) {
        // The fragment takes its arguments in a different order from this method: source id, then
        // the default map radius from resources, then location id.
        addFragment(InStoreDealDetailFragment.getInstance(referrer, couponId, merchantId, merchantSourceId, getResources().getInteger(R.integer.DefaultMapRadius), merchantLocationId),
                getPrimaryFragmentContainerId());
    }

    /**
     * "Use" on an in-store deal shows the coupon to present at the till.
     */
    @Override
    public void onInStoreDealViewed(String pageCode, int inStoreCouponId, int merchantId, int merchantSourceId) {
        // The viewer's extras use these literal keys, not the key_* string resources used
        // elsewhere in this class.
        startActivity(new Intent(this, InStoreDealViewerActivity.class)
                .putExtra("referrer", pageCode)
                .putExtra("inStoreCouponId", inStoreCouponId)
                .putExtra("merchantId", merchantId)
                .putExtra("merchantSourceId", merchantSourceId));
    }

    @Override
    public void onLocalDealsChosen(LocalDealsFragment.LocalDealsDisplayType displayType) {
        // The radius comes from the DefaultMapRadius integer resource. This screen is always
        // pushed, even when local deals are already on top.
        addFragment(LocalDealsFragment.getInstance(getResources().getInteger(R.integer.DefaultMapRadius), displayType), getPrimaryFragmentContainerId());
    }

    @Override
    public void onMallChosen(String referrer, int mallId) {
        addFragment(MallFragment.getInstance(mallId, referrer), getPrimaryFragmentContainerId());
    }

    @Override
    public void onMerchantFavoriteAction(int merchantId, boolean favorited) {
        // The screens that show favourite stores reload themselves.
    }

    @Override
    public void onMyProfileChosen() {
        if (!(getPrimaryFragment() instanceof MyProfileFragment)) {
            addFragment(MyProfileFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    private void onNavigationItemChosen(MenuItem item) {
        // The group is checked first, because an event's item id is its event id and could equal
        // one of the fixed item ids below.
        if (item.getGroupId() == R.id.MainNavigation_SpecialEvent) {
            onSpecialEventChosen(item.getItemId(), ResourcesHelper.getColor(this, R.color.sah_turquoise));
            return;
        }
        int itemId = item.getItemId();
        // Ids that match no branch, such as items from another menu, do nothing.
        if (itemId == R.id.MainNavigation_Deals) { onDealsChosen(); }
        else if (itemId == R.id.MainNavigation_ForYou) { onForYouChosen(); }
        else if (itemId == R.id.MainNavigation_BigFlashDeals) { onBigFlashDealsChosen(); }
        else if (itemId == R.id.MainNavigation_PopularStores) { onPopularStoresChosen(); }
        else if (itemId == R.id.MainNavigation_LocalDeals) { onLocalDealsChosen(LocalDealsFragment.LocalDealsDisplayType.Map); }
        else if (itemId == R.id.MainNavigation_Search) { showSearch(); }
        else if (itemId == R.id.MainNavigation_ChanceGame) { onChanceGameChosen(applicationInformation.getChanceGameCampaignId()); }
        else if (itemId == R.id.MainNavigation_SavedDeals) { onSavedDealsChosen(); }
        else if (itemId == R.id.MainNavigation_FavoriteStores) { onFavoriteStoresChosen(); }
        else if (itemId == R.id.MainNavigation_CashBack) { onCashBackHistoryChosen(); }
        else if (itemId == R.id.MainNavigation_Rewards) { onRewardsAvailableChosen(); }
        else if (itemId == R.id.MainNavigation_RewardsSaved) { showRewardsSaved(); }
        else if (itemId == R.id.MainNavigation_RewardsShare) { showRewardsShare(); }
        else if (itemId == R.id.MainNavigation_MyProfile) { onMyProfileChosen(); }
        else if (itemId == R.id.MainNavigation_HowItWorks) { onHowItWorksChosen(); }
        else if (itemId == R.id.MainNavigation_Settings) { showSettings(); }
        else if (itemId == R.id.MainNavigation_LogIn) { showSignIn(); }
        else if (itemId == R.id.MainNavigation_SignUp) { showSignUp(); }
        else if (itemId == R.id.MainNavigation_Debug) { addFragment(DebugFragment.getInstance(), getPrimaryFragmentContainerId()); }
    }

    /**
     * "Shop now" for a whole store: the merchant's shop page, without a coupon.
     */
    @Override
    public void onOutclickMerchant(int merchantId) {
        // Coupon type 0 and coupon id 0 ask for the merchant's page without a particular coupon.
        onOnlineDealChosen(merchantId, 0, 0);
    }

    /**
     * Shops at the reward's merchant; the merchant browser finds the reward by its ids.
     */
    @Override
    public void onOutclickReward(CommunityReward reward) {
        if (reward != null && reward.getMerchantId() > 0) {
            // These extras are put on this activity's own intent because startOutclick forwards
            // exactly these keys from it and then removes them, so they must be set before that
            // call. The merchant id is stored as text, and getIntExtra reads either form.
            getIntent().putExtra(getString(R.string.key_merchant_id), reward.getMerchantId() + "");
            getIntent().putExtra(getString(R.string.key_reward_id), reward.getId());
            getIntent().putExtra(getString(R.string.key_community_user_action_id), reward.getCommunityUserActionId());
            // The shop URL is built from the secure site base and the mid/sid format, with the
            // reward's merchant id and a source id of 0.
            startOutclick("https://" + getString(R.string.url_site_base_secure) + String.format(getString(R.string.url_shop_page_mid_sid), reward.getMerchantId(), 0));
        }
    }

    @Override
    public void onPopularStoresChosen() {
        if (!(getPrimaryFragment() instanceof PopularStoresFragment)) {
            addFragment(PopularStoresFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onRequestOpenNavigationDrawer() {
        // Unlike onBackPressed, this does not check drawerLayout for null.
        drawerLayout.openDrawer(GravityCompat.START);
    }

    @Override
    public void onSavedDealsChosen() {
        if (getPrimaryFragment() instanceof ForYouFragment) {
            ((ForYouFragment) getPrimaryFragment()).onSavedDealsChosen();
        } else {
            addFragment(ForYouFragment.getInstance(ForYouFragment.FOR_YOU_DISPLAY_TYPE_CLIPPED_DEALS), getPrimaryFragmentContainerId());
        }
    }

    @Override
    public void onSpecialEventChosen(int eventId, int eventBrandColor) {
        // A special event opens as a deal-type detail whose type is "SpecialEvent", with the event
        // id and the brand colour as its overlay.
        addFragment(DealTypeDetailFragment.getInstance(new DealItemViewModel().setDealType("SpecialEvent").setId(eventId).setOverlayColor(eventBrandColor)),
                getPrimaryFragmentContainerId());
    }

    /**
     * The deals home is put at the bottom of the back stack on the first start, and the screen
     * the intent asks for goes over it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // No primary fragment means a first start: the deals home goes in first, then the routed
        // screen goes over it. On later starts, routing runs only when one of the two extras is
        // present; routeIntentExtras removes them, so returning to the activity does not open that
        // screen again.
        if (getPrimaryFragment() == null) {
            addFragment(DealsFragment.getInstance(), getPrimaryFragmentContainerId(), false, null, true, null);
            routeIntentExtras();
        } else if (getIntent().hasExtra(getString(R.string.key_destination_code)) || getIntent().hasExtra(getString(R.string.key_initial_url))) {
            routeIntentExtras();
        }
    }

    @Override
    public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType displayType) {
        onStoreChosen(merchantId, 0, 0, displayType);
    }

    /**
     * The _ClearBackStack types go back to the first screen before the store opens.
     */
    @Override
    public void onStoreChosen(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType displayType) {
        // Only the two _ClearBackStack types pop to the first screen; a null type does not.
        if (displayType == StoreChoosable.StoreDisplayType.InStore_ClearBackStack || displayType == StoreChoosable.StoreDisplayType.Online_ClearBackStack) {
            clearBackStack();
        }
        addFragment(StoreFragment.getInstance(merchantId, merchantLocationId, merchantSourceId, displayType), getPrimaryFragmentContainerId());
    }

    @Override
    public void requestCommunityReward(int merchantId, NetworkLoadableTypedCompletable<CommunityReward> completable) {
        getAvailableCommunityReward(this, merchantId, false, completable);
    }

    /**
     * Opens the screen that the forwarded extras ask for: key_initial_url, or key_destination_code
     * with the ids that the destination needs. The extras are used once.
     */
    private void routeIntentExtras() {
        // Every value is read before the extras are removed, because the removal below deletes
        // them from the same intent.
        Intent intent = getIntent();
        String initialUrl = intent.getStringExtra(getString(R.string.key_initial_url));
        int destinationCode = getIntExtra(intent, R.string.key_destination_code);
        int subDestinationCode = getIntExtra(intent, R.string.key_sub_destination_code);
        int merchantId = getIntExtra(intent, R.string.key_merchant_id);
        int specialId = getIntExtra(intent, R.string.key_special_id);
        int mallId = getIntExtra(intent, R.string.key_mall_id);
        int genericId = getIntExtra(intent, R.string.key_generic_id);
        // The generic id is also kept as raw text, because the coupon search destination uses it
        // as the search phrase rather than a number.
        String genericText = (intent.getExtras() != null && intent.getExtras().get(getString(R.string.key_generic_id)) != null) ? intent.getExtras().get(getString(R.string.key_generic_id)).toString() : "";
        // The routing extras are removed so that a later onStart does not route again. The coupon
        // type, reward and user action ids stay on the intent for startOutclick to forward.
        PackageHelper.removeIntentExtras(intent, getString(R.string.key_initial_url), getString(R.string.key_destination_code), getString(R.string.key_sub_destination_code),
                getString(R.string.key_merchant_id), getString(R.string.key_special_id), getString(R.string.key_mall_id), getString(R.string.key_generic_id));

        // An initial URL takes precedence over a destination code; a destination code of 0 means
        // there is nothing to route.
        if (!TextHelper.isNullOrWhitespace(initialUrl)) {
            loadURL(initialUrl);
        } else if (destinationCode != 0) {
            showDestination(destinationCode, subDestinationCode, merchantId, specialId, mallId, genericId, genericText);
        }
    }

    /**
     * Applied before the web view loads each page of the site.
     */
    protected void setWebViewOptionsBeforeLoad(WebView webView, String url) {
        // Zoom is turned off for every page loaded here. The method is protected, so a subclass
        // can override it to change the options.
        if (webView != null) {
            webView.getSettings().setSupportZoom(false);
        }
    }

    /**
     * The main screen installs its own toolbar, with the drawer toggle in it.
     */
    @Override
    protected void setupActionBar() {
        // The toolbar is installed as the action bar before super runs, so the base setup applies
        // to this toolbar.
        Toolbar toolbar = (Toolbar) findViewById(R.id.MainView_Toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        super.setupActionBar();
    }

    private void showBigFlashDeal(int bigFlashDealId) {
        // A host that implements BigFlashDealChoosable opens the deal itself; any other host
        // pushes the flash deals screen on that deal.
        if (this instanceof BigFlashDealChoosable) {
            ((BigFlashDealChoosable) this).onBigFlashDealChosen(bigFlashDealId);
        } else {
            addFragment(BigFlashDealsParentFragment.getInstance(bigFlashDealId), getPrimaryFragmentContainerId());
        }
    }

    /**
     * Opens the screen of a PageCode_* destination.
     */
    private void showDestination(int code, int subCode, int merchantId, int specialId, int mallId, int genericId, String genericText) {
        // Destinations that need an id do nothing when the id is below 1, except where a list
        // screen stands in. For example, Payment_Details with generic id 57 opens payment 57, and
        // with 0 it opens the cash back history.
        if (isPageCode(code, R.integer.PageCode_Store) || isPageCode(code, R.integer.PageCode_Outclick_Deals)) {
            if (merchantId > 0) { onStoreChosen(merchantId, StoreChoosable.StoreDisplayType.Online); }
        } else if (isPageCode(code, R.integer.PageCode_Outclick_Interstitial)) {
            if (merchantId > 0) { onOnlineDealChosen(merchantId, 0, specialId); }
        } else if (isPageCode(code, R.integer.PageCode_For_You)) {
            addFragment(ForYouFragment.getInstance(subCode), getPrimaryFragmentContainerId());
        } else if (isPageCode(code, R.integer.PageCode_RecommendedDeals)) {
            onForYouChosen();
        } else if (isPageCode(code, R.integer.PageCode_Favorite_Stores)) {
            onFavoriteStoresChosen();
        } else if (isPageCode(code, R.integer.PageCode_SavedCouponsAll)) {
            onSavedDealsChosen();
        } else if (isPageCode(code, R.integer.PageCode_History_Cash_Back)) {
            onCashBackHistoryChosen();
        } else if (isPageCode(code, R.integer.PageCode_Payment_Details)) {
            if (genericId > 0) { onCashBackPaymentChosen(genericId); } else { onCashBackHistoryChosen(); }
        } else if (isPageCode(code, R.integer.PageCode_BigFlashDealMultipleDeals)) {
            onBigFlashDealsChosen();
        } else if (isPageCode(code, R.integer.PageCode_BigFlashDealIndividualDeal)) {
            if (genericId > 0) { showBigFlashDeal(genericId); } else { onBigFlashDealsChosen(); }
        } else if (isPageCode(code, R.integer.PageCode_Special_Event)) {
            if (genericId > 0) { onSpecialEventChosen(genericId, ResourcesHelper.getColor(this, R.color.sah_turquoise)); }
        } else if (isPageCode(code, R.integer.PageCode_Mall)) {
            // The destination code itself, as text, is passed as the referrer, as it is for the
            // in-store detail and viewer below.
            if (mallId > 0) { onMallChosen(code + "", mallId); }
        } else if (isPageCode(code, R.integer.PageCode_InStoreCouponInterstitial)) {
            if (specialId > 0) { startInStoreCoupon(R.string.key_special_id, specialId); }
        } else if (isPageCode(code, R.integer.PageCode_InStoreCouponMultipleDeals)) {
            if (merchantId > 0) { startInStoreCoupon(R.string.key_merchant_id, merchantId); }
        } else if (isPageCode(code, R.integer.PageCode_InStoreCouponDetail)) {
            if (specialId > 0) { onInStoreDealChosen(code + "", specialId, merchantId); }
        } else if (isPageCode(code, R.integer.PageCode_InStoreCouponViewer)) {
            if (specialId > 0) { onInStoreDealViewed(code + "", specialId, merchantId, 0); }
        } else if (isPageCode(code, R.integer.PageCode_Nearby_Map)) {
            onLocalDealsChosen(LocalDealsFragment.LocalDealsDisplayType.Map);
        } else if (isPageCode(code, R.integer.PageCode_Nearby_List)) {
            onLocalDealsChosen(LocalDealsFragment.LocalDealsDisplayType.List);
        } else if (isPageCode(code, R.integer.PageCode_Popular_Stores)) {
            onPopularStoresChosen();
        } else if (isPageCode(code, R.integer.PageCode_Coupon_Search)) {
            addFragment(CouponSearchFragment.getInstance(genericText), getPrimaryFragmentContainerId());
        } else if (isPageCode(code, R.integer.PageCode_Settings)) {
            showSettings();
        } else if (isPageCode(code, R.integer.PageCode_HowItWorks)) {
            onHowItWorksChosen();
        } else if (isPageCode(code, R.integer.PageCode_Contact_Us)) {
            addFragment(ContactUsFragment.getInstance(), getPrimaryFragmentContainerId());
        } else if (isPageCode(code, R.integer.PageCode_MyProfile_Update)) {
            onMyProfileChosen();
        } else if (isPageCode(code, R.integer.PageCode_Rewards_Available) || isPageCode(code, R.integer.PageCode_Reward_Selected)) {
            onRewardsAvailableChosen();
        } else if (isPageCode(code, R.integer.PageCode_Rewards_Saved)) {
            showRewardsSaved();
        } else if (isPageCode(code, R.integer.PageCode_Rewards_Share)) {
            showRewardsShare();
        } else if (isPageCode(code, R.integer.PageCode_Chance_Game) || isPageCode(code, R.integer.PageCode_Chance_Game_Intro)) {
            // A missing generic id falls back to the campaign in the application information; if
            // that is not positive either, onChanceGameChosen does nothing.
            onChanceGameChosen(genericId > 0 ? genericId : applicationInformation.getChanceGameCampaignId());
        }
    }

    private void showRewardsSaved() {
        // The phone and tablet versions are told apart by whether this activity implements the
        // small fragment's listener.
        if (this instanceof RewardsSavedFragmentSmall.RewardsSavedFragmentSmallListener) {
            addFragment(RewardsSavedFragmentSmall.getInstance(), getPrimaryFragmentContainerId());
        } else {
            addFragment(RewardsSavedFragmentLarge.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    /**
     * Sharing gift cards uses the phone's rewards list; a host without it shows the rewards.
     */
    private void showRewardsShare() {
        if (this instanceof RewardsAvailableFragmentSmall.RewardsAvailableFragmentSmallListener) {
            addFragment(RewardsAvailableFragmentSmall.getInstance(true, 0), getPrimaryFragmentContainerId());
        } else {
            onRewardsAvailableChosen();
        }
    }

    /**
     * Returns whether the URL's site area has its own screen, and opens it.
     */
    private boolean showScreenForUrl(String url) {
        // A URL can belong to several site areas at once, so the order of the branches decides
        // which area wins. Shop, outclick and outside pages are checked first.
        EnumSet<SiteArea> siteAreas = Utilities.getSiteAreasForUrl(this, url);
        int id;
        if (siteAreas.contains(SiteArea.ShopPage) || siteAreas.contains(SiteArea.OutclickRedirect) || siteAreas.contains(SiteArea.Outclicked)) {
            startOutclick(url);
        } else if (siteAreas.contains(SiteArea.CouponSearch)) {
            addFragment(CouponSearchFragment.getInstance(getSearchPhraseInUrl(url)), getPrimaryFragmentContainerId());
        } else if (siteAreas.contains(SiteArea.ContactUs)) {
            addFragment(ContactUsFragment.getInstance(), getPrimaryFragmentContainerId());
        } else if (siteAreas.contains(SiteArea.FAQs) || siteAreas.contains(SiteArea.TermsAndConditions) || siteAreas.contains(SiteArea.PrivacyPolicy) || siteAreas.contains(SiteArea.NoticeToEndUser)) {
            // Help and legal pages report not handled, so loadURL and the web view callback show
            // them in the web view.
            return false;
        } else if (siteAreas.contains(SiteArea.Settings)) {
            showSettings();
        } else if (siteAreas.contains(SiteArea.HistoryCashBack)) {
            onCashBackHistoryChosen();
        } else if (siteAreas.contains(SiteArea.SavedItems)) {
            onSavedDealsChosen();
        } else if (siteAreas.contains(SiteArea.FavoriteStores)) {
            onFavoriteStoresChosen();
        } else if (siteAreas.contains(SiteArea.BigFlashDealDetail)) {
            id = getIdInUrl(url, R.string.url_big_flash_deal_detail);
            if (id > 0) { showBigFlashDeal(id); } else { onBigFlashDealsChosen(); }
        } else if (siteAreas.contains(SiteArea.SingleSpecialEvent) && (id = getIdInUrl(url, R.string.url_special_event)) > 0) {
            onSpecialEventChosen(id, ResourcesHelper.getColor(this, R.color.sah_turquoise));
        } else if (siteAreas.contains(SiteArea.StorePage) && (id = getIdInUrl(url, R.string.url_store_page)) > 0) {
            onStoreChosen(id, StoreChoosable.StoreDisplayType.Online);
        } else if (siteAreas.contains(SiteArea.Mall) && (id = getIdInUrl(url, R.string.url_mall_page)) > 0) {
            onMallChosen("", id);
        } else if (siteAreas.contains(SiteArea.InStoreCouponInterstitial) && (id = getIdInUrl(url, R.string.url_instore_interstitial_page)) > 0) {
            startInStoreCoupon(R.string.key_special_id, id);
        } else if (siteAreas.contains(SiteArea.InStoreCouponMultipleDeals) && (id = getIdInUrl(url, R.string.url_instore_multiple_deals_page)) > 0) {
            startInStoreCoupon(R.string.key_merchant_id, id);
        } else if (siteAreas.contains(SiteArea.ForYou)) {
            onForYouChosen();
        } else if (siteAreas.contains(SiteArea.DailyDeals)) {
            onDealsChosen();
        } else if (siteAreas.contains(SiteArea.PopularStores)) {
            onPopularStoresChosen();
        } else {
            return false;
        }
        // Every branch that opened a screen or an activity reaches this line.
        return true;
    }

    /**
     * Asks for a search phrase and shows its results.
     */
    private void showSearch() {
        // The field is built in code; its text is read only when the search button is pressed, and
        // an empty phrase still opens the search screen.
        final EditText searchPhrase = new EditText(this);
        searchPhrase.setSingleLine(true);
        new AlertDialog.Builder(this)
                .setTitle(R.string.label_search_button)
                .setView(searchPhrase)
                .setPositiveButton(R.string.label_search_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        addFragment(CouponSearchFragment.getInstance(searchPhrase.getText().toString()), getPrimaryFragmentContainerId());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void showSettings() {
        if (!(getPrimaryFragment() instanceof SettingsFragment)) {
            addFragment(SettingsFragment.getInstance(), getPrimaryFragmentContainerId());
        }
    }

    /**
     * Coupons for use in a store: one coupon (key_special_id) or a merchant's list
     * (key_merchant_id).
     */
    private void startInStoreCoupon(int keyResId, int id) {
        // The key chosen decides what the coupon screen shows: one coupon for key_special_id, or a
        // merchant's list for key_merchant_id. It is started for a result so its answer is routed
        // in onActivityResult.
        startActivityForResult(new Intent(this, InStoreCouponActivity.class).putExtra(getString(keyResId), id), REQUEST_CODE_IN_STORE_COUPON);
    }

    /**
     * Opens the merchant browser on the URL, handing it the deal and reward ids this activity's
     * intent holds for it.
     */
    private void startOutclick(String url) {
        // Only these extras are copied to the merchant browser, each with the type it was stored
        // with.
        String[] keys = new String[] {
                getString(R.string.key_merchant_id),
                getString(R.string.key_special_id),
                getString(R.string.key_coupon_type),
                getString(R.string.key_generic_id),
                getString(R.string.key_reward_id),
                getString(R.string.key_community_user_action_id)
        };
        Intent outclickIntent = new Intent(this, OutclickActivity.class).putExtra(OutclickActivity.INTENT_EXTRA_OUTCLICK_URL, url);
        PackageHelper.forwardIntentExtras(getIntent(), outclickIntent, keys);
        // The keys are removed from this activity's intent once they have been forwarded, so a
        // later outclick does not carry the same deal or reward ids.
        PackageHelper.removeIntentExtras(getIntent(), keys);
        startActivityForResult(outclickIntent, REQUEST_CODE_OUTCLICK);
    }

    /**
     * A site page in the web view is titled with the page's own title.
     */
    @Override
    public void onWebViewPageFinished(WebView webView, String url) {
        super.onWebViewPageFinished(webView, url);
        // The title changes only when the web view screen is on top and the page has a non-blank
        // title.
        if (getPrimaryFragment() instanceof WebViewFragment && !TextHelper.isNullOrWhitespace(webView.getTitle())) {
            setActionBarTitle(webView.getTitle());
        }
    }

    /**
     * Links inside the web view go where loadURL sends them; pages of the site stay in it.
     */
    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView webView, String url) {
        // Links follow the same order as loadURL: native overrides first, then the site-area
        // screens. Pages on the mobile site or the portal are loaded here, with the same options
        // and custom headers, and reported as handled; any other URL returns false and is left to
        // the caller.
        if (processUrlForNativeOverrides(url) || showScreenForUrl(url)) { return true; }
        EnumSet<SiteArea> siteAreas = Utilities.getSiteAreasForUrl(this, url);
        if (siteAreas.contains(SiteArea.SAHMobile) || siteAreas.contains(SiteArea.SAHPortal)) {
            setWebViewOptionsBeforeLoad(webView, url);
            webView.loadUrl(url, com.valmevia.shopathome.datalayer.utilities.Utilities.getCustomHeaderMap(this, getResources().getBoolean(R.bool.dual_pane)));
            return true;
        }
        return false;
    }
}
