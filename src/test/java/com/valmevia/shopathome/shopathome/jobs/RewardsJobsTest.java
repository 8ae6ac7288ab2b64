/*
 * Drives the rewards screens end to end under Robolectric against the replacement server, with
 * each test starting from the seed state and a customer signed in. Tests act through AppDriver
 * (launch, drawer, until, frames, run), then check visible texts, dialogs and started intents
 * alongside the server's live maps read back with ReplacementServer.read, so a tap and its effect
 * on the server are checked together. Private helpers find rows in the rewards grid and saved
 * list, open saved rewards, get past the merchant browser's interstitial and play the chance game.
 * Most helpers wait with AppDriver.until before acting, because screens fill in after the action
 * that opened them returns.
 */
package com.valmevia.shopathome.shopathome.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dlazaro66.wheelindicatorview.WheelIndicatorItem;
import com.dlazaro66.wheelindicatorview.WheelIndicatorView;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.providers.AuthenticationProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.activities.MainActivityLarge;
import com.valmevia.shopathome.shopathome.activities.MainActivitySmall;
import com.valmevia.shopathome.shopathome.activities.SplashActivity;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryUnpaidViewBinding;
import com.valmevia.shopathome.shopathome.fragments.CashBackHistoryDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardSelectedFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentLarge;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.shopathome.views.ChanceGameScratchCover;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer;

