/*
 * Checks, under Robolectric, that every listed layout name inflates through DataBindingUtil into
 * the expected binding class, and that a plainly inflated view of that layout binds to the same
 * class afterwards. It also checks that the include fields of two screens get their own binding
 * classes. A second test sets a paid cash-back history on one binding, runs the pending bindings,
 * and reads the text of every TextView through the recursive texts helper to see the values shown.
 */
package com.valmevia.shopathome.shopathome.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.CashBackHistoryPaid;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding;
import com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding;
import com.valmevia.shopathome.utilities.databinding.SignInSignUpViewBinding;
import com.valmevia.shopathome.utilities.databinding.SocialLinkViewBinding;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data-binding plumbing every bound screen stands on: DataBindingUtil finds each layout's
 * binding class through the app's mapper, from the layout id when it inflates and from the root
 * tag when it binds a view inflated without it, and a variable set on a screen's binding shows in
 * its views once the pending bindings run.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {

    /**
     * Both fields are rebuilt before each test. Nothing is ever attached to parent: it only
     * supplies layout params to the inflations, and the one FrameLayout is reused for all of them.
     */
    private LayoutInflater inflater;
    private ViewGroup parent;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the inflater carries a
        // live activity context with that activity's theme.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        inflater = LayoutInflater.from(activity);
        parent = new FrameLayout(activity);
    }

    @Test
    public void everyDataBoundLayoutInflatesAndBindsToItsOwnBindingClass() {
        // A LinkedHashMap keeps the listed order, so layouts are checked in this order and each
        // assertion message names the layout that failed. The last four classes come from another
        // package, so the lookup by layout must also reach bindings outside this package.
        Map<String, Class<? extends ViewDataBinding>> bindings = new LinkedHashMap<>();
        bindings.put("big_flash_deal_detail_view", BigFlashDealDetailViewBinding.class);
        bindings.put("big_flash_deals_list_item", BigFlashDealsListItemBinding.class);
        bindings.put("cash_back_history_paid_view", CashBackHistoryPaidViewBinding.class);
        bindings.put("cash_back_history_unpaid_view", CashBackHistoryUnpaidViewBinding.class);
        bindings.put("cash_back_history_view", CashBackHistoryViewBinding.class);
        bindings.put("cash_back_legend_view", CashBackLegendViewBinding.class);
        bindings.put("cashback_history_detail_payment_item_view", CashbackHistoryDetailPaymentItemViewBinding.class);
        bindings.put("cashback_history_detail_view", CashbackHistoryDetailViewBinding.class);
        bindings.put("clipped_deals_header_view", ClippedDealsHeaderViewBinding.class);
        bindings.put("clipped_deals_view", ClippedDealsViewBinding.class);
        bindings.put("combined_guidelines_view", CombinedGuidelinesViewBinding.class);
        bindings.put("customer_dashboard_view", CustomerDashboardViewBinding.class);
        bindings.put("deal_detail_header_view", DealDetailHeaderViewBinding.class);
        bindings.put("deal_menu_view", DealMenuViewBinding.class);
        bindings.put("deal_type_detail_view", DealTypeDetailViewBinding.class);
        bindings.put("deals_item_view", DealsItemViewBinding.class);
        bindings.put("deals_view", DealsViewBinding.class);
        bindings.put("expandable_list_section_header_view", ExpandableListSectionHeaderViewBinding.class);
        bindings.put("favorite_stores_view", FavoriteStoresViewBinding.class);
        bindings.put("for_you_view", ForYouViewBinding.class);
        bindings.put("history_list_item_view", HistoryListItemViewBinding.class);
        bindings.put("home_hot_deals_view", HomeHotDealsViewBinding.class);
        bindings.put("how_it_works_view", HowItWorksViewBinding.class);
        bindings.put("my_profile_view", MyProfileViewBinding.class);
        bindings.put("photo_dialog_view", PhotoDialogViewBinding.class);
        bindings.put("popular_stores_view", PopularStoresViewBinding.class);
        bindings.put("recommended_deals_view", RecommendedDealsViewBinding.class);
        bindings.put("settings_view", SettingsViewBinding.class);
        bindings.put("standard_deal_item_view", StandardDealItemViewBinding.class);
        bindings.put("store_online_deals_view", StoreOnlineDealsViewBinding.class);
        bindings.put("tablayout_view", TablayoutViewBinding.class);
        bindings.put("tutorial_coach_mark_view", TutorialCoachMarkViewBinding.class);
        bindings.put("welcome_gate_recycler_view", WelcomeGateRecyclerViewBinding.class);
        bindings.put("welcome_gate_step_view", WelcomeGateStepViewBinding.class);
        bindings.put("forgot_password_view", ForgotPasswordViewBinding.class);
        bindings.put("merchant_logo_view", MerchantLogoViewBinding.class);
        bindings.put("sign_in_sign_up_view", SignInSignUpViewBinding.class);
        bindings.put("social_link_view", SocialLinkViewBinding.class);

        for (Map.Entry<String, Class<? extends ViewDataBinding>> entry : bindings.entrySet()) {
            // getIdentifier returns 0 when a name has no layout resource, so a misspelled or
            // removed layout fails on its own entry instead of being skipped.
            int layoutId = inflater.getContext().getResources().getIdentifier(entry.getKey(), "layout", inflater.getContext().getPackageName());
            // Layout id to binding class, as the bindings' own inflate methods go.
            ViewDataBinding inflated = DataBindingUtil.inflate(inflater, layoutId, parent, false);
            // The exact runtime class is compared. For example, sign_in_sign_up_view must give
            // SignInSignUpViewBinding and nothing more general.
            assertEquals(entry.getKey(), entry.getValue(), inflated.getClass());
            // The binding must also be the instance recorded on its own root, because that is what
            // getBinding hands back to code that only holds the view.
            assertSame(entry.getKey(), inflated, DataBindingUtil.getBinding(inflated.getRoot()));

            // Root tag back to the layout, for a view inflated without its binding.
            View plain = inflater.inflate(layoutId, parent, false);
            // The root's tag is the layout name wrapped as layout/<name>_0; for deals_view that is
            // layout/deals_view_0. bind() finds the class from this tag alone, so a root without
            // it could not be bound.
            assertEquals(entry.getKey(), "layout/" + entry.getKey() + "_0", plain.getTag());
            assertEquals(entry.getKey(), entry.getValue(), DataBindingUtil.bind(plain).getClass());
        }
        // The includes are bound to their own classes inside their screens.
        assertEquals(TablayoutViewBinding.class, CashBackHistoryViewBinding.inflate(inflater, parent, false).CashBackHistoryTabLayoutInclude.getClass());
        assertEquals(DealsItemViewBinding.class, DealTypeDetailViewBinding.inflate(inflater, parent, false).DealTypeDetailDealItemInclude.getClass());
    }

    @Test
    public void paidCashBackTotalsShowAfterThePendingBindingsRun() {
        CashBackHistoryPaidViewBinding binding = CashBackHistoryPaidViewBinding.inflate(inflater, parent, false);
        CashBackHistoryPaid paid = new CashBackHistoryPaid();
        paid.setTotalLabel("Total cash back paid");
        paid.setTotal(1234.5f);
        paid.setFinePrint("Payments are made every quarter.");

        binding.setCashBackHistoryPaid(paid);
        // Setting the variable only schedules the view update. executePendingBindings applies it
        // now, so the texts read next reflect the new history.
        binding.executePendingBindings();

        List<String> texts = texts(binding.getRoot());
        assertTrue(texts.toString(), texts.contains("Total cash back paid"));
        // The expected amount comes from the same formatting helper, so the check follows whatever
        // TextHelper.commonDollarFormat produces for 1234.5f rather than a fixed string.
        assertTrue(texts.toString(), texts.contains(TextHelper.commonDollarFormat(1234.5f)));
        assertTrue(texts.toString(), texts.contains("Payments are made every quarter."));

        // A later history replaces the shown one on the next pass.
        CashBackHistoryPaid later = new CashBackHistoryPaid();
        // Only the total is set on this history, so its label and fine print keep the empty
        // defaults of a new CashBackHistoryPaid.
        later.setTotal(2f);
        binding.setCashBackHistoryPaid(later);
        binding.executePendingBindings();
        texts = texts(binding.getRoot());
        assertTrue(texts.toString(), texts.contains(TextHelper.commonDollarFormat(2f)));
        // The first label must be gone, which shows the label view was rebound from the new
        // history rather than left as the first pass drew it.
        assertTrue(texts.toString(), !texts.contains("Total cash back paid"));
    }

    /**
     * Collects the text of every TextView under view, depth first in child order. EditText and
     * Button are included because they extend TextView; other leaf views add nothing.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
