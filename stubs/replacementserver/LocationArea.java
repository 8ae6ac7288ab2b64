package replacementserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement for the shop's own web server (see ReplacementServer). Places: store
 * locations near a point (filtered, sorted by distance and paged), the options of the map filter,
 * malls, and forward geocoding in the shape of Google's Geocoding API from the seed's table of
 * places.
 */
final class LocationArea extends Area
{
    private static final int[] DISTANCES = {1, 5, 10, 25, 50};

    LocationArea(State state)
    {
        super(state);
    }

    @Override
    boolean handle(Call call)
    {
        if (call.is("GET", "/api/locations/nearby") || call.is("GET", "/api/locations/bytype")) nearby(call);
        else if (call.is("GET", "/api/locations/filters")) filters(call);
        else if (call.is("GET", "/api/malls/mall")) mall(call);
        else if (call.is("GET", "/maps/api/geocode/json")) geocode(call);
        else return false;
        return true;
    }

    /**
     * A merchant and one of its locations, or a mall (no merchant), with the distance from the
     * call's point.
     */
    private final class Place
    {
        final Map<String, Object> merchant;
        final Map<String, Object> location;
        final double miles;

        Place(Map<String, Object> merchant, Map<String, Object> location, double latitude, double longitude)
        {
            this.merchant = merchant;
            this.location = location;
            this.miles = miles(latitude, longitude, Json.dbl(location, "lat"), Json.dbl(location, "lng"));
        }
    }

    /**
     * The store locations and malls within the radius (any distance for 0 or less), nearest first.
     */
    private List<Place> placesWithin(double latitude, double longitude, double radius)
    {
        List<Place> places = new ArrayList<>();
        for (Map<String, Object> merchant : state.all("merchants"))
        {
            for (Map<String, Object> location : Json.maps(merchant, "locations"))
            {
                Place place = new Place(merchant, location, latitude, longitude);
                if (radius <= 0 || place.miles <= radius) places.add(place);
            }
        }
        for (Map<String, Object> mall : state.all("malls"))
        {
            Place place = new Place(null, mall, latitude, longitude);
            if (radius <= 0 || place.miles <= radius) places.add(place);
        }
        Collections.sort(places, new Comparator<Place>()
        {
            @Override
            public int compare(Place a, Place b)
            {
                return Double.compare(a.miles, b.miles);
            }
        });
        return places;
    }

    /**
     * MerchantLocation[]: near the call's point, for one merchant, category and merchant source
     * when they are given, with in-store coupons only when asked; malls too when no merchant,
     * category or source is asked for; one page of pageSize (page 0 first).
     */
    private void nearby(Call call)
    {
        double latitude = Json.dbl(call.param("lat"));
        double longitude = Json.dbl(call.param("lng"));
        long merchantId = call.number("merchantId");
        long categoryId = call.number("categoryId");
        long sourceId = call.number("merchantSourceId");
        boolean inStoreOnly = Boolean.parseBoolean(call.param("inStoreOnly"));
        long pageSize = call.number("pageSize");
        long skip = call.number("page") * pageSize;
        List<Object> locations = new ArrayList<>();
        for (Place place : placesWithin(latitude, longitude, Json.dbl(call.param("radius"))))
        {
            if (place.merchant == null)
            {
                Map<String, Object> mall = mallLocation(place, inStoreOnly);
                if (merchantId > 0 || categoryId > 0 || sourceId > 0 || mall == null || skip-- > 0) continue;
                if (locations.size() >= pageSize) break;
                locations.add(mall);
                continue;
            }
            if (merchantId > 0 && Json.num(place.merchant, "merchantId") != merchantId) continue;
            if (categoryId > 0 && !Json.list(place.merchant, "categoryIds").contains(categoryId)) continue;
            if (sourceId > 0 && Json.num(place.merchant, "merchantSourceId") != sourceId) continue;
            if (inStoreOnly && activeDeals(Json.num(place.merchant, "merchantId"), true).isEmpty()) continue;
            if (skip-- > 0) continue;
            if (locations.size() >= pageSize) break;
            locations.add(location(place.merchant, place.location, latitude, longitude));
        }
        call.json(locations);
    }

    /**
     * A mall as a MerchantLocation of the mall type, its id as the location id, or null when only
     * stores with in-store coupons are asked for and none of its stores has one.
     */
    private Map<String, Object> mallLocation(Place place, boolean inStoreOnly)
    {
        int stores = 0;
        int coupons = 0;
        for (Map<String, Object> store : Json.maps(place.location, "stores"))
        {
            stores++;
            coupons += activeDeals(Json.num(store, "merchantId"), true).size();
        }
        if (inStoreOnly && coupons == 0) return null;
        return Json.obj("coordinates", Json.obj("latitude", Json.dbl(place.location, "lat"), "longitude", Json.dbl(place.location, "lng")),
                "couponCountString", plural(coupons, "Coupon"), "distance", Math.round(place.miles * 10) / 10.0, "inStoreCouponCount", coupons,
                "locationName", Json.str(place.location, "name"), "locationTagLine", plural(stores, "store") + ", " + plural(coupons, "coupon"),
                "locationType", MALL_LOCATION, "merchantLocationId", Json.num(place.location, "mallId"));
    }

