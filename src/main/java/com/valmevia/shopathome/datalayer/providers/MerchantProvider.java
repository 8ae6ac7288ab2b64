/*
 * Loads merchant ads, merchant data, nearby merchant locations and lists of compact merchant data
 * from the site API through ServiceHelper, with memory and disk caching through CacheProvider.
 * Merchant data can be requested by store URL. That hostname is first resolved to a merchant id,
 * which is cached for a day, and then goes through the same path as a direct id request. The
 * five-argument requestMerchantDataForMerchantId adds the device location when one is available.
 * The seven-argument version fetches the MerchantData, stamps the source id on it, waits for saved
 * items, and fills its locations before the caller sees it. Location lists are cached with the
 * latitude, longitude and radius they were fetched for. They are reused only when the radius
 * matches exactly and the current point is within MERCHANT_LOCATION_CACHE_RADIUS_MILES of the
 * stored one. getMerchantLocations is the only method here that builds a locations URL; the
 * home-view, merchant-data and nearby paths all reach it.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.location.Location;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.ModelBase;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CommunityMerchantAd;
import com.valmevia.shopathome.datalayer.models.CompactMerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.LocationHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MerchantProvider {

    /**
     * This is the reuse distance in miles for cached location lists, compared with the haversine
     * distance between the current point and the cached point. For example, a list cached 0.8
     * miles away is reused, while one cached 1.2 miles away is fetched again.
     */
    public static final double MERCHANT_LOCATION_CACHE_RADIUS_MILES = 1d;

    public static void getMerchantAd(final Context context, final int merchantActivityId, final NetworkLoadableTypedCompletable<CommunityMerchantAd> listener){
        String url = "https://" + context.getString(R.string.url_site_base)
                + String.format(context.getString(R.string.url_api_merchant_ad), merchantActivityId);
        Map<String, String> headers = Utilities.getCustomHeaderMap(context);

        // Each merchantActivityId gets its own entry, and the same key is used by both cache
        // getters and the put.
        final String cacheKey = MerchantProvider.class.getCanonicalName() + ":getMerchantAd:" + merchantActivityId;
        ServiceHelper.httpGet(context, url, headers, CommunityMerchantAd.class, true, new CacheAwareHttpRequestListener<CommunityMerchantAd>() {
            @Override
            protected CommunityMerchantAd getCachedValue() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return (CommunityMerchantAd) cache.get(cacheKey);
            }

            @Override
            protected CommunityMerchantAd getCachedValueBackground() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return cache.getWithDisk(cacheKey, CommunityMerchantAd.class);
            }

            @Override
            public void onReceivedValueToCache(CommunityMerchantAd value){
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                // The lifetime argument here is 60*5 = 300, a twelfth of the 60*60 used for most
                // other entries in this class.
                cache.put(cacheKey, value, 60*5);
            }

            @Override
            protected void onRequestComplete(int statusCode, CommunityMerchantAd responseObject) {
                // Whatever response object arrives, including null, goes straight to the listener
                // without checking the status code.
                if(listener != null){
                    listener.onComplete(responseObject);
                }
            }

            @Override
            public void onGoingToNetwork() {
                if(listener != null){
                    listener.onGoingToNetwork();
                }

                super.onGoingToNetwork();
            }
        });
    }

    /**
     * Location is resolved by the five-argument requestMerchantDataForMerchantId, not here.
     */
    public static void getMerchantData(final Context context, int merchantId, int merchantSourceId, float radiusMiles, final NetworkLoadableTypedCompletable<MerchantData> completable){
        requestMerchantDataForMerchantId(context, merchantId, merchantSourceId, radiusMiles, completable);
    }

    public static void getMerchantData(final Context context, String storeUrl, final float radiusMiles, final NetworkLoadableTypedCompletable<MerchantData> listener){
        // A null or blank storeUrl makes the method return without a request and without calling
        // the listener.
        if(!TextHelper.isNullOrWhitespace(storeUrl)){
            // The hostname is lower-cased with a fixed Locale.US, so the cache key and the request
            // do not change with letter case or the device's default locale.
            final String hostname = ServiceHelper.getUrlHostname(storeUrl).toLowerCase(Locale.US);

            final String cacheKey = MerchantProvider.class.getCanonicalName() + ":hostNameToMerchantId:" + hostname;

            // The hostname is appended directly after the merchant-id path; it is not passed
            // through String.format.
            String url = "https://" + context.getString(R.string.url_site_base) +
                    context.getString(R.string.url_api_merchant_id) + hostname;

            Map<String, String> headers = Utilities.getCustomHeaderMap(context);
            ServiceHelper.httpGet(context, url, headers, Integer.class, true, new CacheAwareHttpRequestListener<Integer>() {
                @Override
                protected Integer getCachedValue() {
                    CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                    return (Integer) cache.get(cacheKey);
                }

                @Override
                protected Integer getCachedValueBackground() {
                    CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                    return cache.getWithDisk(cacheKey, Integer.class);
                }

                @Override
                public void onReceivedValueToCache(Integer value){
                    // Only positive ids are cached. A lookup that returns 0 or a negative id is
                    // not stored, so the next call for that hostname goes to the network again.
                    if(value > 0) {
                        CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                        // The lifetime argument is 60*60*24 = 86400, the longest used in this
                        // class, since it maps a hostname only to an id.
                        cache.put(cacheKey, value, 60 * 60 * 24);
                    }
                }

                @Override
                protected void onRequestComplete(int statusCode, Integer merchantId) {
                    // A null id ends the chain without calling the listener. A resolved id is
                    // fetched with merchantSourceId 0, which selects the app-data URL template in
                    // the seven-argument overload.
                    if(merchantId != null) {
                        requestMerchantDataForMerchantId(context, merchantId, 0, radiusMiles, listener);
                    }
                }
            });
        }
    }

    private static void getMerchantLocations(
            final Context context,
            final int merchantId,
            final double latitude,
            final double longitude,
            final int categoryId,
            final float radiusMiles,
            final int resultsPerPage,
            final int pageNumber,
            final boolean inStoreOffersOnly,
            final boolean getCouponDetail,
            final boolean includeWebTraffic,
            final boolean excludeInStore,
            final boolean includeGiftCardData,
            final int includeSubMerchantLogos,
            final int merchantSourceId,
            final NetworkLoadableTypedCompletable<Collection<MerchantLocation>> listener){

        String url;
        // There are two URL templates. A positive includeSubMerchantLogos selects the by-type
        // format, which receives includeSubMerchantLogos but not getCouponDetail,
        // includeWebTraffic, excludeInStore or includeGiftCardData. Otherwise those four flags are
        // sent and includeSubMerchantLogos is dropped. Argument order must match the placeholders
        // in each format resource.
        if (includeSubMerchantLogos > 0) {
            url = "https://" + context.getString(R.string.url_site_base)
                    + String.format(context.getString(R.string.url_api_merchant_nearby_locations_by_type),
                    merchantId,
                    categoryId,
                    latitude,
                    longitude,
                    radiusMiles,
                    resultsPerPage,
                    pageNumber,
                    inStoreOffersOnly,
                    includeSubMerchantLogos,
                    merchantSourceId
            );
        } else {
            url = "https://" + context.getString(R.string.url_site_base)
                    + String.format(context.getString(R.string.url_api_merchant_nearby_locations),
                    merchantId,
                    categoryId,
                    latitude,
                    longitude,
                    radiusMiles,
                    resultsPerPage,
                    pageNumber,
                    inStoreOffersOnly,
                    getCouponDetail,
                    includeWebTraffic,
                    excludeInStore,
                    includeGiftCardData,
                    merchantSourceId
            );
        }

        Map<String, String> headers = Utilities.getCustomHeaderMap(context);
        ServiceHelper.httpGet(context, url, headers, MerchantLocation[].class, true, new BasicHttpRequestListener<MerchantLocation[]>() {

            @Override
            public void onGoingToNetwork() {
                if(listener != null) {
                    listener.onGoingToNetwork();
                }

                super.onGoingToNetwork();
            }

            @Override
            protected void onRequestComplete(int statusCode, MerchantLocation[] merchantLocationArray) {
                // A null array produces no listener call at all. A non-null array is copied into
                // an ArrayList, so the collection handed on can be resized, unlike the fixed-size
                // Arrays.asList view.
                if(merchantLocationArray != null && listener != null){
                    List<MerchantLocation> merchantLocations = new ArrayList<>(Arrays.asList(merchantLocationArray));
                    listener.onComplete(merchantLocations);
                }
            }
        });
    }

    public static void getMerchantLocationsForHomeView(final Context context, final float radiusMiles, final NetworkLoadableTypedCompletable<Collection<MerchantLocation>> listener){
        DeviceLocationProvider.getDeviceLastLocation(context, new TypedCompletable<Location>() {
            @Override
            public void onComplete(final Location location) {
                // The key varies only with radius. Whether the entry fits the current position is
                // decided afterwards from the coordinates stored inside it.
                final String cacheKey = MerchantProvider.class.getCanonicalName() + ":getMerchantLocationsForHomeView:" + radiusMiles;

                CacheProvider.CommonObjectCache commonObjectCache = CacheProvider.getCommonObjectCache(context);
                CachedMerchantLocations cache = commonObjectCache.getWithDisk(cacheKey, CachedMerchantLocations.class);

                // The starting distance 9001 is far beyond the one-mile reuse limit, so without a
                // cache entry the distance test below cannot pass.
                double distanceFromCachedLocation = 9001d;
                if(cache != null){
                    distanceFromCachedLocation = LocationHelper.haversineDistanceInMiles(location.getLatitude(), location.getLongitude(), cache.getLatitude(), cache.getLongitude());
                }

                // Radius is compared with exact float equality. A list cached for 5.0 miles serves
                // a 5.0 request but not a 10.0 one. On a hit the listener completes without any
                // network signal.
                if(cache != null
                        && cache.getRadius() == radiusMiles
                        && distanceFromCachedLocation <= MERCHANT_LOCATION_CACHE_RADIUS_MILES) {
                    if(listener != null) {
                        listener.onComplete(cache.getMerchantLocations());
                    }
                }
                else{
                    // The arguments mean: any merchant and type (0), Integer.MAX_VALUE results on
                    // page 0, in-store offers only, and no sub-merchant logos (0), which selects
                    // the standard locations template. Source id is 0.
                    getNearbyMerchantLocations(context, 0, 0, radiusMiles, Integer.MAX_VALUE, 0, true, 0, 0, new NetworkLoadableTypedCompletable<Collection<MerchantLocation>>() {
                        @Override
                        public void onComplete(Collection<MerchantLocation> merchantLocations) {
                            // Null or empty results are not cached, but they are still passed to
                            // the listener.
                            if (merchantLocations != null && merchantLocations.size() > 0) {
                                CachedMerchantLocations saveCache = new CachedMerchantLocations();
                                saveCache.setLatitude(location.getLatitude());
                                saveCache.setLongitude(location.getLongitude());
                                saveCache.setRadius(radiusMiles);
                                saveCache.setMerchantLocations(merchantLocations);

                                // The snapshot stores the position and radius of this request, so
                                // a later call up to one mile away with the same radius reuses it.
                                CacheProvider.getCommonObjectCache(context).put(cacheKey, saveCache, 60 * 60);
                            }

                            if (listener != null) {
                                listener.onComplete(merchantLocations);
                            }
                        }

                        @Override
                        public void onGoingToNetwork() {
                            if (listener != null) {
                                listener.onGoingToNetwork();
                            }
                        }
                    });
                }


            }
        });
    }

    private static void getMerchantLocationsForMerchantData(final Context context, final MerchantData merchantData, final double latitude, final double longitude, final float radius, final int merchantSourceId , final Completable listener){
        // The locations are reset to an empty list first, so an early return still leaves the data
        // with an empty, non-null collection.
        merchantData.setLocations(new ArrayList<MerchantLocation>());

        // A missing device location, a zero coordinate or a zero radius skips the lookup. The
        // five-argument overload passes 0, 0, 0 when location is unavailable, so that case also
        // ends here.
        if (!DeviceLocationProvider.isDeviceLocationAvailable(context) || latitude == 0d || longitude == 0d || radius == 0){
            if(listener != null){
                listener.onComplete();
            }

            return;
        }

        // The key uses only the merchant id, not the source id. Reuse is then decided by the
        // stored radius and position.
        final String cacheKey = MerchantProvider.class.getCanonicalName() + ":getMerchantLocationsForMerchantData:" + merchantData.getMerchantId();
        CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
        CachedMerchantLocations merchantLocationsCache = cache.getWithDisk(cacheKey, CachedMerchantLocations.class);

        double distanceFromCachedLocation = 9001d;
        if(merchantLocationsCache != null){
            distanceFromCachedLocation = LocationHelper.haversineDistanceInMiles(latitude, longitude, merchantLocationsCache.getLatitude(), merchantLocationsCache.getLongitude());
        }

        if(merchantLocationsCache != null
                && merchantLocationsCache.getRadius() == radius
                && distanceFromCachedLocation <= MERCHANT_LOCATION_CACHE_RADIUS_MILES) {
            merchantData.setLocations(merchantLocationsCache.getMerchantLocations());

            if(listener != null) {
                listener.onComplete();
            }
        }
        else {

            // The arguments mean: category 0, 100 results on page 0, not in-store only, with
            // coupon detail, without web traffic, excluding in-store, with gift-card data, and no
            // sub-merchant logos (0), which selects the standard template. The caller's source id
            // is passed through.
            getMerchantLocations(context, merchantData.getMerchantId(), latitude, longitude, 0, radius, 100, 0, false, true, false, true, true, 0, merchantSourceId, new NetworkLoadableTypedCompletable<Collection<MerchantLocation>>() {
                // The network-start signal is dropped here, since the caller only gets a
                // Completable, which has no such callback.
                @Override
                public void onGoingToNetwork() {

                }

                @Override
                public void onComplete(Collection<MerchantLocation> merchantLocations) {
                    // The fetched collection replaces the empty list set at the top of the method.
                    merchantData.setLocations(merchantLocations);

                    if(merchantLocations != null && merchantLocations.size() > 0) {
                        CachedMerchantLocations merchantLocationsCache = new CachedMerchantLocations();
                        merchantLocationsCache.setLatitude(latitude);
                        merchantLocationsCache.setLongitude(longitude);
                        merchantLocationsCache.setRadius(radius);
                        merchantLocationsCache.setMerchantLocations(merchantLocations);

                        CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                        cache.put(cacheKey, merchantLocationsCache, 60*60);
                    }

                    if(listener != null) {
                        listener.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Uses the device's last location as the search centre and turns on all four detail flags:
     * coupon detail, web traffic, exclude in-store and gift-card data.
     */
    public static void getNearbyMerchantLocations(
            final Context context,
            final int merchantId,
            final int merchantTypeId,
            final float radiusMiles,
            final int resultsPerPage,
            final int pageNumber,
            final boolean inStoreOffersOnly,
            int includeSubMerchantLogos,
            final int merchantSourceId,
            final NetworkLoadableTypedCompletable<Collection<MerchantLocation>> listener) {

        // Without a listener no location lookup or request is made, since nothing would receive
        // the result.
        if(listener != null) {
            DeviceLocationProvider.getDeviceLastLocation(context, new TypedCompletable<Location>() {
                @Override
                public void onComplete(Location deviceLastLocation) {
                    getMerchantLocations(
                            context,
                            merchantId,
                            deviceLastLocation.getLatitude(),
                            deviceLastLocation.getLongitude(),
                            merchantTypeId,
                            radiusMiles,
                            resultsPerPage,
                            pageNumber,
                            inStoreOffersOnly,
                            true,
                            true,
                            true,
                            true,
                            includeSubMerchantLogos,
                            merchantSourceId,
                            new NetworkLoadableTypedCompletable<Collection<MerchantLocation>>() {
                                @Override
                                public void onComplete(Collection<MerchantLocation> value) {
                                    listener.onComplete(value);
                                }

                                @Override
                                public void onGoingToNetwork() {
                                    listener.onGoingToNetwork();
                                }
                            });
                }
            });
        }
    }

    /**
     * A fixed key, "PopularMerchantsData", is shared by both cache getters and the put. The URL is
     * built from the services base resource rather than the site base used elsewhere in this
     * class.
     */
    public static void getPopularMerchants(final Context context, final NetworkLoadableTypedCompletable<CompactMerchantData[]> listener){
        String url = context.getString(R.string.url_services_base)
                + context.getString(R.string.url_api_popular_merchants);

        Map<String, String> headers = Utilities.getCustomHeaderMap(context);
        ServiceHelper.httpGet(context, url, headers, CompactMerchantData[].class, true, new CacheAwareHttpRequestListener<CompactMerchantData[]>() {
            @Override
            protected CompactMerchantData[] getCachedValue() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return (CompactMerchantData[]) cache.get("PopularMerchantsData");
            }

            @Override
            protected CompactMerchantData[] getCachedValueBackground() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return cache.getWithDisk("PopularMerchantsData", CompactMerchantData[].class);
            }

            @Override
            public void onGoingToNetwork() {
                if(listener != null){
                    listener.onGoingToNetwork();
                }
            }

            @Override
            protected void onReceivedValueToCache(CompactMerchantData[] value) {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                cache.put("PopularMerchantsData", value, 60*60);
            }

            @Override
            protected void onRequestComplete(int statusCode, CompactMerchantData[] responseObject) {
                if(listener != null){
                    listener.onComplete(responseObject);
                }
            }
        });
    }

    public static void pageMerchants(Context context, Collection<Integer> merchantIds, boolean includeStores, NetworkLoadableTypedCompletable<CompactMerchantData[]> listener){
        if(listener != null) {
            // Null or empty ids complete at once with an empty array, and no request is sent.
            if (merchantIds == null || merchantIds.size() <= 0) {
                listener.onComplete(new CompactMerchantData[]{});
                return;
            }

            Map<String, Object> data = new HashMap<>();
            data.put("merchantIds", merchantIds);
            // The includeStores flag is sent under "limit" as the string "true" or "false".
            data.put("limit", includeStores ? "true" : "false");

            String url = "https://" + context.getString(R.string.url_site_base)
                    + context.getString(R.string.url_api_page_merchants);

            Map<String, String> headers = Utilities.getCustomHeaderMap(context);
            // The outer check ensures listener is non-null, so the callbacks below call it without
            // checking.
            ServiceHelper.httpPost(context, url, data, headers, CompactMerchantData[].class, new BasicHttpRequestListener<CompactMerchantData[]>() {
                @Override
                public void onGoingToNetwork() {
                    listener.onGoingToNetwork();
                }

                @Override
                protected void onRequestComplete(int statusCode, CompactMerchantData[] responseObject) {
                    listener.onComplete(responseObject);
                }
            });
        }
    }

    private static void requestMerchantDataForMerchantId(Context context, int merchantId, final int merchantSourceId, final double latitude, final double longitude, final float radiusMiles, final NetworkLoadableTypedCompletable<MerchantData> listener) {
        String url;
        // A source id of 0 selects the app-data template, which takes only the merchant id. Any
        // other value selects the vendor-id-source template, which takes both ids.
        if (merchantSourceId == 0) { //sometimes merchantSourceId can equal zero
            url = "https://" + context.getString(R.string.url_site_base)
                    + String.format(context.getString(R.string.url_api_merchant_app_data), merchantId);
        } else {
            url = "https://" + context.getString(R.string.url_site_base)
                    + String.format(context.getString(R.string.url_api_vendor_id_source), merchantId, merchantSourceId);
        }

        // The source id is part of the key, so the same merchant fetched with different sources is
        // cached separately, for example "MerchantIDToData:12:merchantSourceId:0" and
        // "MerchantIDToData:12:merchantSourceId:3".
        final String cacheKey = "MerchantIDToData:" + merchantId + ":merchantSourceId:" + merchantSourceId;
        Map<String, String> headers = Utilities.getCustomHeaderMap(context);
        final CacheAwareHttpRequestListener<MerchantData> httpRequestListener = new CacheAwareHttpRequestListener<MerchantData>() {
            @Override
            protected MerchantData getCachedValue() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return (MerchantData) cache.get(cacheKey);
            }

            @Override
            protected MerchantData getCachedValueBackground() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return cache.getWithDisk(cacheKey, MerchantData.class);
            }

            @Override
            public void onGoingToNetwork() {
                if(listener != null) {
                    listener.onGoingToNetwork();
                }

                super.onGoingToNetwork();
            }

            @Override
            public void onReceivedValueToCache(MerchantData value){
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                cache.put(cacheKey, value, 60*60);
            }

            @Override
            protected void onRequestComplete(int statusCode, final MerchantData responseObject) {
                // A null response ends the chain without calling the listener.
                if(responseObject != null){
                    // The requested source id is written onto the object, whether it came from the
                    // network or the cache.
                    responseObject.setMerchantSourceId(merchantSourceId);

                    // The steps run in a fixed order: saved items load first, then locations are
                    // filled, and only then does the listener get the data.
                    SavedItemsProvider.ensureSavedItemsAreLoaded(context, new Completable() {
                        @Override
                        public void onComplete() {
                            getMerchantLocationsForMerchantData(context, responseObject, latitude, longitude, radiusMiles, merchantSourceId, new Completable() {
                                @Override
                                public void onComplete() {
                                    if(listener != null) {
                                        listener.onComplete(responseObject);
                                    }
                                }
                            });
                        }
                    });
                }
            }
        };
        ServiceHelper.httpGet(context, url, headers, MerchantData.class, true, httpRequestListener);
    }

    /**
     * When location is available, the device's last location becomes the search centre. Otherwise
     * zeros are passed, and getMerchantLocationsForMerchantData treats them as "no locations".
     */
    private static void requestMerchantDataForMerchantId(final Context context, final int merchantId, final int merchantSourceId, final float radiusMiles, final NetworkLoadableTypedCompletable<MerchantData> listener) {
        if(DeviceLocationProvider.isDeviceLocationAvailable(context)){
            DeviceLocationProvider.getDeviceLastLocation(context, new TypedCompletable<Location>() {
                @Override
                public void onComplete(Location value) {
                    requestMerchantDataForMerchantId(context, merchantId, merchantSourceId, value.getLatitude(), value.getLongitude(), radiusMiles, listener);
                }
            });
        }
        else{
            requestMerchantDataForMerchantId(context, merchantId, merchantSourceId, 0, 0, 0, listener);
        }
    }


    /**
     * Holds a cached location list together with the centre and radius it was fetched for, read
     * back with getWithDisk. A new instance has zero coordinates and radius and an empty list.
     */
    private static class CachedMerchantLocations implements ModelBase {
        Collection<MerchantLocation> merchantLocations;
        private double latitude = 0d;
        private double longitude = 0d;
        private float radius = 0;

        public CachedMerchantLocations(){
            this.merchantLocations = new ArrayList<>();
            this.latitude = 0d;
            this.longitude = 0d;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public Collection<MerchantLocation> getMerchantLocations() {
            return merchantLocations;
        }

        public void setMerchantLocations(Collection<MerchantLocation> merchantLocations) {
            this.merchantLocations = merchantLocations;
        }

        public float getRadius() {
            return radius;
        }

        public void setRadius(float radius) {
            this.radius = radius;
        }
    }
}
