/*
 * Builds unpaid cash back purchases from short JSON with Gson, wraps each in a
 * HistoryListItemViewModel with a boolean flag and an info string, and checks the colour resource,
 * detail texts, title and info each row yields.
 */
package com.valmevia.shopathome.shopathome.viewmodels;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.valmevia.shopathome.datalayer.models.CashBackPurchaseUnpaid;
import com.valmevia.shopathome.shopathome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rows of the unpaid cash back: colour by payability, and what returns and bonuses say. */
@RunWith(RobolectricTestRunner.class)
public class HistoryListItemViewModelTest {

    @Test
    public void unpaidRowsColourPayabilityAndTellReturnsAndBonuses() {
        CashBackPurchaseUnpaid payable = purchase("{merchant: 'Alpha Outfitters', cashBack: 4.5, isPaymentEligible: true, paymentDescription: 'Payable now'}");
        CashBackPurchaseUnpaid pending = purchase("{merchant: 'Cedar Home Goods', cashBack: 18, paymentDescription: 'Payable from Feb 5'}");
        CashBackPurchaseUnpaid returned = purchase("{merchant: 'Beacon Electronics', cashBack: -1.5, isReturn: true, paymentDescription: 'Payable from Jan 20'}");
        CashBackPurchaseUnpaid bonus = purchase("{promotion: 'Welcome Bonus', cashBack: 5, isBonus: true, isPromotion: true, isPaymentEligible: true}");

        // The same payable purchase gets a different colour depending only on the second argument,
        // while the pending one, which sets no isPaymentEligible, gets the ineligible colour even
        // with that argument true.
        assertEquals(R.color.sah_cashback, new HistoryListItemViewModel(payable, true, "").getAmountColor());
        assertEquals(R.color.sah_eligible_purchase, new HistoryListItemViewModel(payable, false, "").getAmountColor());
        assertEquals(R.color.sah_ineligible_purchase, new HistoryListItemViewModel(pending, true, "").getAmountColor());
        assertEquals("Payable from Feb 5", new HistoryListItemViewModel(pending, false, "").getDetailLeft());

        HistoryListItemViewModel returnRow = new HistoryListItemViewModel(returned, false, "");
        // The return row shows no left detail although its JSON carries a paymentDescription.
        assertEquals("", returnRow.getDetailLeft());
        assertEquals("Return", returnRow.getDetailRight());

        HistoryListItemViewModel bonusRow = new HistoryListItemViewModel(bonus, false, "Paid with your next purchase.");
        assertEquals("Welcome Bonus", bonusRow.getTitle());
        // The bonus row's info is the third constructor argument after a bold HTML prefix.
        assertEquals("<b>Bonus:</b> Paid with your next purchase.", bonusRow.getInfo());
    }

    private static CashBackPurchaseUnpaid purchase(String json) {
        // Gson's fromJson on a string reads leniently, so the unquoted names and single-quoted
        // strings above parse.
        return new Gson().fromJson(json, CashBackPurchaseUnpaid.class);
    }
}