/** Cash-back history, community rewards and the chance game, signed in as Jane. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class RewardsJobsTest {

    @Before
    public void signedIn() {
        // The seed reset comes before the sign-in, so every read of points, saved rewards or game
        // entries starts from the same server state, whatever an earlier test changed.
        AppDriver.serverInSeedState();
        AppDriver.signIn("jane@example.com", "Secret123");
    }

    /**
     * The drawer's cash back shows the unpaid purchases with the wheel of progress to the
     * payout and the legend, then the payments, and a payment's detail with its gift card.
     */
    @Test
    public void cashBackHistoryPaidUnpaidAndPaymentDetail() {
        // mainScreen waits for the deals home, so the drawer action below acts on a fully started
        // main screen.
        MainActivitySmall main = mainScreen();
        AppDriver.drawer(main, R.id.MainNavigation_CashBack);
        // The wait is on a merchant name from the unpaid list, because the tab's content arrives
        // after the drawer action returns; the amounts are then checked in one pass.
        AppDriver.until("the unpaid tab", () -> AppDriver.texts(main).contains("Cedar Home Goods"));
        // The amounts agree: $9.50 earned plus the $10.50 still needed makes the $20 payout that
        // the legend below states.
        assertTrue(AppDriver.texts(main).containsAll(List.of("$9.50", "$10.50 more until your next payment", "Pending Cash Back", "$26.00")));
        WheelIndicatorView wheel = main.findViewById(R.id.CashBackHistoryUnpaid_WheelIndicator);
        // The wheel's items and filledPercent are private fields of the library view, so they are
        // read by reflection; a rename inside the library breaks this test.
        List<WheelIndicatorItem> shares = ReflectionHelpers.getField(wheel, "items");
        assertEquals(1, shares.size());
        // The seeded purchases fill a single share, drawn in the eligible-purchase colour.
        assertEquals(ResourcesHelper.getColor(main, R.color.sah_eligible_purchase), shares.get(0).getColor());
        // The fill is checked as a whole percent, so a change to the amounts or to how their ratio
        // becomes an int changes this number.
        assertEquals(47, (int) ReflectionHelpers.getField(wheel, "filledPercent"));
        // The info icon sits in the first child fragment's data binding, reached by reflection, so
        // this relies on the unpaid tab being the first child fragment.
        CashBackHistoryUnpaidViewBinding unpaid = ReflectionHelpers.getField(
                main.getPrimaryFragment().getChildFragmentManager().getFragments().get(0), "cashBackHistoryUnpaidViewBinding");
        unpaid.CashBackHistoryUnpaidInfoIcon.performClick();
        // dialogShows only looks at the latest dialog, so the legend is dismissed at once to keep
        // later waits from matching or being blocked by it.
        AppDriver.until("the legend", () -> dialogShows("Cash back is paid once your payable balance reaches $20."));
        ShadowDialog.getLatestDialog().dismiss();

        ((TabLayout) main.findViewById(R.id.TabLayout_TabLayout)).getTabAt(1).select();
        // Lets the tab switch animate through before the paid list is searched.
        AppDriver.frames(main, 400);
        // The paid amounts agree: $3.20 plus $13.50 makes the $16.70 total paid.
        AppDriver.until("the paid tab", () -> AppDriver.texts(main).containsAll(List.of("Total Paid", "$16.70", "Amazon Gift Card", "$3.20", "Check Paid", "$13.50")));
        ((RecyclerView) main.findViewById(R.id.CashBackHistoryPaid_RecyclerView)).getChildAt(0).performClick();
        // The first paid row opens the detail; the wait checks both the fragment type and its
        // loaded texts, including the gift card code used below.
        AppDriver.until("the payment's detail", () -> main.getPrimaryFragment() instanceof CashBackHistoryDetailFragment
                && AppDriver.texts(main).containsAll(List.of("Amazon gift card emailed to:\njane@example.com", "AMZN-7F3K-Q2LP", "Delta Sports")));
        main.findViewById(R.id.Image).performClick();
        // getNextStartedActivity hands back the oldest start not yet read, so this expects no
        // other unread start before the image's view intent.
        Intent claim = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, claim.getAction());
        // The view intent's data ends with the same gift card code the detail screen shows.
        assertTrue(claim.getDataString().endsWith("/giftcards/AMZN-7F3K-Q2LP"));
    }

    /**
     * The drawer's rewards, once the server allows the user, list the catalogue; a locked one
     * is refused for points before any call, and an affordable one is validated and picked.
     */
    @Test
    public void browseTheAvailableRewardsAndPickOne() {
        MainActivitySmall main = mainScreen();
        AppDriver.drawer(main, R.id.MainNavigation_Rewards);
        // The wait needs both the small-screen fragment and a filled grid, since reward returns
        // null until the catalogue is listed.
        AppDriver.until("the rewards", () -> main.getPrimaryFragment() instanceof RewardsAvailableFragmentSmall && reward(main, "Alpha Outfitters") != null);
        View locked = reward(main, "Delta Sports");
        // The locked icon marks the reward the customer's points do not reach.
        assertEquals(View.VISIBLE, locked.findViewById(R.id.RewardsAvailableItem_LockedIcon).getVisibility());
        locked.findViewById(R.id.RewardsAvailableItem_ClaimButton).performClick();
        // The refusal is the insufficient-points string from resources, and it shows over the
        // list.
        AppDriver.until("the points refusal", () -> dialogShows(main.getString(R.string.label_reward_insufficient_points_message)));
        ShadowDialog.getLatestDialog().dismiss();

        // The affordable reward opens the selection screen, whose text gives its cost as 500
        // points for a $5.00 card.
        reward(main, "Alpha Outfitters").findViewById(R.id.RewardsAvailableItem_ClaimButton).performClick();
        AppDriver.until("the picked reward", () -> main.getPrimaryFragment() instanceof RewardSelectedFragment
                && AppDriver.texts(main).containsAll(List.of("Claim Gift Card", "Use 500 ShopGold points for a $5.00 gift card to Alpha Outfitters.", "Use Now", "Save for Later")));
    }

    /** Rewards on a tablet: the rewards open beside the picked one, without the server's check first. */
    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletPicksARewardBesideTheList() {
        // The tablet qualifiers of @Config make the launcher intent land on MainActivityLarge, so
        // the cast also checks that choice of layout.
        MainActivityLarge main = (MainActivityLarge) AppDriver.launch(AppDriver.launcherIntent());
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
        AppDriver.drawer(main, R.id.MainNavigation_Rewards);
        AppDriver.until("the rewards", () -> main.getPrimaryFragment() instanceof RewardsAvailableFragmentLarge && reward(main, "Alpha Outfitters") != null);
        reward(main, "Alpha Outfitters").findViewById(R.id.RewardsAvailableItem_ClaimButton).performClick();
        // Both conditions together show the split: Use Now in the right pane while the grid still
        // lists another merchant's reward.
        AppDriver.until("the picked reward beside the list", () -> AppDriver.texts(main.findViewById(R.id.GenericSplit_Right)).contains("Use Now")
                && reward(main, "Beacon Electronics") != null);
    }

    /** An account that signed up through a social provider alone is told why before the rewards open. */
    @Test
    public void socialOnlyAccountIsRefusedTheRewards() {
        // Seeding again drops the @Before sign-in, so the social account below is the only one
        // signed in.
        AppDriver.serverInSeedState(); // signed out again, for Sol's Google sign-in
        // The account is built with GoogleSignInAccount.create and passed under the
        // googleSignInAccount extra, with the Google sign-in request code and RESULT_OK, the way
        // the sign-in activity's result arrives.
        GoogleSignInAccount sol = GoogleSignInAccount.create("sol", "google-token-solo", "solo@example.com", "Sol", null, null, "sol", Collections.emptySet());
        AuthenticationProvider.processSocialAuthActivityResult(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.RequestCode_GoogleSignIn), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", sol));
        // The social sign-in finishes asynchronously, so the main screen is launched only once
        // isAuthenticated reports true.
        AppDriver.until("Sol's sign-in", () -> AuthenticationProvider.isAuthenticated(RuntimeEnvironment.getApplication()));
        MainActivitySmall main = mainScreen();
        AppDriver.drawer(main, R.id.MainNavigation_Rewards);
        AppDriver.until("the refusal", () -> dialogShows("Please add a password to your account in My Profile before using rewards."));
        // The deals home is still the primary fragment, so the refusal kept the rewards screen
        // from opening.
        assertTrue(main.getPrimaryFragment() instanceof DealsFragment);
    }

    /**
     * A reward saved for later, the saved gift card ordered with points in the merchant
     * browser, its code copied and marked used; the saved reward the points no longer cover is
     * refused, then removed.
     */
    @Test
    public void useSaveUnsaveMarkUsedAndOrderRewards() {
        MainActivitySmall main = mainScreen();
        AppDriver.drawer(main, R.id.MainNavigation_Rewards);
        AppDriver.until("the rewards", () -> reward(main, "Alpha Outfitters") != null);
        reward(main, "Alpha Outfitters").findViewById(R.id.RewardsAvailableItem_ClaimButton).performClick();
        AppDriver.until("the picked reward", () -> AppDriver.texts(main).contains(main.getString(R.string.label_save_later_button)));
        main.findViewById(R.id.RewardSelected_SaveButton).performClick();
        // 5001 must be the seeded id of the reward picked here; the wait needs both the saved
        // record on the server and the return to the grid.
        AppDriver.until("the reward saved", () -> savedRewardIds().contains(5001L) && main.getPrimaryFragment() instanceof RewardsAvailableFragmentSmall);
        reward(main, "Alpha Outfitters").findViewById(R.id.RewardsAvailableItem_ClaimButton).performClick();
        AppDriver.until("the picked reward again", () -> AppDriver.texts(main).contains(main.getString(R.string.label_save_later_button)));
        main.findViewById(R.id.RewardSelected_SaveButton).performClick();
        // Saving the same reward a second time is refused by the server, and the selection screen
        // stays, as the next line checks.
        AppDriver.until("the server's refusal", () -> dialogShows("This reward is already saved."));
        assertTrue(main.getPrimaryFragment() instanceof RewardSelectedFragment);
        // Dismissed so that later dialog waits do not see this refusal.
        ShadowDialog.getLatestDialog().dismiss();

        // The seeded saved reward is ordered here; 200 points remain afterwards, which is 300
        // short of the 500 the other saved reward costs, the shortfall the refusal below reports.
        Activity outclick = useSavedReward(main, "Beacon Electronics");
        AppDriver.until("the ordered gift card", () -> AppDriver.texts(outclick).contains("Gift Card Details"));
        assertEquals(200L, ((Number) jane().get("availablePoints")).longValue());
        TextView code = outclick.findViewById(R.id.OutclickPurchasedReward_Code);
        code.performClick();
        // Tapping the code copies it; the toast is only required to contain the code text.
        assertTrue(ShadowToast.getTextOfLatestToast().contains(code.getText()));
        outclick.findViewById(R.id.OutclickPurchasedReward_MarkUsed).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // savedRewardIds leaves out used records, so id 5002 dropping out shows the server marked
        // the ordered card used.
        AppDriver.until("the gift card marked used", () -> !savedRewardIds().contains(5002L));
        // Finishing the merchant browser brings the main screen back for the next saved reward.
        outclick.finish();

        Activity refused = useSavedReward(main, "Alpha Outfitters");
        AppDriver.until("the refused order", () -> dialogShows("You need 300 more points for this reward."));
        // The points are unchanged after the refusal, so a refused order spends nothing.
        assertEquals(200L, ((Number) jane().get("availablePoints")).longValue());
        refused.finish();

        AppDriver.drawer(main, R.id.MainNavigation_RewardsSaved);
        savedReward(main, "Alpha Outfitters");
        // savedReward has opened the selection screen, whose Remove button deletes the saved
        // record on the server.
        main.findViewById(R.id.RewardSelected_RemoveButton).performClick();
        AppDriver.until("the reward removed", () -> savedRewardIds().isEmpty() && main.getPrimaryFragment() instanceof RewardsAvailableFragmentSmall);
    }

    /**
     * Shopping at a store from its page, the coupons screen offers the best reward the points
     * cover; claimed and used now, it is ordered and its gift card shows in place of the offer.
     */
    @Test
    public void shoppingAtAStoreOffersItsRewardAndOrdersIt() {
        // A shop link with a merchant id and sid=0, sent to the splash as a browser hands it,
        // opens that merchant's store page.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://" + RuntimeEnvironment.getApplication().getString(R.string.url_site_base) + "/shop/?mid=1001&sid=0"))
                .setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(link);
        AppDriver.until("the store page", () -> main.getPrimaryFragment() instanceof StoreFragment && AppDriver.texts(main).contains("5% Cash Back"));
        // The online deals header starts the merchant browser, which the next line follows.
        main.findViewById(R.id.StoreOnlineDeals_HeaderContainer).performClick();
        Activity outclick = AppDriver.followNextActivity();
        goShopping(outclick);
        // The coupons button shows in the bottom toolbar after the interstitial is passed, so the
        // click waits for it.
        AppDriver.until("the bottom toolbar", () -> outclick.findViewById(R.id.Outclick_ViewCoupons).getVisibility() == View.VISIBLE);
        outclick.findViewById(R.id.Outclick_ViewCoupons).performClick();
        AppDriver.until("the reward offered", () -> AppDriver.texts(outclick).containsAll(List.of("A $5.00 gift card is available", "No Thanks", "Claim Gift Card")));
        // The same affirmative button serves both prompts: first it claims the offered gift card,
        // then, with the now-or-later choice shown, it picks Use Now.
        outclick.findViewById(R.id.OutclickDealsReward_Affirmative).performClick();
        AppDriver.until("now or later", () -> AppDriver.texts(outclick).containsAll(List.of("Your gift card is ready", "Save for Later", "Use Now")));
        outclick.findViewById(R.id.OutclickDealsReward_Affirmative).performClick();
        AppDriver.until("the gift card", () -> AppDriver.texts(outclick).contains("Gift Card Details"));
        // Index 1 of savedRewards is read as the order just placed; its transaction map holds the
        // redeem code the screen must show.
        Map<String, Object> order = (Map<String, Object>) ((Map<String, Object>) ((List<Object>) jane().get("savedRewards")).get(1)).get("transaction");
        assertEquals(order.get("giftCardRedeemCode"), ((TextView) outclick.findViewById(R.id.OutclickPurchasedReward_Code)).getText().toString());
        // 700 points remain on the server after this order.
        assertEquals(700L, ((Number) jane().get("availablePoints")).longValue());
    }

    /** The drawer's share mode lists the rewards that earn points when shared; one goes to the share sheet with a new promo code. */
    @Test
    public void shareRewards() {
        MainActivitySmall main = mainScreen();
        AppDriver.drawer(main, R.id.MainNavigation_RewardsShare);
        AppDriver.until("the rewards to share", () -> reward(main, "Beacon Electronics") != null);
        assertTrue(AppDriver.texts(main).containsAll(List.of("Share a Gift Card", "+100")));
        // The share list holds only rewards that earn points when shared, so the merchant locked
        // in the catalogue is absent.
        assertNull(reward(main, "Delta Sports"));
        // Drains every intent started so far, so the next one read is the share sheet and not an
        // earlier start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        reward(main, "Beacon Electronics").findViewById(R.id.RewardsAvailableItem_ShareButton).performClick();
        Intent[] chooser = new Intent[1];
        // The result goes into a one-element array because the lambda can only capture effectively
        // final locals.
        AppDriver.until("the share sheet", () -> (chooser[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share creates the promo code on the server, so it is read from the promoCodes keys;
        // taking the first key relies on the map holding just this one.
        String promoCode = ((Map<String, Object>) ReplacementServer.read("promoCodes")).keySet().iterator().next();
        assertEquals("Here is a $10 Gift Card from Shop At Home. Use promo code " + promoCode + " when you join: https://localhost:18443/app",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The drawer's chance game opens its intro, Play starts the game on the card the server
     * drew, scratching its winning values shows the win and verifies the entry; a second play is
     * out of plays.
     */
    @Test
    public void scratchCardChanceGame() {
        // A display whose frames come with the clock (the tutorial's gesture hint loops for good),
        // a media player that plays the chimes, and a campaign whose every entry wins.
        ShadowChoreographer.setPaused(true);
        // Every media source is reported as 1000 ms long with no preparation delay, so the chimes
        // can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ((Map<String, Object>) ((List<Object>) ReplacementServer.read("chanceGame")).get(0)).put("winPercent", 100);
        MainActivitySmall main = mainScreen();
        Activity game = playChanceGame(main);
        // The nine tiles and the visible first-time tutorial are waited for together; the tutorial
        // covers the card and is closed next.
        AppDriver.until("the tiles under the first-time tutorial", () -> game.findViewById(R.id.ChanceGame_ValuesContainer) != null
                && ((RecyclerView) game.findViewById(R.id.ChanceGame_ValuesContainer)).getChildCount() == 9
                && game.findViewById(R.id.ChanceGame_TutorialContainer).getVisibility() == View.VISIBLE);
        game.findViewById(R.id.ChanceGame_TutorialClose).performClick();
        // The server's first entry records this play: the values dealt, the value won and, later,
        // the verified flag.
        Map<String, Object> entry = (Map<String, Object>) ((List<Object>) ReplacementServer.read("chanceGameEntries")).get(0);
        RecyclerView tiles = game.findViewById(R.id.ChanceGame_ValuesContainer);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tiles.getChildCount(); i++) {
            shown.add(((TextView) tiles.getChildAt(i).findViewById(R.id.ChanceGameValue_Value)).getText().toString());
        }
        // Tiles read in child order must equal the server's values list, so the card shows exactly
        // what the server drew.
        assertEquals(entry.get("values"), shown);
        // A winning card is done once its three winning values are uncovered.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            // Matching by the shown text finds each tile that holds the won value, wherever the
            // server placed it.
            if (shown.get(i).equals(entry.get("valueWon"))) {
                scratch(tiles, tiles.getChildAt(i));
            }
        }
        AppDriver.until("the win", () -> dialogShows(main.getString(R.string.label_chance_game_winner_heading)));
        assertTrue(dialogShows((String) entry.get("valueWon")));
        // The win dialog alone is not enough; the server entry must also be marked verified.
        assertEquals(true, entry.get("verified"));
        ShadowDialog.getLatestDialog().findViewById(R.id.ChanceGameResults_Continue).performClick();
        // Continue on the results dialog ends the game activity.
        assertTrue(game.isFinishing());

        Activity again = playChanceGame(main);
        // With the play used, the second try through the same intro gets the no-more-plays dialog,
        // and the server adds no entry, as the count of one shows.
        AppDriver.until("out of plays", () -> dialogShows(main.getString(R.string.label_chance_game_no_more_plays_heading)));
        assertEquals(1, ((List<Object>) ReplacementServer.read("chanceGameEntries")).size());
        ShadowDialog.getLatestDialog().dismiss();
        // After the dialog closes, running the loop lets the game react and finish.
        AppDriver.run(100);
        assertTrue(again.isFinishing());
    }

    /** Whether the latest dialog shows the text. */
    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A null or hidden latest dialog counts as not showing, so a dismissed dialog never
        // matches; the text is searched across the whole decor view.
        return dialog != null && dialog.isShowing() && AppDriver.texts(dialog.getWindow().getDecorView()).contains(text);
    }

    /** The chance game from the drawer: its intro, then Play, whose result the main screen turns into the game. */
    private static Activity playChanceGame(MainActivitySmall main) {
        NavigationView navigation = main.findViewById(R.id.MainView_NavigationView);
        // The drawer shows the chance game item once its data has loaded, so the wait comes before
        // the drawer action.
        AppDriver.until("the chance game in the drawer", () -> navigation.getMenu().findItem(R.id.MainNavigation_ChanceGame) != null);
        // Drains earlier starts so the game started after Play is the one followNextActivity picks
        // up.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue;
        }
        AppDriver.drawer(main, R.id.MainNavigation_ChanceGame);
        // The drawer starts the intro for a result; its intent is kept both to start the intro and
        // to route the result back.
        Intent introRequest = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity intro = AppDriver.start(introRequest);
        AppDriver.until("the intro", () -> AppDriver.texts(intro).contains("Play Now"));
        intro.findViewById(R.id.ChanceGameIntro_PlayNowButton).performClick();
        assertTrue(intro.isFinishing());
        // Robolectric does not carry the intro's result back by itself, so it is delivered to the
        // main screen here, which then starts the game.
        shadowOf(main).receiveResult(introRequest, shadowOf(intro).getResultCode(), shadowOf(intro).getResultIntent());
        return AppDriver.followNextActivity();
    }

    /**
     * Scratches a tile with a finger across its middle, through the game's touch handler, then
     * lets its cover go as a scratch past half of it does (the host draws no pixels to count).
     */
    private static void scratch(RecyclerView tiles, View tile) {
        // The touches go to the RecyclerView in its coordinates: the tile's left, top and right
        // offsets place the stroke across the tile's middle, one pixel inside each edge.
        float y = tile.getTop() + tile.getHeight() / 2f;
        touch(tiles, MotionEvent.ACTION_DOWN, tile.getLeft() + 1, y);
        touch(tiles, MotionEvent.ACTION_MOVE, tile.getLeft() + tile.getWidth() / 2f, y);
        touch(tiles, MotionEvent.ACTION_UP, tile.getRight() - 1, y);
        ((ChanceGameScratchCover) tile.findViewById(R.id.ChanceGameValue_ScratchCover)).uncover(true);
        // Gives the released cover and the game's check of the uncovered values time to finish.
        AppDriver.run(400);
    }

    private static void touch(View view, int action, float x, float y) {
        // Both times are the current uptime; the event is recycled after dispatch because obtain
        // takes it from a pool.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Opens a saved reward from the saved rewards, as a tap on its row does. */
    private static void savedReward(MainActivitySmall main, String merchant) {
        AppDriver.until("the saved rewards", () -> main.getPrimaryFragment() instanceof RewardsSavedFragmentSmall && AppDriver.texts(main).contains(merchant));
        ListView saved = main.findViewById(R.id.RewardsSaved_List);
        for (int i = 0; i < saved.getCount(); i++) {
            // Every matching row is clicked, not just the first.
            if (merchant.equals(((CommunityReward) saved.getItemAtPosition(i)).getMerchantName())) {
                // The list position becomes a child index by subtracting the first visible
                // position, since only rows on screen have child views.
                saved.performItemClick(saved.getChildAt(i - saved.getFirstVisiblePosition()), i, i);
            }
        }
        // The wait needs the Use Now label, which useSavedReward taps next.
        AppDriver.until("the saved reward", () -> main.getPrimaryFragment() instanceof RewardSelectedFragment && AppDriver.texts(main).contains(main.getString(R.string.label_use_now_button)));
    }

    /** "Use now" on a saved reward: the merchant browser, past its interstitial. */
    private static Activity useSavedReward(MainActivitySmall main, String merchant) {
        AppDriver.drawer(main, R.id.MainNavigation_RewardsSaved);
        savedReward(main, merchant);
        main.findViewById(R.id.RewardSelected_UseNowButton).performClick();
        Activity outclick = AppDriver.followNextActivity();
        goShopping(outclick);
        return outclick;
    }

    /** "Go shopping" on the merchant browser's interstitial, once its deal has loaded. */
    private static void goShopping(Activity outclick) {
        // The wait requires a click listener as well as the view, so the click is not sent to a
        // button that is not yet wired up.
        AppDriver.until("the merchant's interstitial", () -> outclick.findViewById(R.id.DealDetail_TakeMeShopping) != null
                && outclick.findViewById(R.id.DealDetail_TakeMeShopping).hasOnClickListeners());
        outclick.findViewById(R.id.DealDetail_TakeMeShopping).performClick();
    }

    /** The ids of the rewards Jane holds saved and unused, on the server. */
    private static List<Long> savedRewardIds() {
        List<Long> ids = new ArrayList<>();
        for (Object action : (List<Object>) jane().get("savedRewards")) {
            Map<String, Object> saved = (Map<String, Object>) action;
            // A record counts as unused unless its used flag is exactly Boolean.TRUE, so a missing
            // or false flag keeps it.
            if (!Boolean.TRUE.equals(saved.get("used"))) {
                // Ids come back from the server's maps as any Number and are widened to long to
                // compare with the long literals in the tests.
                ids.add(((Number) saved.get("rewardId")).longValue());
            }
        }
        return ids;
    }

    /** The grid item of the rewards screen for a merchant's reward, scrolled into view, or null. */
    private static View reward(Activity main, String merchant) {
        GridView grid = main.findViewById(R.id.RewardsAvailable_GridView);
        // A missing grid gives null instead of failing, so reward can be polled inside waits
        // before the rewards screen is up.
        for (int i = 0; grid != null && i < grid.getCount(); i++) {
            if (merchant.equals(((CommunityReward) grid.getItemAtPosition(i)).getMerchantName())) {
                grid.setSelection(i);
                // setSelection scrolls the match into view, and the run lets the grid lay it out,
                // since getChildAt only reaches rows that have been laid out.
                AppDriver.run(100);
                return grid.getChildAt(i - grid.getFirstVisiblePosition());
            }
        }
        return null;
    }

    /** Jane's account in the replacement server's live state. */
    private static Map<String, Object> jane() {
        // The first customer in the server's list is the account signed in by @Before.
        return (Map<String, Object>) ((List<Object>) ReplacementServer.read("customers")).get(0);
    }

    /** The main screen, launched as the home screen does, on its deals home. */
    private static MainActivitySmall mainScreen() {
        MainActivitySmall main = (MainActivitySmall) AppDriver.launch(AppDriver.launcherIntent());
        // The wait makes every caller start from a settled deals home.
        AppDriver.until("the deals home", () -> main.getPrimaryFragment() instanceof DealsFragment);
        return main;
    }

}