    /**
     * The map filter's options, by index: distances, merchants, categories, location types and
     * merchant name to merchant source, each as {label: id}, from the places within the radius.
     */
    private void filters(Call call)
    {
        Map<String, Object> distances = new LinkedHashMap<>();
        for (int miles : DISTANCES) distances.put(plural(miles, "mile"), miles);
        Map<String, Object> merchants = new LinkedHashMap<>();
        Map<String, Object> categories = new LinkedHashMap<>();
        Map<String, Object> types = new LinkedHashMap<>();
        Map<String, Object> sources = new LinkedHashMap<>();
        for (Place place : placesWithin(Json.dbl(call.param("lat")), Json.dbl(call.param("lng")), Json.dbl(call.param("radius"))))
        {
            types.put(place.merchant == null ? "Malls" : "Stores", place.merchant == null ? MALL_LOCATION : STORE_LOCATION);
            if (place.merchant == null) continue;
            merchants.put(Json.str(place.merchant, "merchantName"), Json.num(place.merchant, "merchantId"));
            sources.put(Json.str(place.merchant, "merchantName"), Json.num(place.merchant, "merchantSourceId"));
            for (Object categoryId : Json.list(place.merchant, "categoryIds"))
            {
                categories.put(Json.str(state.find("categories", "id", Json.num(categoryId)), "name"), Json.num(categoryId));
            }
        }
        call.json(new Object[]{distances, merchants, categories, types, sources});
    }

    /**
     * Mall: its stores as MallMerchantData, measured from the mall.
     */
    private void mall(Call call)
    {
        Map<String, Object> mall = state.find("malls", "mallId", call.number("id"));
        if (mall == null)
        {
            call.json(404, Json.obj());
            return;
        }
        double latitude = Json.dbl(mall, "lat");
        double longitude = Json.dbl(mall, "lng");
        List<Object> merchants = new ArrayList<>();
        for (Map<String, Object> store : Json.maps(mall, "stores"))
        {
            Map<String, Object> merchant = state.merchant(Json.num(store, "merchantId"));
            if (merchant == null) continue;
            Map<String, Object> data = merchantData(merchant, latitude, longitude);
            data.put("merchantLocationId", Json.num(store, "merchantLocationId"));
            merchants.add(data);
        }
        call.json(Json.obj("coordinates", Json.obj("latitude", latitude, "longitude", longitude), "mallId", Json.num(mall, "mallId"),
                "merchants", merchants, "name", Json.str(mall, "name")));
    }

    private static Map<String, Object> component(String longName, String shortName, String... types)
    {
        return Json.obj("long_name", longName, "short_name", shortName, "types", types);
    }

    /**
     * The place whose name the address contains (the longest such name wins), with the street
     * number and street of the address's first part when it starts with a number.
     */
    private void geocode(Call call)
    {
        String address = call.param("address").trim();
        String lower = address.toLowerCase(Locale.US);
        Map<String, Object> best = null;
        int bestLength = 0;
        for (Map<String, Object> place : state.all("places"))
        {
            for (Object name : Json.list(place, "names"))
            {
                if (!lower.isEmpty() && lower.contains(name.toString()) && name.toString().length() > bestLength)
                {
                    best = place;
                    bestLength = name.toString().length();
                }
            }
        }
        if (best == null)
        {
            call.json(Json.obj("results", new Object[0], "status", address.isEmpty() ? "INVALID_REQUEST" : "ZERO_RESULTS"));
            return;
        }
        List<Object> components = new ArrayList<>();
        String street = "";
        Matcher streetMatcher = Pattern.compile("^(\\d+)\\s+([^,]+)").matcher(address);
        if (streetMatcher.find())
        {
            components.add(component(streetMatcher.group(1), streetMatcher.group(1), "street_number"));
            components.add(component(streetMatcher.group(2).trim(), streetMatcher.group(2).trim(), "route"));
            street = streetMatcher.group(1) + " " + streetMatcher.group(2).trim() + ", ";
        }
        else if (!Json.str(best, "establishment").isEmpty())
        {
            components.add(component(Json.str(best, "establishment"), Json.str(best, "establishment"), "establishment", "point_of_interest"));
        }
        components.add(component(Json.str(best, "locality"), Json.str(best, "locality"), "locality", "political"));
        components.add(component(Json.str(best, "county"), Json.str(best, "county"), "administrative_area_level_2", "political"));
        components.add(component(Json.str(best, "state"), Json.str(best, "stateCode"), "administrative_area_level_1", "political"));
        components.add(component("United States", "US", "country", "political"));
        components.add(component(Json.str(best, "postalCode"), Json.str(best, "postalCode"), "postal_code"));
        String formatted = street + Json.str(best, "locality") + ", " + Json.str(best, "stateCode") + " " + Json.str(best, "postalCode") + ", USA";
        call.json(Json.obj("results", new Object[]{Json.obj("address_components", components, "formatted_address", formatted,
                "geometry", Json.obj("location", Json.obj("lat", Json.dbl(best, "lat"), "lng", Json.dbl(best, "lng")), "location_type", "APPROXIMATE"),
                "types", new String[]{"locality", "political"})}, "status", "OK"));
    }
}
