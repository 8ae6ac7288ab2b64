package replacementserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Cash-back
 * history: the customer's payments and their details, and the unpaid purchases with what becomes
 * payable when. A purchase becomes payable a set number of days after it was made; a payment is
 * due once the payable total reaches the threshold.
 */
final class CashBackArea extends Area
{
    CashBackArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        String paymentId;
        if (call.is("GET", "/api/cashback/paid"))
        {
            if (signedIn(call, Json.obj()) != null) paid(call);
        }
        else if ((paymentId = call.tail("GET", "/api/cashback/paid")) != null)
        {
            if (signedIn(call, Json.obj()) != null) paymentDetail(call, Json.num(paymentId));
        }
        else if (call.is("GET", "/api/cashback/unpaid"))
        {
            if (signedIn(call, Json.obj()) != null) unpaid(call);
        }
        else return false;
        return true;
    }

    /**
     * The sum of the customer's unpaid cash back.
     */
    static double unpaidTotal(Map<String, Object> customer)
    {
        double total = 0;
        for (Map<String, Object> purchase : Json.maps(customer, "purchases")) if (Json.num(purchase, "paymentId") == 0) total += Json.dbl(purchase, "cashBack");
        return Math.round(total * 100) / 100.0;
    }

    private List<Map<String, Object>> newestFirst(List<Map<String, Object>> records)
    {
        Collections.sort(records, new Comparator<Map<String, Object>>()
        {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b)
            {
                return Long.compare(when(b), when(a));
            }
        });
        return records;
    }

    private double paymentAmount(Map<String, Object> customer, long paymentId)
    {
        double amount = 0;
        for (Map<String, Object> purchase : Json.maps(customer, "purchases")) if (Json.num(purchase, "paymentId") == paymentId) amount += Json.dbl(purchase, "cashBack");
        return Math.round(amount * 100) / 100.0;
    }

    /**
     * CashBackPurchase.
     */
    private Map<String, Object> purchase(Map<String, Object> purchase)
    {
        Map<String, Object> merchant = state.merchant(Json.num(purchase, "merchantId"));
        return Json.obj("amount", Json.dbl(purchase, "amount"), "cashBack", Json.dbl(purchase, "cashBack"), "date", isoDate(when(purchase)),
                "isBonus", Json.bool(purchase, "isBonus"), "isPromotion", Json.bool(purchase, "isPromotion"), "isReturn", Json.bool(purchase, "isReturn"),
                "merchant", Json.str(merchant, "merchantName"), "orderNumber", Json.str(purchase, "orderNumber"), "promotion", Json.str(purchase, "promotion"));
    }

    private void paid(Call call)
    {
        List<Object> payments = new ArrayList<>();
        double total = 0;
        for (Map<String, Object> payment : newestFirst(Json.maps(call.customer, "payments")))
        {
            double amount = paymentAmount(call.customer, Json.num(payment, "id"));
            total += amount;
            payments.add(Json.obj("amount", amount, "date", isoDate(when(payment)), "id", Json.num(payment, "id"), "paymentType", Json.str(payment, "paymentType")));
        }
        Map<String, Object> settings = state.section("cashBack");
        call.json(Json.obj("finePrint", Json.str(settings, "finePrint"), "total", Math.round(total * 100) / 100.0, "totalLabel", "Total Paid", "payments", payments));
    }

    private void paymentDetail(Call call, long paymentId)
    {
        for (Map<String, Object> payment : Json.maps(call.customer, "payments"))
        {
            if (Json.num(payment, "id") != paymentId) continue;
            List<Object> purchases = new ArrayList<>();
            for (Map<String, Object> purchase : newestFirst(Json.maps(call.customer, "purchases"))) if (Json.num(purchase, "paymentId") == paymentId) purchases.add(purchase(purchase));
            List<Object> giftCards = new ArrayList<>();
            for (Map<String, Object> card : Json.maps(payment, "giftCards")) giftCards.add(Json.obj("claimCode", Json.str(card, "claimCode"), "claimCodeUrl", ReplacementServer.BASE_URL + "/giftcards/" + Json.str(card, "claimCode")));
            call.json(Json.obj("id", paymentId, "amount", paymentAmount(call.customer, paymentId), "address", CustomerArea.address(Json.map(call.customer, "address")),
                    "date", isoDate(when(payment)), "giftCards", giftCards, "paymentType", Json.num(payment, "paymentType"), "purchases", purchases));
            return;
        }
        call.json(404, Json.obj());
    }

    private void unpaid(Call call)
    {
        Map<String, Object> settings = state.section("cashBack");
        long payableAfter = (long) (Json.dbl(settings, "eligibleAfterDays") * DAY);
        double threshold = Json.dbl(settings, "paymentThreshold");
        double payable = 0;
        List<Object> purchases = new ArrayList<>();
        for (Map<String, Object> purchase : newestFirst(Json.maps(call.customer, "purchases")))
        {
            if (Json.num(purchase, "paymentId") != 0) continue;
            long payableFrom = when(purchase) + payableAfter;
            boolean eligible = payableFrom <= State.now();
            if (eligible) payable += Json.dbl(purchase, "cashBack");
            Map<String, Object> view = purchase(purchase);
            view.put("paymentDate", isoDate(payableFrom));
            view.put("paymentDescription", eligible ? "Payable now" : "Payable from " + shortDate(payableFrom));
            view.put("isPaymentEligible", eligible);
            purchases.add(view);
        }
        payable = Math.round(payable * 100) / 100.0;
        boolean due = payable >= threshold;
        call.json(Json.obj("finePrint", Json.str(settings, "finePrint"), "total", unpaidTotal(call.customer), "totalLabel", "Pending Cash Back",
                "bonusFinePrint", Json.str(settings, "bonusFinePrint"), "purchases", purchases, "isPaymentEligible", due, "nextPayment", payable,
                "nextPaymentLabel", due ? money(payable) + " will be paid with the next payment" : money(threshold - payable) + " more until your next payment",
                "paymentThreshold", threshold, "paymentType", Json.str(call.customer, "paymentType")));
    }
}
