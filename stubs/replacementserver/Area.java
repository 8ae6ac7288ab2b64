package replacementserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). The base of the
 * server's areas, one per part of the app's API: each answers the calls it knows from the state.
 * It also holds the shapes that several areas answer with (merchants, locations, deals), built
 * from the state with the field names of the app's models.
 */
abstract class Area
{
    static final long DAY = 86400000L;
    /** MerchantLocation.locationType of a store and of a mall. */
    static final int STORE_LOCATION = 2;
    static final int MALL_LOCATION = 3;

    final State state;

    Area(State state)
    {
        this.state = state;
    }

    /**
     * Answers the call and returns true when it is one of this area's calls.
     */
    abstract boolean handle(Call call);

    /**
     * The signed-in customer, or null after answering 401 with the given body.
     */
    static Map<String, Object> signedIn(Call call, Object refusal)
    {
        if (call.customer == null) call.json(401, refusal);
        return call.customer;
    }

    //region Formats

    static String image(String path)
    {
        return ReplacementServer.BASE_URL + "/images/" + path;
    }

    static String money(double amount)
    {
        return (amount < 0 ? "-" : "") + String.format(Locale.US, "$%.2f", Math.abs(amount));
    }

    static String percent(double value)
    {
        return (value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value)) + "%";
    }

    static String isoDate(long millis)
    {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    static String shortDate(long millis)
    {
        return new SimpleDateFormat("M/d/yyyy", Locale.US).format(new Date(millis));
    }

    static String plural(long count, String word)
    {
        return count + " " + word + (count == 1 ? "" : "s");
    }

    /**
     * When a record happened: its "at" time when a call made it, else "daysAgo" from the load time.
     */
    long when(Map<String, Object> record)
    {
        return record.containsKey("at") ? Json.num(record, "at") : state.daysFromLoad(-Json.dbl(record, "daysAgo"));
    }

    //endregion

    //region Merchants

    static String logo(Map<String, Object> merchant)
    {
        return image("logos/" + Json.num(merchant, "merchantId") + ".png");
    }

    static String cashBackString(Map<String, Object> merchant)
    {
        return Json.dbl(merchant, "cashBackPercent") > 0 ? percent(Json.dbl(merchant, "cashBackPercent")) + " Cash Back" : "";
    }

    static String communityPointsString(Map<String, Object> merchant)
    {
        return Json.num(merchant, "communityPoints") > 0 ? Json.num(merchant, "communityPoints") + " Points" : "";
    }

    /**
     * The merchant's deals that have not expired: all, in-store only (true) or online only (false).
     */
    List<Map<String, Object>> activeDeals(long merchantId, Boolean inStore)
    {
        List<Map<String, Object>> deals = new ArrayList<>();
        for (Map<String, Object> deal : state.all("deals"))
        {
            if ((merchantId == 0 || Json.num(deal, "merchantId") == merchantId) && isActive(deal) && (inStore == null || inStore == Json.bool(deal, "isInStore"))) deals.add(deal);
        }
        return deals;
    }

    /**
     * CompactMerchantData.
     */
    Map<String, Object> compactMerchant(Map<String, Object> merchant)
    {
        return Json.obj("merchantId", Json.num(merchant, "merchantId"), "merchantName", Json.str(merchant, "merchantName"),
                "merchantLogoUrl", logo(merchant), "cashBackString", cashBackString(merchant),
                "communityPointsString", communityPointsString(merchant),
                "couponCountString", plural(activeDeals(Json.num(merchant, "merchantId"), null).size(), "Coupon"),
                "averageReview", Json.dbl(merchant, "averageReview"));
    }

    /**
     * MerchantData: the store page's data with its deals, guidelines and every location, measured
     * from the given point when there is one.
     */
    Map<String, Object> merchantData(Map<String, Object> merchant, Double latitude, Double longitude)
    {
        long merchantId = Json.num(merchant, "merchantId");
        Map<String, Object> data = compactMerchant(merchant);
        List<Object> online = new ArrayList<>();
        List<Object> inStore = new ArrayList<>();
        for (Map<String, Object> deal : activeDeals(merchantId, null)) (Json.bool(deal, "isInStore") ? inStore : online).add(merchantDataDeal(deal));
        List<Object> locations = new ArrayList<>();
        for (Map<String, Object> location : Json.maps(merchant, "locations")) locations.add(location(merchant, location, latitude, longitude));
        List<Object> tiers = new ArrayList<>();
        tiers.add(percent(Json.dbl(merchant, "cashBackPercent")) + " cash back on all purchases");
        if (Json.dbl(merchant, "ecbPercent") > 0) tiers.add(percent(Json.dbl(merchant, "ecbPercent")) + " cash back when you shop in the app");
        List<Object> pointTiers = new ArrayList<>();
        if (Json.num(merchant, "communityPoints") > 0) pointTiers.add(Json.num(merchant, "communityPoints") + " points for every purchase");
        List<Object> actions = new ArrayList<>();
        actions.add(Json.obj("actionText", "Shop " + Json.str(merchant, "merchantName"), "actionUri", ReplacementServer.BASE_URL + "/shop/?mid=" + merchantId + "&sid=0", "imageName", "shop"));
        if (!Json.str(merchant, "phone").isEmpty()) actions.add(Json.obj("actionText", "Call " + Json.str(merchant, "phone"), "actionUri", "tel:" + Json.str(merchant, "phone").replaceAll("[^0-9]", ""), "imageName", "phone"));
        data.put("isAutogen", Json.bool(merchant, "isAutogen"));
        data.put("appSidebar", Json.obj("cashbackCourtesyString", "Cash back courtesy of " + Json.str(merchant, "merchantName"),
                "cashbackPrependString", Json.dbl(merchant, "ecbPercent") > 0 ? "Up to" : "",
                "communityGuidelinesLinkText", "Points guidelines", "guidelinesLinkText", "Cash back guidelines",
                "introText", "Shop " + Json.str(merchant, "merchantName") + " and earn " + cashBackString(merchant) + ".",
                "sidebarActions", actions, "supplementaryText", plural(locations.size(), "store") + " nearby"));
        data.put("cashBackTiers", tiers);
        data.put("communityPointGuidelines", pointTiers.isEmpty() ? "" : "Points are added when the store confirms your purchase.");
        data.put("communityPointTiers", pointTiers);
        data.put("ecbIsMobileExclusive", Json.bool(merchant, "ecbIsMobileExclusive"));
        data.put("guidelinesDetailsText", Json.bool(merchant, "isPicky") ? "Cash back is not paid on sale or clearance items." : "Cash back is paid on the purchase total before taxes and shipping.");
        data.put("hasEcb", Json.dbl(merchant, "ecbPercent") > 0);
        data.put("hasOnlineCoupons", !online.isEmpty());
        data.put("inStoreCoupons", inStore);
        data.put("isExtraPicky", Json.bool(merchant, "isExtraPicky"));
        data.put("isMobileFriendly", Json.bool(merchant, "isMobileFriendly"));
        data.put("isPicky", Json.bool(merchant, "isPicky"));
        data.put("locations", locations);
        data.put("merchantSourceId", Json.num(merchant, "merchantSourceId"));
        data.put("onlineCoupons", online);
        data.put("phone", Json.str(merchant, "phone"));
        data.put("phoneId", Json.num(merchant, "phoneId"));
        data.put("phoneType", Json.num(merchant, "phoneType"));
        data.put("wasCashBackString", Json.dbl(merchant, "wasCashBackPercent") > 0 ? "Was " + percent(Json.dbl(merchant, "wasCashBackPercent")) : "");
        return data;
    }

    /**
     * MerchantLocation, with its distance in miles from the given point (0 without one).
     */
    Map<String, Object> location(Map<String, Object> merchant, Map<String, Object> location, Double latitude, Double longitude)
    {
        int inStoreCount = activeDeals(Json.num(merchant, "merchantId"), true).size();
        Map<String, Object> address = Json.map(location, "address");
        return Json.obj("coordinates", Json.obj("latitude", Json.dbl(location, "lat"), "longitude", Json.dbl(location, "lng")),
                "couponCountString", plural(inStoreCount, "Coupon"),
                "distance", latitude == null ? 0.0 : Math.round(miles(latitude, longitude, Json.dbl(location, "lat"), Json.dbl(location, "lng")) * 10) / 10.0,
                "inStoreCouponCount", inStoreCount,
                "locationAddress", Json.obj("address1", Json.str(address, "address1"), "address2", Json.str(address, "address2"), "addressId", Json.num(address, "addressId"),
                        "city", Json.str(address, "city"), "cleaned", true, "country", Json.str(address, "country"), "postalCode", Json.str(address, "postalCode"), "state", Json.str(address, "state")),
                "locationHours", Json.str(location, "hours"), "locationName", Json.str(location, "locationName"),
                "locationPhone", Json.str(location, "phone"), "locationTagLine", Json.str(location, "tagLine"),
                "locationType", STORE_LOCATION,
                "merchantId", Json.num(merchant, "merchantId"), "merchantLocationId", Json.num(location, "merchantLocationId"),
                "merchantLogoUrl", logo(merchant), "merchantName", Json.str(merchant, "merchantName"),
                "merchantPhoneId", Json.num(merchant, "phoneId"), "merchantPhoneType", Json.num(merchant, "phoneType"),
                "specialInstructions", Json.str(location, "specialInstructions"), "specialSourceId", Json.num(merchant, "merchantSourceId"));
    }

    /**
     * Great-circle distance in miles.
     */
    static double miles(double lat1, double lng1, double lat2, double lng2)
    {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    //endregion

    //region Deals

    long expiresAt(Map<String, Object> deal)
    {
        return state.daysFromLoad(Json.dbl(deal, "expiresInDays"));
    }

    boolean isActive(Map<String, Object> deal)
    {
        return expiresAt(deal) > State.now() && state.merchant(Json.num(deal, "merchantId")) != null;
    }

    String expirationDateString(Map<String, Object> deal)
    {
        return "Expires " + shortDate(expiresAt(deal));
    }

    long daysLeft(Map<String, Object> deal)
    {
        return Math.max(0, (expiresAt(deal) - State.now() + DAY - 1) / DAY);
    }

    /**
     * 2 when the deal ends within 3 days, 1 within a week, else 0.
     */
    int proximityLevel(Map<String, Object> deal)
    {
        long days = daysLeft(deal);
        return days <= 3 ? 2 : days <= 7 ? 1 : 0;
    }

    /**
     * Where the app goes to use the deal: a coupon with a code goes to the shop page with the code
     * to copy, an in-store coupon to the in-store tracking outclick (or only copies its code), and
     * any other deal to the shop page.
     */
    static String outclickUri(Map<String, Object> deal)
    {
        String site = ReplacementServer.HOST + ":" + ReplacementServer.PORT;
        long merchantId = Json.num(deal, "merchantId");
        long couponId = Json.num(deal, "couponId");
        String code = Json.str(deal, "couponCode");
        if (Json.bool(deal, "isInStore"))
        {
            return Json.bool(deal, "hasImage") || code.isEmpty() ? "sahsite://" + site + "/outclick/?mid=" + merchantId + "&sid=" + couponId + "&instore=true" : "sahcopycode://" + code;
        }
        String shop = site + "/shop/?mid=" + merchantId + (Json.num(deal, "couponType") == 1 ? "&csid=" : "&sid=") + couponId;
        return code.isEmpty() ? "sahsite://" + shop : "sahoutclick://" + shop + "&couponcode=" + code;
    }

    static Map<String, Object> dealBase(Map<String, Object> deal)
    {
        return Json.obj("couponId", Json.num(deal, "couponId"), "couponType", Json.num(deal, "couponType"), "id", Json.num(deal, "couponId"), "title", Json.str(deal, "title"));
    }

    /**
     * MerchantDataDeal.
     */
    Map<String, Object> merchantDataDeal(Map<String, Object> deal)
    {
        Map<String, Object> view = dealBase(deal);
        view.put("couponCode", Json.str(deal, "couponCode"));
        view.put("description", Json.str(deal, "description"));
        view.put("expirationDateString", expirationDateString(deal));
        view.put("formattedSavingsAmount", Json.str(deal, "savings"));
        view.put("hasImage", Json.bool(deal, "hasImage"));
        view.put("imageUri", Json.bool(deal, "hasImage") ? image("coupons/" + Json.num(deal, "couponId") + ".png") : "");
        view.put("isFreeShipping", Json.bool(deal, "isFreeShipping"));
        view.put("isInStore", Json.bool(deal, "isInStore"));
        view.put("outclickUri", outclickUri(deal));
        return view;
    }

    /**
     * The merchant fields that the standalone and extended deal shapes add.
     */
    private Map<String, Object> withMerchant(Map<String, Object> view, Map<String, Object> deal)
    {
        Map<String, Object> merchant = state.merchant(Json.num(deal, "merchantId"));
        view.put("cashBackString", cashBackString(merchant));
        view.put("communityPointsString", communityPointsString(merchant));
        view.put("isExtraPicky", Json.bool(merchant, "isExtraPicky"));
        view.put("isPicky", Json.bool(merchant, "isPicky"));
        view.put("merchantCouponCount", activeDeals(Json.num(deal, "merchantId"), null).size());
        view.put("merchantId", Json.num(deal, "merchantId"));
        view.put("merchantLogoUrl", logo(merchant));
        view.put("merchantName", Json.str(merchant, "merchantName"));
        return view;
    }

    /**
     * MerchantDataDealExtended.
     */
    Map<String, Object> dealExtended(Map<String, Object> deal)
    {
        return withMerchant(merchantDataDeal(deal), deal);
    }

    /**
     * StandaloneExpiringOnlineDeal.
     */
    Map<String, Object> standaloneDeal(Map<String, Object> deal)
    {
        Map<String, Object> view = withMerchant(dealBase(deal), deal);
        view.put("expirationDateString", expirationDateString(deal));
        return view;
    }

    /**
     * CategoryTopDeal.
     */
    Map<String, Object> categoryTopDeal(Map<String, Object> deal)
    {
        Map<String, Object> merchant = state.merchant(Json.num(deal, "merchantId"));
        Map<String, Object> view = dealBase(deal);
        view.put("cashBackString", cashBackString(merchant));
        view.put("communityPointsString", communityPointsString(merchant));
        view.put("imageUri", image("deals/" + Json.num(deal, "couponId") + ".png"));
        view.put("merchantId", Json.num(deal, "merchantId"));
        view.put("merchantName", Json.str(merchant, "merchantName"));
        view.put("outclickUri", outclickUri(deal));
        view.put("expirationDateProximityLevel", proximityLevel(deal));
        view.put("expirationDateString", expirationDateString(deal));
        return view;
    }

    /**
     * Active deals sorted by popularity, most popular first.
     */
    static List<Map<String, Object>> byPopularity(List<Map<String, Object>> items)
    {
        Collections.sort(items, new Comparator<Map<String, Object>>()
        {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b)
            {
                return Double.compare(Json.dbl(b, "popularity"), Json.dbl(a, "popularity"));
            }
        });
        return items;
    }

    //endregion
}
