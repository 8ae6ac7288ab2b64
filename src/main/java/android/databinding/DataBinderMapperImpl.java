/*
 * Turns a layout id and an inflated root view into the matching generated binding object. It also
 * answers the reverse lookups the data-binding runtime asks for: root tag to layout id, and BR id
 * to property name. A static initializer builds all three lookup tables once, when the class
 * loads, from the two parallel arrays and from reflection over BR; the methods only read them
 * afterwards. getDataBinder first checks that the id is known, then that the view's tag names that
 * same layout, and only then picks the constructor in a switch. LAYOUT_NAMES, LAYOUT_IDS and the
 * switch cases must list the same layouts.
 */
package android.databinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import com.valmevia.shopathome.shopathome.BR;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.BigFlashDealDetailViewBinding;
import com.valmevia.shopathome.shopathome.databinding.BigFlashDealsListItemBinding;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryPaidViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryUnpaidViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashBackHistoryViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashBackLegendViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashbackHistoryDetailPaymentItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CashbackHistoryDetailViewBinding;
import com.valmevia.shopathome.shopathome.databinding.ClippedDealsHeaderViewBinding;
import com.valmevia.shopathome.shopathome.databinding.ClippedDealsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CombinedGuidelinesViewBinding;
import com.valmevia.shopathome.shopathome.databinding.CustomerDashboardViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealDetailHeaderViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealMenuViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealTypeDetailViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealsItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.DealsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.ExpandableListSectionHeaderViewBinding;
import com.valmevia.shopathome.shopathome.databinding.FavoriteStoresViewBinding;
import com.valmevia.shopathome.shopathome.databinding.ForYouViewBinding;
import com.valmevia.shopathome.shopathome.databinding.HistoryListItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.HomeHotDealsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.HowItWorksViewBinding;
import com.valmevia.shopathome.shopathome.databinding.MyProfileViewBinding;
import com.valmevia.shopathome.shopathome.databinding.PhotoDialogViewBinding;
import com.valmevia.shopathome.shopathome.databinding.PopularStoresViewBinding;
import com.valmevia.shopathome.shopathome.databinding.RecommendedDealsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.SettingsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.StandardDealItemViewBinding;
import com.valmevia.shopathome.shopathome.databinding.StoreOnlineDealsViewBinding;
import com.valmevia.shopathome.shopathome.databinding.TablayoutViewBinding;
import com.valmevia.shopathome.shopathome.databinding.TutorialCoachMarkViewBinding;
import com.valmevia.shopathome.shopathome.databinding.WelcomeGateRecyclerViewBinding;
import com.valmevia.shopathome.shopathome.databinding.WelcomeGateStepViewBinding;
import com.valmevia.shopathome.utilities.databinding.ForgotPasswordViewBinding;
import com.valmevia.shopathome.utilities.databinding.MerchantLogoViewBinding;
import com.valmevia.shopathome.utilities.databinding.SignInSignUpViewBinding;
import com.valmevia.shopathome.utilities.databinding.SocialLinkViewBinding;

