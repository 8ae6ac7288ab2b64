package replacementserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Community
 * rewards: the catalogue, the customer's points and their history, saved rewards (each a user
 * action), orders that turn points into gift cards or reward codes (refused when the points do
 * not cover them), marking a gift card used, and shared rewards with their promo codes.
 */
final class CommunityArea extends Area
{
    private static final String CODE_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    CommunityArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        String id;
        if (call.is("GET", "/api/community/rewards")) availableRewards(call);
        else if (call.is("GET", "/api/community/reward"))
        {
            Map<String, Object> reward = state.reward(call.number("id"));
            call.json(reward == null ? 404 : 200, reward == null ? Json.obj() : reward(reward, call.customer, null));
        }
        else if (call.is("GET", "/api/community/points"))
        {
            call.json(call.customer == null ? 401 : 200, Json.obj("availablePoints", Json.num(call.customer, "availablePoints"), "totalLifetimePoints", Json.num(call.customer, "lifetimePoints")));
        }
        else if (call.is("GET", "/api/community/history")) history(call);
        else if (call.is("GET", "/api/community/saved")) savedRewards(call);
        else if (call.is("POST", "/api/community/save")) save(call);
        else if (call.is("POST", "/api/community/unsave")) unsave(call);
        else if (call.is("POST", "/api/community/markused")) markUsed(call);
        else if (call.is("POST", "/api/community/order")) order(call);
        else if ((id = call.tail("GET", "/api/community/validate")) != null) validate(call, Json.num(id));
        else if (call.is("GET", "/api/community/socialuserallowed"))
        {
            boolean allowed = call.customer == null || !Json.bool(call.customer, "socialOnly");
            call.apiStatus(200, allowed, allowed ? null : Json.str(state.section("community"), "socialOnlyError"));
        }
        else if (call.is("GET", "/api/community/sharerewards")) shareRewards(call);
        else if ((id = call.tail("GET", "/api/community/share")) != null) share(call, Json.num(id));
        else if (call.is("POST", "/api/community/freerewards")) freeRewards(call);
        else if (call.is("GET", "/api/community/actionads")) actionAds(call);
        else return false;
        return true;
    }

    /**
     * CommunityReward, with the customer's points and, for a saved reward, its action and order.
     */
    private Map<String, Object> reward(Map<String, Object> reward, Map<String, Object> customer, Map<String, Object> action)
    {
        Map<String, Object> merchant = state.merchant(Json.num(reward, "merchantId"));
        Map<String, Object> transaction = Json.map(action, "transaction");
        return Json.obj("id", Json.num(reward, "id"), "merchantId", Json.num(reward, "merchantId"), "merchantName", Json.str(merchant, "merchantName"),
                "points", Json.num(reward, "points"), "availablePoints", Json.num(customer, "availablePoints"), "sharePoints", Json.num(reward, "sharePoints"),
                "value", Json.dbl(reward, "value"), "type", Json.num(reward, "type"), "imageUrl", image("rewards/" + Json.num(reward, "id") + ".png"),
                "couponCode", Json.str(reward, "couponCode"), "communityUserActionId", Json.num(action, "communityUserActionId"),
                "giftCardProviderId", Json.num(reward, "giftCardProviderId"), "merchantGiftCardCatalogId", Json.num(reward, "merchantGiftCardCatalogId"),
                "transaction", Json.obj("giftCardRedeemCode", Json.str(transaction, "giftCardRedeemCode"), "giftCardRedeemPin", Json.str(transaction, "giftCardRedeemPin"),
                        "giftCardRedeemUrl", Json.str(transaction, "giftCardRedeemUrl"), "giftCardTransactionId", Json.num(transaction, "giftCardTransactionId")));
    }

    private boolean offered(Map<String, Object> reward)
    {
        return state.merchant(Json.num(reward, "merchantId")) != null;
    }

    private void availableRewards(Call call)
    {
        List<Object> rewards = new ArrayList<>();
        for (Map<String, Object> reward : state.all("communityRewards"))
        {
            if (!offered(reward) || (call.number("merchantId") > 0 && Json.num(reward, "merchantId") != call.number("merchantId")) || (call.number("type") > 0 && Json.num(reward, "type") != call.number("type"))) continue;
            rewards.add(reward(reward, call.customer, null));
        }
        call.json(rewards);
    }

    /**
     * The customer's saved rewards that are not used up, all of them or the one that reward and
     * action id name.
     */
    private void savedRewards(Call call)
    {
        if (signedIn(call, new Object[0]) == null) return;
        List<Object> rewards = new ArrayList<>();
        for (Map<String, Object> action : Json.maps(call.customer, "savedRewards"))
        {
            Map<String, Object> reward = state.reward(Json.num(action, "rewardId"));
            if (reward == null || Json.bool(action, "used")) continue;
            if (call.number("rewardId") > 0 && Json.num(reward, "id") != call.number("rewardId")) continue;
            if (call.number("actionId") > 0 && Json.num(action, "communityUserActionId") != call.number("actionId")) continue;
            rewards.add(reward(reward, call.customer, action));
        }
        call.json(rewards);
    }

    private Map<String, Object> action(Map<String, Object> customer, long actionId)
    {
        for (Map<String, Object> action : Json.maps(customer, "savedRewards")) if (Json.num(action, "communityUserActionId") == actionId) return action;
        return null;
    }

    private static Map<String, Object> refusal(String error)
    {
        return Json.obj("status", false, "errors", new String[]{error}, "messages", new String[0]);
    }

    private void save(Call call)
    {
        if (signedIn(call, refusal("Please sign in to save rewards.")) == null) return;
        Map<String, Object> reward = state.reward(Json.num(call.form(), "rewardId"));
        if (reward == null || !offered(reward))
        {
            call.apiStatus(404, false, "This reward is no longer offered.");
            return;
        }
        for (Map<String, Object> action : Json.maps(call.customer, "savedRewards"))
        {
            if (Json.num(action, "rewardId") == Json.num(reward, "id") && !Json.bool(action, "used") && Json.map(action, "transaction") == null)
            {
                call.apiStatus(409, false, "This reward is already saved.");
                return;
            }
        }
        Json.list(call.customer, "savedRewards").add(Json.obj("communityUserActionId", state.nextId(), "rewardId", Json.num(reward, "id"), "at", State.now()));
        call.apiStatus(200, true, "The reward was saved.");
    }

    private void unsave(Call call)
    {
        if (signedIn(call, refusal("Please sign in.")) == null) return;
        for (Iterator<Object> it = Json.list(call.customer, "savedRewards").iterator(); it.hasNext(); )
        {
            if (Json.num(Json.map(it.next()), "communityUserActionId") == Json.num(call.form(), "actionId"))
            {
                it.remove();
                call.apiStatus(200, true, "The reward was removed.");
                return;
            }
        }
        call.apiStatus(404, false, "This reward is not saved.");
    }

    private void markUsed(Call call)
    {
        if (signedIn(call, refusal("Please sign in.")) == null) return;
        Map<String, Object> action = action(call.customer, Json.num(call.form(), "actionId"));
        Map<String, Object> transaction = Json.map(action, "transaction");
        if (transaction == null || Json.num(transaction, "giftCardTransactionId") != Json.num(call.form(), "tranId"))
        {
            call.apiStatus(404, false, "This gift card was not found.");
            return;
        }
        action.put("used", true);
        call.apiStatus(200, true, "The gift card was marked as used.");
    }

    /**
     * Orders the reward: refused when the customer's points do not cover it; otherwise deducts
     * them, issues the gift card or reward code and keeps it on the saved reward (a new one when
     * the reward was not saved).
     */
    private void order(Call call)
    {
        if (signedIn(call, refusal("Please sign in to order rewards.")) == null) return;
        Map<String, Object> form = call.form();
        Map<String, Object> reward = state.reward(Json.num(form, "CommunityRewardId"));
        if (reward == null || !offered(reward))
        {
            call.apiStatus(404, false, "This reward is no longer offered.");
            return;
        }
        Map<String, Object> action = Json.num(form, "CommunityUserActionId") > 0 ? action(call.customer, Json.num(form, "CommunityUserActionId")) : null;
        long points = Json.num(reward, "points");
        long available = Json.num(call.customer, "availablePoints");
        String error = Json.num(form, "CommunityUserActionId") > 0 && action == null ? "This saved reward was not found."
                : Json.map(action, "transaction") != null ? "This reward was already ordered."
                : Json.bool(call.customer, "socialOnly") ? Json.str(state.section("community"), "socialOnlyError")
                : available < points ? "You need " + (points - available) + " more points for this reward." : null;
        if (error != null)
        {
            call.json(available < points ? 402 : 409, refusal(error));
            return;
        }
        if (action == null)
        {
            action = Json.obj("communityUserActionId", state.nextId(), "rewardId", Json.num(reward, "id"), "at", State.now());
            Json.list(call.customer, "savedRewards").add(action);
        }
        int transactionId = state.nextId();
        boolean giftCard = Json.num(reward, "type") == 1;
        String code = giftCard ? "GC" + transactionId + "-" + randomCode(6) : Json.str(reward, "couponCode");
        Map<String, Object> transaction = Json.obj("giftCardRedeemCode", code, "giftCardRedeemPin", giftCard ? String.format(Locale.US, "%04d", state.random.nextInt(10000)) : "",
                "giftCardRedeemUrl", giftCard ? ReplacementServer.BASE_URL + "/giftcards/" + code : "", "giftCardTransactionId", transactionId);
        action.put("transaction", transaction);
        call.customer.put("availablePoints", available - points);
        Json.list(call.customer, "pointsHistory").add(Json.obj("communityUserActionId", Json.num(action, "communityUserActionId"), "points", -points,
                "reason", Json.str(state.merchant(Json.num(reward, "merchantId")), "merchantName") + (giftCard ? " gift card" : " reward"), "at", State.now()));
        call.json(Json.obj("status", true, "errors", new String[0], "messages", new String[]{"Your reward is ready."}, "transaction", transaction));
    }

    private String randomCode(int length)
    {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(CODE_LETTERS.charAt(state.random.nextInt(CODE_LETTERS.length())));
        return code.toString();
    }

    private void validate(Call call, long rewardId)
    {
        Map<String, Object> reward = state.reward(rewardId);
        if (reward == null || !offered(reward)) call.apiStatus(404, false, "This reward is no longer offered.");
        else if (call.customer == null) call.apiStatus(401, false, "Please sign in to claim rewards.");
        else if (Json.num(call.customer, "availablePoints") < Json.num(reward, "points")) call.apiStatus(402, false, "You need " + (Json.num(reward, "points") - Json.num(call.customer, "availablePoints")) + " more points for this reward.");
        else call.apiStatus(200, true, null);
    }

    /**
     * CommunityActionHistory[] of the customer's points between the dates (M/d/yyyy, inclusive),
     * in one month (1-12) when month is above 0.
     */
    private void history(Call call)
    {
        if (signedIn(call, new Object[0]) == null) return;
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.US);
        long start;
        long end;
        try
        {
            start = call.param("start").isEmpty() ? 0 : format.parse(call.param("start")).getTime();
            end = call.param("end").isEmpty() ? Long.MAX_VALUE : format.parse(call.param("end")).getTime() + DAY;
        }
        catch (ParseException e)
        {
            call.json(400, new Object[0]);
            return;
        }
        List<Object> history = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        for (Map<String, Object> entry : Json.maps(call.customer, "pointsHistory"))
        {
            calendar.setTimeInMillis(when(entry));
            if (when(entry) < start || when(entry) >= end || (call.number("month") > 0 && calendar.get(Calendar.MONTH) + 1 != call.number("month"))) continue;
            history.add(Json.obj("actionCompleted", true, "actionStatusMessage", Json.num(entry, "points") >= 0 ? "Points earned" : "Points redeemed",
                    "communityUserActionId", Json.num(entry, "communityUserActionId"), "createDate", shortDate(when(entry)), "externalReason", Json.str(entry, "reason"),
                    "points", Json.num(entry, "points"), "requirementStatuses", new Object[0]));
        }
        call.json(history);
    }

    /**
     * ShareCommunityRewards: the rewards that earn points when shared, for one merchant when the
     * id names one.
     */
    private void shareRewards(Call call)
    {
        Map<String, Object> settings = state.section("community");
        List<Object> rewards = new ArrayList<>();
        long sharePoints = 0;
        for (Map<String, Object> reward : state.all("communityRewards"))
        {
            if (!offered(reward) || Json.num(reward, "sharePoints") <= 0) continue;
            if (state.merchant(call.number("id")) != null && Json.num(reward, "merchantId") != call.number("id")) continue;
            rewards.add(reward(reward, call.customer, null));
            sharePoints = Math.max(sharePoints, Json.num(reward, "sharePoints"));
        }
        call.json(Json.obj("guidelinesDescription", Json.str(settings, "guidelinesDescription"), "guidelinesTitle", Json.str(settings, "guidelinesTitle"),
                "rewards", rewards, "shareDescription", Json.str(settings, "shareDescription"),
                "shareDescriptionGuidelinesRegex", Json.str(settings, "shareDescriptionGuidelinesRegex"), "sharePoints", sharePoints));
    }

    /**
     * ShareCommunityReward: a new promo code for a friend.
     */
    private void share(Call call, long rewardId)
    {
        if (signedIn(call, refusal("Please sign in to share rewards.")) == null) return;
        Map<String, Object> reward = state.reward(rewardId);
        if (reward == null || !offered(reward) || Json.num(reward, "sharePoints") <= 0)
        {
            call.json(404, refusal("This reward cannot be shared."));
            return;
        }
        String code = "FRIEND-" + randomCode(6);
        state.section("promoCodes").put(code, Json.obj("rewardId", rewardId, "customerId", call.customerId(), "used", false));
        call.json(Json.obj("status", true, "errors", new String[0], "messages", new String[0], "promoCode", code));
    }

    /**
     * FreeCommunityRewardResponse: a friend's promo code saves its reward for the customer and
     * earns the sharer the reward's share points, once.
     */
    private void freeRewards(Call call)
    {
        if (signedIn(call, refusal("Please sign in.")) == null) return;
        Map<String, Object> promo = Json.map(state.section("promoCodes"), Json.str(call.form(), "promoCode").trim().toUpperCase(Locale.US));
        Map<String, Object> reward = state.reward(Json.num(promo, "rewardId"));
        if (promo == null || reward == null || Json.bool(promo, "used") || Json.num(promo, "customerId") == call.customerId())
        {
            call.json(404, Json.obj("status", false, "errors", new String[]{"This promo code is not valid."}, "messages", new String[0], "rewards", new Object[0]));
            return;
        }
        promo.put("used", true);
        Map<String, Object> action = Json.obj("communityUserActionId", state.nextId(), "rewardId", Json.num(reward, "id"), "at", State.now());
        Json.list(call.customer, "savedRewards").add(action);
        Map<String, Object> sharer = state.customer(Json.num(promo, "customerId"));
        if (sharer != null)
        {
            sharer.put("availablePoints", Json.num(sharer, "availablePoints") + Json.num(reward, "sharePoints"));
            sharer.put("lifetimePoints", Json.num(sharer, "lifetimePoints") + Json.num(reward, "sharePoints"));
            Json.list(sharer, "pointsHistory").add(Json.obj("communityUserActionId", Json.num(action, "communityUserActionId"), "points", Json.num(reward, "sharePoints"), "reason", "A friend used your shared reward", "at", State.now()));
        }
        call.json(Json.obj("status", true, "errors", new String[0], "messages", new String[]{"The reward was added to your saved rewards."}, "rewards", new Object[]{reward(reward, call.customer, action)}));
    }

    /**
     * The points ads of one ad type (no caller in the app; its shape is a guess): one
     * CommunityActionPointsAd per reward of the merchant the id names, or of every merchant.
     */
    private void actionAds(Call call)
    {
        List<Object> ads = new ArrayList<>();
        for (Map<String, Object> reward : state.all("communityRewards"))
        {
            Map<String, Object> merchant = state.merchant(Json.num(reward, "merchantId"));
            if (merchant == null || (state.merchant(call.number("id")) != null && Json.num(reward, "merchantId") != call.number("id"))) continue;
            ads.add(Json.obj("actionTypeId", 1, "adId", Json.num(reward, "id"), "adType", call.number("adType"), "communityActionPointsId", call.number("id"),
                    "communityRewardId", Json.num(reward, "id"), "communityUserActionId", 0, "description", "Earn " + communityPointsString(merchant) + " per purchase",
                    "discountedPoints", Json.num(reward, "points"), "imageUrl", image("rewards/" + Json.num(reward, "id") + ".png"), "merchantId", Json.num(merchant, "merchantId"),
                    "outClickUrl", ReplacementServer.BASE_URL + "/shop/?mid=" + Json.num(merchant, "merchantId") + "&sid=0", "points", Json.num(reward, "points"),
                    "reward", (long) Json.dbl(reward, "value"), "title", Json.str(merchant, "merchantName")));
        }
        call.json(Json.obj("communityActionPointsId", call.number("id"), "ads", ads));
    }
}
