package replacementserver;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). What the app
 * calls as it starts and in the background: application open and information (version status by
 * Android release), welcome gate, how it works, home page data and recommendations, refer codes,
 * message-queue answers, push registration, logging and affiliate tracking, notifications
 * (welcome opt-in, geofence entries) and contact messages.
 */
final class StartArea extends Area
{
    /** Header names as in urls.xml (header_app_type, header_device_id), lower-cased. */
    static final String APP_TYPE_HEADER = "x-app-type";
    static final String DEVICE_ID_HEADER = "x-device-id";

    private final DealArea deals;
    private final ChanceGameArea chanceGame;

    StartArea(State state)
    {
        super(state);
        deals = new DealArea(state);
        chanceGame = new ChanceGameArea(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/app/open")) applicationOpen(call);
        else if (call.is("GET", "/api/app/information")) applicationInformation(call);
        else if (call.is("GET", "/api/app/welcomegate")) welcomeGate(call);
        else if (call.is("GET", "/api/app/howitworks"))
        {
            Map<String, Object> howItWorks = state.section("howItWorks");
            call.json(Json.obj("description", Json.str(howItWorks, "description"), "faqTitle", Json.str(howItWorks, "faqTitle"),
                    "faqUrl", ReplacementServer.BASE_URL + "/help/faq", "title", Json.str(howItWorks, "title")));
        }
        else if (call.is("GET", "/api/home/data")) homePageData(call);
        else if (call.is("GET", "/api/home/legacy"))
        {
            List<Object> coupons = new ArrayList<>();
            for (Map<String, Object> deal : byPopularity(activeDeals(0, false))) coupons.add(standaloneDeal(deal));
            call.json(Json.obj("onlineCoupons", coupons));
        }
        else if (call.is("GET", "/api/home/recommended")) recommended(call);
        else if (call.is("GET", "/api/app/refercode")) referCode(call);
        else if (call.is("POST", "/api/app/messagequeue")) messageQueue(call);
        else if (call.is("POST", "/api/push/register")) push(call, true);
        else if (call.is("POST", "/api/push/unregister")) push(call, false);
        else if (call.is("POST", "/api/log/entries")) logEntries(call);
        else if (call.is("POST", "/api/log/affiliate"))
        {
            Map<String, Object> log = Json.map(call.json());
            if (log != null) Json.list(state.root, "affiliateLogs").add(log);
            call.empty(log == null ? 400 : 204);
        }
        else if (call.is("GET", "/api/affiliate/formats")) affiliateFormats(call);
        else if (call.is("POST", "/api/notifications/optinwelcome"))
        {
            if (call.customer != null) Json.list(state.root, "notifications").add(Json.obj("customerId", call.customerId(), "type", "OptInWelcome", "at", State.now()));
            call.apiStatus(call.customer == null ? 401 : 200, call.customer != null, call.customer == null ? "Please sign in." : "Welcome notification sent.");
        }
        else if (call.is("GET", "/api/notifications/geofence")) geofence(call);
        else if (call.is("POST", "/api/contact")) contact(call);
        else return false;
        return true;
    }

    private String deviceId(Call call)
    {
        String deviceId = call.headers.get(DEVICE_ID_HEADER);
        return deviceId == null || deviceId.isEmpty() ? "unknown" : deviceId;
    }

    /**
     * Counts the device's opens and sets the source cookie from the app type header's platform.
     */
    private void applicationOpen(Call call)
    {
        Map<String, Object> opens = state.section("applicationOpens");
        opens.put(deviceId(call), Json.num(opens, deviceId(call)) + 1);
        String appType = call.headers.containsKey(APP_TYPE_HEADER) ? call.headers.get(APP_TYPE_HEADER) : "";
        String platform = appType.contains("|") ? appType.substring(0, appType.indexOf('|')) : appType;
        call.setCookies.add("sah_source=app-" + (platform.isEmpty() ? "unknown" : platform.toLowerCase().replaceAll("[^a-z0-9]", "")) + "; Path=/");
        call.json(true);
    }

    /**
     * Compares dotted version numbers ("7.1.2" against "8.0").
     */
    private static int compareRelease(String a, String b)
    {
        String[] aParts = a.split("\\.");
        String[] bParts = b.split("\\.");
        for (int i = 0; i < Math.max(aParts.length, bParts.length); i++)
        {
            long difference = (i < aParts.length ? Json.num(aParts[i]) : 0) - (i < bParts.length ? Json.num(bParts[i]) : 0);
            if (difference != 0) return difference < 0 ? -1 : 1;
        }
        return 0;
    }

    /**
     * CouponsApplicationInformation: version status 2 below the minimum Android release, 1 below
     * the recommended one, else 0; the running chance game and special events.
     */
    private void applicationInformation(Call call)
    {
        Map<String, Object> settings = state.section("applicationInformation");
        String release = call.param("release").trim();
        int status = release.isEmpty() ? 0 : compareRelease(release, Json.str(settings, "minimumRelease")) < 0 ? 2 : compareRelease(release, Json.str(settings, "recommendedRelease")) < 0 ? 1 : 0;
        List<Object> events = new ArrayList<>();
        for (Map<String, Object> event : deals.activeSpecialEvents()) events.add(deals.specialEvent(event));
        Map<String, Object> campaign = chanceGame.currentCampaign();
        call.json(Json.obj("chanceGameCampaignId", Json.num(campaign, "chanceGameCampaignId"), "chanceGameTitle", Json.str(campaign, "title"),
                "specialEvents", Json.obj("events", events, "title", Json.str(state.root, "specialEventsTitle")),
                "versionStatus", status, "versionStatusMessage", status == 2 ? Json.str(settings, "obsoleteMessage") : status == 1 ? Json.str(settings, "outdatedMessage") : ""));
    }

    private void welcomeGate(Call call)
    {
        List<Object> steps = new ArrayList<>();
        for (Map<String, Object> step : state.all("welcomeGate"))
        {
            steps.add(Json.obj("title", Json.str(step, "title"), "description", Json.str(step, "description"), "imageURL", image(Json.str(step, "image"))));
        }
        List<Object> coupons = new ArrayList<>();
        for (Map<String, Object> deal : byPopularity(activeDeals(0, false))) if (coupons.size() < 3) coupons.add(standaloneDeal(deal));
        call.json(Json.obj("steps", steps, "onlineCoupons", coupons));
    }

    private Map<String, Object> hotDeal(String type, long id, Map<String, Object> merchant, String bannerTitle, String title, String image)
    {
        return Json.obj("Id", id, "bannerTitle", bannerTitle, "cashBackPercentage", Json.dbl(merchant, "cashBackPercent"), "cashBackString", cashBackString(merchant),
                "communityPoints", Json.num(merchant, "communityPoints"), "communityPointsString", communityPointsString(merchant),
                "couponCount", merchant == null ? 0 : activeDeals(Json.num(merchant, "merchantId"), null).size(), "daysLeftString", "", "expirationDateString", "",
                "formattedSavingsAmount", "", "image", image, "merchantId", Json.num(merchant, "merchantId"), "merchantLogo", merchant == null ? "" : logo(merchant),
                "merchantName", Json.str(merchant, "merchantName"), "pageCode", 0, "title", title, "type", type);
    }

    /**
     * HomePageData: hot deals of the four kinds the deals screen groups (mobile-exclusive cash
     * back, hot specials, running Big Flash Deals, running special events) and popular brands.
     * The app lists a hot deal as a special (coupon type 0) with its id as the coupon id, so hot
     * specials are online specials only, and a store's mobile-exclusive row has id 0 (a store).
     */
    private void homePageData(Call call)
    {
        List<Object> hotDeals = new ArrayList<>();
        for (Map<String, Object> merchant : byPopularity(state.all("merchants")))
        {
            if (Json.dbl(merchant, "ecbPercent") <= 0) continue;
            Map<String, Object> hot = hotDeal("ECB", 0, merchant, "Mobile App Exclusive",
                    percent(Json.dbl(merchant, "ecbPercent")) + " cash back in the app", logo(merchant));
            hot.put("cashBackPercentage", Json.dbl(merchant, "ecbPercent"));
            hot.put("cashBackString", percent(Json.dbl(merchant, "ecbPercent")) + " Cash Back");
            hotDeals.add(hot);
        }
        for (Map<String, Object> deal : byPopularity(activeDeals(0, false)))
        {
            if (!Json.bool(deal, "hot") || Json.num(deal, "couponType") != 0) continue;
            Map<String, Object> hot = hotDeal("Special", Json.num(deal, "couponId"), state.merchant(Json.num(deal, "merchantId")), "Hot Deal", Json.str(deal, "title"),
                    image("deals/" + Json.num(deal, "couponId") + ".png"));
            hot.put("daysLeftString", plural(daysLeft(deal), "day") + " left");
            hot.put("expirationDateString", expirationDateString(deal));
            hot.put("formattedSavingsAmount", Json.str(deal, "savings"));
            hotDeals.add(hot);
        }
        for (Map<String, Object> bigFlashDeal : deals.startedBigFlashDeals())
        {
            if (deals.isExpired(bigFlashDeal)) continue;
            Map<String, Object> view = deals.bigFlashDeal(bigFlashDeal);
            Map<String, Object> hot = hotDeal("BIGFlashDeal", Json.num(bigFlashDeal, "id"), state.merchant(Json.num(bigFlashDeal, "merchantId")), "Big Flash Deal",
                    Json.str(bigFlashDeal, "title"), Json.str(view, "imageUrl"));
            hot.put("daysLeftString", Json.str(view, "timeLeft"));
            hot.put("formattedSavingsAmount", Json.str(view, "formattedSavingsAmount"));
            hotDeals.add(hot);
        }
        for (Map<String, Object> event : deals.activeSpecialEvents())
        {
            Map<String, Object> hot = hotDeal("SpecialEvent", Json.num(event, "specialEventId"), null, Json.str(event, "name"), Json.str(event, "description"),
                    image("events/" + Json.num(event, "specialEventId") + ".png"));
            hot.put("couponCount", deals.eventDeals(event).size());
            hot.put("pageCode", Json.num(event, "pageCode"));
            hotDeals.add(hot);
        }
        List<Object> brands = new ArrayList<>();
        for (Map<String, Object> merchant : byPopularity(state.all("merchants"))) if (brands.size() < 6) brands.add(compactMerchant(merchant));
        call.json(Json.obj("hotDeals", hotDeals, "popularBrands", brands));
    }

    /**
     * Online deals of the customer's favourite stores and of the stores of their saved deals, not
     * saved yet, most popular first; none when signed out (the app then tops up from the home
     * page's coupons).
     */
    private void recommended(Call call)
    {
        List<Object> recommended = new ArrayList<>();
        if (call.customer != null)
        {
            Set<Long> merchants = new LinkedHashSet<>();
            Set<Long> saved = new LinkedHashSet<>();
            for (Object merchantId : Json.list(call.customer, "favoriteMerchantIds")) merchants.add(Json.num(merchantId));
            for (Map<String, Object> item : Json.maps(call.customer, "savedItems"))
            {
                saved.add(Json.num(item, "couponId"));
                merchants.add(Json.num(state.deal(Json.num(item, "couponId")), "merchantId"));
            }
            for (Map<String, Object> deal : byPopularity(activeDeals(0, false)))
            {
                if (recommended.size() < call.number("count") && merchants.contains(Json.num(deal, "merchantId")) && !saved.contains(Json.num(deal, "couponId"))) recommended.add(standaloneDeal(deal));
            }
        }
        call.json(recommended);
    }

    private void referCode(Call call)
    {
        String code = call.param("code").trim();
        if (!code.matches("[A-Za-z0-9_-]{1,32}"))
        {
            call.empty(400);
            return;
        }
        state.section("referCodes").put(deviceId(call), code);
        call.setCookies.add("sah_refer=" + code + "; Path=/");
        call.empty(200);
    }

    private void messageQueue(Call call)
    {
        Map<String, Object> message = state.find("messageQueue", "customerMessageQueueId", Json.num(call.form(), "customerMessageQueueId"));
        if (message != null)
        {
            message.put("responseType", Json.str(call.form(), "responseType"));
            message.put("respondedAt", isoDate(State.now()));
        }
        call.empty(message == null ? 404 : 200);
    }

    /**
     * Keeps (or drops) the push token with the customer it belongs to; answers whether it changed.
     */
    private void push(Call call, boolean register)
    {
        String token = Json.str(call.form(), "registrationToken").trim();
        Map<String, Object> tokens = state.section("pushTokens");
        boolean ok = register ? !token.isEmpty() : tokens.containsKey(token);
        if (ok && register) tokens.put(token, (long) call.customerId());
        else if (ok) tokens.remove(token);
        call.json(ok ? 200 : 400, ok);
    }

    /**
     * Keeps the batch of LoggingData entries (impressions 1, events 2); refuses a batch that is not
     * an array of such entries.
     */
    private void logEntries(Call call)
    {
        Object body = call.json();
        boolean valid = body instanceof List;
        if (valid) for (Object entry : (List<?>) body) valid &= Json.map(entry) != null && (Json.num(Json.map(entry), "mobileLogEntryType") == 1 || Json.num(Json.map(entry), "mobileLogEntryType") == 2);
        if (valid)
        {
            for (Object entry : (List<?>) body)
            {
                Map<String, Object> kept = Json.map(entry);
                kept.put("customerId", call.customerId());
                kept.put("deviceId", deviceId(call));
                Json.list(state.root, "mobileLogEntries").add(kept);
            }
        }
        call.json(valid ? 200 : 400, valid);
    }

    private void affiliateFormats(Call call)
    {
        List<Object> formats = new ArrayList<>();
        StringBuilder combined = new StringBuilder();
        for (Map<String, Object> format : state.all("affiliateTracking"))
        {
            if (Json.num(format, "affiliateTrackingTypeId") != call.number("type")) continue;
            formats.add(format);
            combined.append(combined.length() == 0 ? "" : "|").append('(').append(Json.str(format, "trackingFormat")).append(')');
        }
        call.json(Json.obj("combinedFormat", combined.toString(), "formats", formats));
    }

    /**
     * GeofenceNotification for the trigger: the mall, store or in-store deal it names, with a title
     * and text from their current deals; 404 when the trigger or what it names is unknown.
     */
    private void geofence(Call call)
    {
        Map<String, Object> trigger = Json.map(state.section("geofenceTriggers"), call.param("trigger"));
        long type = Json.num(trigger, "type");
        long id = Json.num(trigger, "id");
        String title = "";
        String text = "";
        if (trigger != null && type == 0 && state.find("malls", "mallId", id) != null)
        {
            Map<String, Object> mall = state.find("malls", "mallId", id);
            int stores = 0;
            for (Map<String, Object> store : Json.maps(mall, "stores")) if (!activeDeals(Json.num(store, "merchantId"), true).isEmpty()) stores++;
            title = "Welcome to " + Json.str(mall, "name");
            text = stores > 0 ? plural(stores, "store") + " here " + (stores == 1 ? "has" : "have") + " in-store deals for you." : "";
        }
        else if (trigger != null && type == 1 && state.merchant(id) != null)
        {
            List<Map<String, Object>> inStore = byPopularity(activeDeals(id, true));
            title = Json.str(state.merchant(id), "merchantName") + " is nearby";
            text = inStore.isEmpty() ? "" : plural(inStore.size(), "in-store deal") + ", like " + Json.str(inStore.get(0), "title") + ".";
        }
        else if (trigger != null && type == 2 && state.deal(id) != null && isActive(state.deal(id)) && Json.bool(state.deal(id), "isInStore"))
        {
            title = Json.str(state.merchant(Json.num(state.deal(id), "merchantId")), "merchantName") + " deal nearby";
            text = Json.str(state.deal(id), "title") + " (" + Json.str(state.deal(id), "savings") + ")";
        }
        if (text.isEmpty())
        {
            call.json(404, Json.obj());
            return;
        }
        call.json(Json.obj("id", id, "type", type, "title", title, "text", text, "referCode", Json.str(trigger, "referCode")));
    }

    /**
     * Keeps the contact message; refuses one without a name, a valid email address or a message.
     */
    private void contact(Call call)
    {
        Map<String, Object> form = call.form();
        String error = Json.str(form, "firstName").trim().isEmpty() ? "Please enter your first name."
                : !AccountArea.isEmail(Json.str(form, "email")) ? "Please enter a valid email address."
                : Json.str(form, "message").trim().isEmpty() ? "Please enter a message." : null;
        if (error != null)
        {
            call.apiStatus(400, false, error);
            return;
        }
        form.put("sessionCustomerId", call.customerId());
        form.put("receivedAt", isoDate(State.now()));
        Json.list(state.root, "contactMessages").add(form);
        call.apiStatus(200, true, "Thank you, we will answer within two business days.");
    }
}
