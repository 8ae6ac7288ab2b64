package replacementserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Deals: one deal,
 * deals by id, coupon search with paging, special events and Big Flash Deals, whose prices, time
 * left and validity follow the clock.
 */
final class DealArea extends Area
{
    DealArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        String id;
        if (call.is("GET", "/api/deals/deal"))
        {
            Map<String, Object> deal = state.deal(call.number("couponId"));
            boolean found = deal != null && Json.num(deal, "couponType") == call.number("couponType") && state.merchant(Json.num(deal, "merchantId")) != null;
            call.json(found ? 200 : 404, found ? dealExtended(deal) : Json.obj());
        }
        else if (call.is("POST", "/api/deals/page"))
        {
            List<Object> deals = new ArrayList<>();
            for (Object couponId : Json.list(call.form(), "couponids"))
            {
                Map<String, Object> deal = state.deal(Json.num(couponId));
                if (deal != null && isActive(deal) && Json.num(deal, "couponType") == Json.num(call.form(), "coupontype")) deals.add(categoryTopDeal(deal));
            }
            call.json(deals);
        }
        else if (call.is("GET", "/api/deals/specialevents"))
        {
            List<Object> events = new ArrayList<>();
            for (Map<String, Object> event : activeSpecialEvents()) events.add(specialEvent(event));
            call.json(events);
        }
        else if (call.is("GET", "/api/deals/search")) search(call);
        else if (call.is("GET", "/api/bigflashdeals")) bigFlashDeals(call);
        else if ((id = call.tail("GET", "/api/bigflashdeals")) != null)
        {
            Map<String, Object> deal = state.find("bigFlashDeals", "id", Json.num(id));
            call.json(deal == null ? 404 : 200, deal == null ? Json.obj() : bigFlashDeal(deal));
        }
        else return false;
        return true;
    }

    List<Map<String, Object>> activeSpecialEvents()
    {
        List<Map<String, Object>> events = new ArrayList<>();
        for (Map<String, Object> event : state.all("specialEvents"))
        {
            long now = State.now();
            if (state.daysFromLoad(Json.dbl(event, "startsInDays")) <= now && state.daysFromLoad(Json.dbl(event, "endsInDays")) > now) events.add(event);
        }
        return events;
    }

    /**
     * The event's deals that are still running.
     */
    List<Map<String, Object>> eventDeals(Map<String, Object> event)
    {
        List<Map<String, Object>> deals = new ArrayList<>();
        for (Object couponId : Json.list(event, "couponIds"))
        {
            Map<String, Object> deal = state.deal(Json.num(couponId));
            if (deal != null && isActive(deal)) deals.add(deal);
        }
        return deals;
    }

    /**
     * SpecialEvent.
     */
    Map<String, Object> specialEvent(Map<String, Object> event)
    {
        List<Object> coupons = new ArrayList<>();
        for (Map<String, Object> deal : eventDeals(event)) coupons.add(standaloneDeal(deal));
        return Json.obj("coupons", coupons, "imageUrl", image("events/" + Json.num(event, "specialEventId") + ".png"), "name", Json.str(event, "name"),
                "description", Json.str(event, "description"), "pageCode", Json.num(event, "pageCode"), "specialEventId", Json.num(event, "specialEventId"));
    }

    /**
     * The Big Flash Deals that have started, running ones first (ending soonest first), then ended.
     */
    List<Map<String, Object>> startedBigFlashDeals()
    {
        List<Map<String, Object>> deals = new ArrayList<>();
        for (Map<String, Object> deal : state.all("bigFlashDeals")) if (minutesFromLoad(deal, "startsInMinutes") <= State.now()) deals.add(deal);
        Collections.sort(deals, new Comparator<Map<String, Object>>()
        {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b)
            {
                boolean aEnded = isExpired(a);
                return aEnded != isExpired(b) ? (aEnded ? 1 : -1) : Long.compare(minutesFromLoad(a, "endsInMinutes"), minutesFromLoad(b, "endsInMinutes"));
            }
        });
        return deals;
    }

    private void bigFlashDeals(Call call)
    {
        List<Object> deals = new ArrayList<>();
        for (Map<String, Object> deal : startedBigFlashDeals()) deals.add(bigFlashDeal(deal));
        call.json(deals);
    }

    private long minutesFromLoad(Map<String, Object> deal, String key)
    {
        return state.daysFromLoad(Json.dbl(deal, key) / 1440.0);
    }

    boolean isExpired(Map<String, Object> deal)
    {
        return minutesFromLoad(deal, "endsInMinutes") <= State.now();
    }

    /**
     * BigFlashDeal: prices as text, the cash back on the sale price, and the time left now.
     */
    Map<String, Object> bigFlashDeal(Map<String, Object> deal)
    {
        Map<String, Object> merchant = state.merchant(Json.num(deal, "merchantId"));
        long now = State.now();
        long starts = minutesFromLoad(deal, "startsInMinutes");
        long minutes = Math.max(0, (minutesFromLoad(deal, "endsInMinutes") - now + 59999) / 60000);
        double sale = Json.dbl(deal, "salePrice");
        double original = Json.dbl(deal, "originalPrice");
        double cashBack = Math.round(sale * Json.dbl(merchant, "cashBackPercent")) / 100.0;
        boolean expired = isExpired(deal);
        String timeLeft = expired ? "Ended" : starts > now ? "Starts in " + duration((starts - now + 59999) / 60000) : duration(minutes) + " left";
        return Json.obj("id", Json.num(deal, "id"), "couponId", Json.num(deal, "couponId"), "title", Json.str(deal, "title"), "details", Json.str(deal, "details"),
                "imageUrl", image("bigflashdeals/" + Json.num(deal, "id") + ".png"),
                "outclickUrl", ReplacementServer.BASE_URL + "/shop/?mid=" + Json.num(deal, "merchantId") + "&sid=" + Json.num(deal, "couponId"),
                "merchantId", Json.num(deal, "merchantId"), "merchantName", Json.str(merchant, "merchantName"), "merchantLogoUrl", merchant == null ? "" : logo(merchant),
                "originalPrice", money(original), "salePrice", money(sale), "cashBack", money(cashBack) + " Cash Back", "finalPrice", money(sale - cashBack),
                "formattedSavingsAmount", original > 0 ? "Save " + Math.round((original - sale) * 100 / original) + "%" : "",
                "minutesRemaining", expired ? 0 : minutes, "timeLeft", timeLeft,
                "isExpired", expired, "isValidDeal", !expired && starts <= now && merchant != null);
    }

    private static String duration(long minutes)
    {
        return minutes >= 1440 ? plural(minutes / 1440, "day") : (minutes / 60 > 0 ? minutes / 60 + "h " : "") + minutes % 60 + "m";
    }

    /**
     * CouponSearch: an exact store name leads to the store; otherwise the running specials (type
     * 0) whose title, description or store contain every word, most popular first, one page.
     */
    private void search(Call call)
    {
        String term = call.param("term").trim().toLowerCase(Locale.US);
        if (term.isEmpty())
        {
            call.json(400, Json.obj("exactMatch", false, "merchantId", 0, "results", new Object[0]));
            return;
        }
        for (Map<String, Object> merchant : state.all("merchants"))
        {
            if (Json.str(merchant, "merchantName").equalsIgnoreCase(term))
            {
                call.json(Json.obj("exactMatch", true, "merchantId", Json.num(merchant, "merchantId"), "results", new Object[0]));
                return;
            }
        }
        List<Map<String, Object>> matches = new ArrayList<>();
        for (Map<String, Object> deal : activeDeals(0, null))
        {
            String text = (Json.str(deal, "title") + " " + Json.str(deal, "description") + " " + Json.str(state.merchant(Json.num(deal, "merchantId")), "merchantName")).toLowerCase(Locale.US);
            boolean all = Json.num(deal, "couponType") == 0;
            for (String word : term.split("\\s+")) all &= text.contains(word);
            if (all) matches.add(deal);
        }
        List<Object> results = new ArrayList<>();
        long from = call.number("page") * call.number("pageSize");
        for (Map<String, Object> deal : byPopularity(matches))
        {
            if (from-- <= 0 && results.size() < call.number("pageSize")) results.add(Json.num(deal, "couponId"));
        }
        call.json(Json.obj("exactMatch", false, "merchantId", 0, "results", results));
    }
}