import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * Stands in for the mapper that the data-binding compiler generates for each app. DataBindingUtil
 * 9.5.0 creates this class by name, so it keeps the package and the public no-argument
 * constructor. It maps each data-bound layout to its binding class and each root tag
 * ("layout/NAME_0") back to its layout id, for the app module and the utilities module together.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The data-bound layouts, in the order of their local indexes. The root tag of each is
     * "layout/" + name + "_0".
     */
    private static final String[] LAYOUT_NAMES = new String[]{
            "big_flash_deal_detail_view",
            "big_flash_deals_list_item",
            "cash_back_history_paid_view",
            "cash_back_history_unpaid_view",
            "cash_back_history_view",
            "cash_back_legend_view",
            "cashback_history_detail_payment_item_view",
            "cashback_history_detail_view",
            "clipped_deals_header_view",
            "clipped_deals_view",
            "combined_guidelines_view",
            "customer_dashboard_view",
            "deal_detail_header_view",
            "deal_menu_view",
            "deal_type_detail_view",
            "deals_item_view",
            "deals_view",
            "expandable_list_section_header_view",
            "favorite_stores_view",
            "for_you_view",
            "history_list_item_view",
            "home_hot_deals_view",
            "how_it_works_view",
            "my_profile_view",
            "photo_dialog_view",
            "popular_stores_view",
            "recommended_deals_view",
            "settings_view",
            "standard_deal_item_view",
            "store_online_deals_view",
            "tablayout_view",
            "tutorial_coach_mark_view",
            "welcome_gate_recycler_view",
            "welcome_gate_step_view",
            "forgot_password_view",
            "merchant_logo_view",
            "sign_in_sign_up_view",
            "social_link_view"
    };

    /**
     * The layout ids in the same order as LAYOUT_NAMES. Both modules' R classes hold the same
     * ids, so the app's R serves for all of them.
     */
    private static final int[] LAYOUT_IDS = new int[]{
            R.layout.big_flash_deal_detail_view,
            R.layout.big_flash_deals_list_item,
            R.layout.cash_back_history_paid_view,
            R.layout.cash_back_history_unpaid_view,
            R.layout.cash_back_history_view,
            R.layout.cash_back_legend_view,
            R.layout.cashback_history_detail_payment_item_view,
            R.layout.cashback_history_detail_view,
            R.layout.clipped_deals_header_view,
            R.layout.clipped_deals_view,
            R.layout.combined_guidelines_view,
            R.layout.customer_dashboard_view,
            R.layout.deal_detail_header_view,
            R.layout.deal_menu_view,
            R.layout.deal_type_detail_view,
            R.layout.deals_item_view,
            R.layout.deals_view,
            R.layout.expandable_list_section_header_view,
            R.layout.favorite_stores_view,
            R.layout.for_you_view,
            R.layout.history_list_item_view,
            R.layout.home_hot_deals_view,
            R.layout.how_it_works_view,
            R.layout.my_profile_view,
            R.layout.photo_dialog_view,
            R.layout.popular_stores_view,
            R.layout.recommended_deals_view,
            R.layout.settings_view,
            R.layout.standard_deal_item_view,
            R.layout.store_online_deals_view,
            R.layout.tablayout_view,
            R.layout.tutorial_coach_mark_view,
            R.layout.welcome_gate_recycler_view,
            R.layout.welcome_gate_step_view,
            R.layout.forgot_password_view,
            R.layout.merchant_logo_view,
            R.layout.sign_in_sign_up_view,
            R.layout.social_link_view
    };

    /** Layout id to local index plus one, so that 0 means "not a data-bound layout". */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(LAYOUT_IDS.length);

    /** Root tag to layout id, for DataBindingUtil.bind on a view that holds no binding yet. */
    private static final HashMap<String, Integer> TAG_TO_LAYOUT_ID = new HashMap<>();

    /** BR id to property name, read from the app's BR class. */
    private static final SparseArray<String> BR_NAMES = new SparseArray<>();

    static {
        // Walks both arrays by one index, so they must have the same length and order. A name
        // array shorter than the id array throws ArrayIndexOutOfBoundsException here and the class
        // fails to load, while a shift in order pairs a tag with the wrong id. If the same id
        // appeared twice, INTERNAL_LAYOUT_ID_LOOKUP would keep the later index.
        for (int i = 0; i < LAYOUT_IDS.length; i++) {
            // Stores the index plus one because SparseIntArray.get returns 0 for a missing key.
            // For example, big_flash_deal_detail_view at index 0 is stored as 1 and deals_view at
            // index 16 as 17, which leaves 0 free to mean not found.
            INTERNAL_LAYOUT_ID_LOOKUP.put(LAYOUT_IDS[i], i + 1);
            // Builds the tag the layout's root view carries, such as "layout/deals_view_0" for
            // index 16, and maps it to R.layout.deals_view so that getLayoutId can answer from the
            // tag alone.
            TAG_TO_LAYOUT_ID.put("layout/" + LAYOUT_NAMES[i] + "_0", LAYOUT_IDS[i]);
        }
        // getFields returns the public fields of BR in no set order; each is read as an int and
        // recorded under its value. If two fields had the same value, whichever came last would
        // keep the name.
        for (Field field : BR.class.getFields()) {
            try {
                // The null receiver works because the fields read are static.
                BR_NAMES.put(field.getInt(null), field.getName());
            } catch (IllegalAccessException e) {
                // Rethrown unchecked because a static initializer cannot throw a checked
                // exception. It surfaces as ExceptionInInitializerError, and the class cannot be
                // used after that.
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Returns null for a layout id not in LAYOUT_IDS. For a known id it throws when the root
     * view's tag is missing or names a different layout, so a binding is built only over a view
     * whose tag matches that layout.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Looks up the local index plus one; 0 comes back for any id that was not stored,
        // including ids of layouts without data binding.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Less than or equal to zero covers the missing-key default of 0. Stored values start at
        // 1, so no known layout is rejected here.
        if (localizedLayoutId <= 0) {
            return null;
        }
        final Object tag = view.getTag();
        // A known layout whose root has no tag is treated as an error rather than as an unknown
        // layout, so the caller gets an exception instead of null.
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // Subtracts the one added in the static block; a stored 17, for instance, gives
        // LAYOUT_NAMES[16], which is "deals_view".
        String layoutName = LAYOUT_NAMES[localizedLayoutId - 1];
        // The built string is on the left, so a tag that is not a String never matches and takes
        // the exception path. Only the exact "_0" form is accepted, so the root of deals_view must
        // carry "layout/deals_view_0".
        if (!("layout/" + layoutName + "_0").equals(tag)) {
            throw new IllegalArgumentException("The tag for " + layoutName + " is invalid. Received: " + tag);
        }
        // Switches on the raw id rather than the local index, so the order of the cases does not
        // matter. Each case needs a compile-time constant, and its id must also be in LAYOUT_IDS,
        // or the lookup above returns null before the switch is reached.
        switch (layoutId) {
            case R.layout.big_flash_deal_detail_view:
                return new BigFlashDealDetailViewBinding(component, view);
            case R.layout.big_flash_deals_list_item:
                return new BigFlashDealsListItemBinding(component, view);
            case R.layout.cash_back_history_paid_view:
                return new CashBackHistoryPaidViewBinding(component, view);
            case R.layout.cash_back_history_unpaid_view:
                return new CashBackHistoryUnpaidViewBinding(component, view);
            case R.layout.cash_back_history_view:
                return new CashBackHistoryViewBinding(component, view);
            case R.layout.cash_back_legend_view:
                return new CashBackLegendViewBinding(component, view);
            case R.layout.cashback_history_detail_payment_item_view:
                return new CashbackHistoryDetailPaymentItemViewBinding(component, view);
            case R.layout.cashback_history_detail_view:
                return new CashbackHistoryDetailViewBinding(component, view);
            case R.layout.clipped_deals_header_view:
                return new ClippedDealsHeaderViewBinding(component, view);
            case R.layout.clipped_deals_view:
                return new ClippedDealsViewBinding(component, view);
            case R.layout.combined_guidelines_view:
                return new CombinedGuidelinesViewBinding(component, view);
            case R.layout.customer_dashboard_view:
                return new CustomerDashboardViewBinding(component, view);
            case R.layout.deal_detail_header_view:
                return new DealDetailHeaderViewBinding(component, view);
            case R.layout.deal_menu_view:
                return new DealMenuViewBinding(component, view);
            case R.layout.deal_type_detail_view:
                return new DealTypeDetailViewBinding(component, view);
            case R.layout.deals_item_view:
                return new DealsItemViewBinding(component, view);
            case R.layout.deals_view:
                return new DealsViewBinding(component, view);
            case R.layout.expandable_list_section_header_view:
                return new ExpandableListSectionHeaderViewBinding(component, view);
            case R.layout.favorite_stores_view:
                return new FavoriteStoresViewBinding(component, view);
            case R.layout.for_you_view:
                return new ForYouViewBinding(component, view);
            case R.layout.history_list_item_view:
                return new HistoryListItemViewBinding(component, view);
            case R.layout.home_hot_deals_view:
                return new HomeHotDealsViewBinding(component, view);
            case R.layout.how_it_works_view:
                return new HowItWorksViewBinding(component, view);
            case R.layout.my_profile_view:
                return new MyProfileViewBinding(component, view);
            case R.layout.photo_dialog_view:
                return new PhotoDialogViewBinding(component, view);
            case R.layout.popular_stores_view:
                return new PopularStoresViewBinding(component, view);
            case R.layout.recommended_deals_view:
                return new RecommendedDealsViewBinding(component, view);
            case R.layout.settings_view:
                return new SettingsViewBinding(component, view);
            case R.layout.standard_deal_item_view:
                return new StandardDealItemViewBinding(component, view);
            case R.layout.store_online_deals_view:
                return new StoreOnlineDealsViewBinding(component, view);
            case R.layout.tablayout_view:
                return new TablayoutViewBinding(component, view);
            case R.layout.tutorial_coach_mark_view:
                return new TutorialCoachMarkViewBinding(component, view);
            case R.layout.welcome_gate_recycler_view:
                return new WelcomeGateRecyclerViewBinding(component, view);
            case R.layout.welcome_gate_step_view:
                return new WelcomeGateStepViewBinding(component, view);
            case R.layout.forgot_password_view:
                return new ForgotPasswordViewBinding(component, view);
            case R.layout.merchant_logo_view:
                return new MerchantLogoViewBinding(component, view);
            case R.layout.sign_in_sign_up_view:
                return new SignInSignUpViewBinding(component, view);
            case R.layout.social_link_view:
                return new SocialLinkViewBinding(component, view);
        }
        // Reached only by an id that is in LAYOUT_IDS but has no case, and only after its tag has
        // already passed the check.
        return null;
    }

    /**
     * Only used for layouts whose root is a merge tag, which none of these layouts has.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null whatever the id, without looking at the views or the lookup table.
        return null;
    }

    /**
     * Answers from TAG_TO_LAYOUT_ID alone and gives 0 for a null or unknown tag; for example,
     * "layout/settings_view_0" gives R.layout.settings_view.
     */
    @Override
    public int getLayoutId(String tag) {
        // Returns 0 for a null tag without touching the map.
        if (tag == null) {
            return 0;
        }
        // The boxed result is null for an unknown tag, and unboxing it directly would throw
        // NullPointerException, so the null case is mapped to 0 first.
        Integer layoutId = TAG_TO_LAYOUT_ID.get(tag);
        return layoutId == null ? 0 : layoutId;
    }

    /**
     * Reads from BR_NAMES, which is filled when the class loads; returns null for an id not
     * declared in BR.
     */
    @Override
    public String convertBrIdToString(int localId) {
        return BR_NAMES.get(localId);
    }
}
