package replacementserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The scratch-card
 * chance game: a campaign allows each customer a number of entries; an entry draws its result on
 * the server (a grid of prize values where a winning prize shows exactly three times and no other
 * prize three times), and verifying a winning entry pays its prize once, in points or as bonus
 * cash back.
 */
final class ChanceGameArea extends Area
{
    private static final int MATCH = 3;

    ChanceGameArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/chancegame/campaign")) campaign(call);
        else if (call.is("GET", "/api/chancegame/entrycount"))
        {
            Map<String, Object> campaign = state.find("chanceGame", "chanceGameCampaignId", call.number("id"));
            call.json(campaign == null || call.customer == null ? 0 : Math.max(0, allowance(campaign, call.customer) - used(campaign, call.customer)));
        }
        else if (call.is("POST", "/api/chancegame/supplemental")) supplemental(call);
        else if (call.is("POST", "/api/chancegame/enter")) enter(call);
        else if (call.is("POST", "/api/chancegame/verify")) verify(call);
        else return false;
        return true;
    }

    /**
     * The campaign that runs now (the first of the seed), or null.
     */
    Map<String, Object> currentCampaign()
    {
        List<Map<String, Object>> campaigns = state.all("chanceGame");
        return campaigns.isEmpty() ? null : campaigns.get(0);
    }

    private void campaign(Call call)
    {
        Map<String, Object> campaign = state.find("chanceGame", "chanceGameCampaignId", call.number("id"));
        if (campaign == null)
        {
            call.json(404, Json.obj());
            return;
        }
        long id = Json.num(campaign, "chanceGameCampaignId");
        call.json(Json.obj("boxCoverImage", "box.png", "chanceGameCampaignId", id, "coinImage", "coin.png", "facebookShareImage", "share.png",
                "gameBackgroundImageLandscape", "background-landscape.png", "gameBackgroundImagePortrait", "background-portrait.png",
                "imagePath", image("chancegame/" + id + "/"), "introImage", "intro.png", "title", Json.str(campaign, "title")));
    }

    private long allowance(Map<String, Object> campaign, Map<String, Object> customer)
    {
        return Json.num(campaign, "entriesPerCustomer") + Json.num(Json.map(customer, "chanceGameExtraEntries"), Json.str(campaign, "chanceGameCampaignId"));
    }

    private long used(Map<String, Object> campaign, Map<String, Object> customer)
    {
        long used = 0;
        for (Map<String, Object> entry : state.all("chanceGameEntries"))
        {
            if (Json.num(entry, "customerId") == Json.num(customer, "customerId") && Json.num(entry, "campaignId") == Json.num(campaign, "chanceGameCampaignId")) used++;
        }
        return used;
    }

    /**
     * Grants one extra entry per customer and campaign.
     */
    private void supplemental(Call call)
    {
        Map<String, Object> campaign = state.find("chanceGame", "chanceGameCampaignId", call.number("id"));
        if (signedIn(call, false) == null) return;
        Map<String, Object> extra = Json.map(call.customer, "chanceGameExtraEntries");
        if (extra == null)
        {
            extra = Json.obj();
            call.customer.put("chanceGameExtraEntries", extra);
        }
        boolean granted = campaign != null && !extra.containsKey(Json.str(campaign, "chanceGameCampaignId"));
        if (granted) extra.put(Json.str(campaign, "chanceGameCampaignId"), 1);
        call.json(granted);
    }

    /**
     * ChanceGameEntry with the drawn grid; past the allowance (or signed out) an entry with id 0.
     */
    private void enter(Call call)
    {
        Map<String, Object> refused = Json.obj("chanceGameEntryId", 0, "valueWon", "", "values", new Object[0]);
        Map<String, Object> campaign = state.find("chanceGame", "chanceGameCampaignId", call.number("id"));
        if (signedIn(call, refused) == null) return;
        if (campaign == null || used(campaign, call.customer) >= allowance(campaign, call.customer))
        {
            call.json(campaign == null ? 404 : 403, refused);
            return;
        }
        List<String> prizes = new ArrayList<>();
        for (Object prize : Json.list(campaign, "prizes")) prizes.add(prize.toString());
        boolean wins = state.random.nextInt(100) < Json.num(campaign, "winPercent");
        String valueWon = wins ? prizes.get(state.random.nextInt(prizes.size())) : "";
        List<String> values = new ArrayList<>();
        for (int i = 0; wins && i < MATCH; i++) values.add(valueWon);
        List<String> fillers = new ArrayList<>();
        for (String prize : prizes) if (!prize.equals(valueWon)) for (int i = 0; i < MATCH - 1; i++) fillers.add(prize);
        Collections.shuffle(fillers, state.random);
        long size = Json.num(campaign, "gridSize");
        for (int i = 0; values.size() < size && i < fillers.size(); i++) values.add(fillers.get(i));
        Collections.shuffle(values, state.random);
        Map<String, Object> entry = Json.obj("chanceGameEntryId", state.nextId(), "campaignId", Json.num(campaign, "chanceGameCampaignId"),
                "customerId", call.customerId(), "valueWon", valueWon, "values", values, "verified", false, "at", State.now());
        Json.list(state.root, "chanceGameEntries").add(entry);
        call.json(Json.obj("chanceGameEntryId", entry.get("chanceGameEntryId"), "valueWon", valueWon, "values", values));
    }

    /**
     * True once for the customer's own entry; a win is paid then.
     */
    private void verify(Call call)
    {
        if (signedIn(call, false) == null) return;
        Map<String, Object> entry = state.find("chanceGameEntries", "chanceGameEntryId", call.number("entryId"));
        if (entry == null || Json.num(entry, "customerId") != call.customerId() || Json.bool(entry, "verified"))
        {
            call.json(entry == null ? 404 : 409, false);
            return;
        }
        entry.put("verified", true);
        String prize = Json.str(entry, "valueWon");
        double amount = Json.dbl(prize.replaceAll("[^0-9.]", ""));
        if (prize.contains("Points"))
        {
            call.customer.put("availablePoints", Json.num(call.customer, "availablePoints") + (long) amount);
            call.customer.put("lifetimePoints", Json.num(call.customer, "lifetimePoints") + (long) amount);
            Json.list(call.customer, "pointsHistory").add(Json.obj("communityUserActionId", entry.get("chanceGameEntryId"), "points", (long) amount, "reason", "Scratch & Win prize", "at", State.now()));
        }
        else if (amount > 0)
        {
            Json.list(call.customer, "purchases").add(Json.obj("merchantId", 0, "orderNumber", "", "promotion", "Scratch & Win", "isPromotion", true, "isBonus", true,
                    "amount", 0, "cashBack", amount, "at", State.now()));
        }
        call.json(true);
    }
}
