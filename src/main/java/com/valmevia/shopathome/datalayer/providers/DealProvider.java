/*
 * Fetches deal data over HTTP through ServiceHelper and hands each result to a caller-supplied
 * listener. Big flash deal lists, single big flash deals and special events use
 * CacheAwareHttpRequestListener with a per-method key in the common object cache, stored with a
 * lifetime of 3600. A single big flash deal is first searched for in the full list, and is only
 * requested on its own when its ID is absent. Deal details and paged category deals are not
 * cached, and deal details also wait for saved items to load. All methods are static and share no
 * fields.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.models.CategoryTopDeal;
import com.valmevia.shopathome.datalayer.models.MerchantDataDealExtended;
import com.valmevia.shopathome.datalayer.models.SpecialEvent;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;

/**
 * Provider for remote and cached data access for deals.
 *
 * Specifically, deals are:
 *   Big Flash Deals
 *   Special Events
 *   Category Top Deals
 *   Single deal details
 */
@SuppressWarnings("unused")
public class DealProvider {

    /**
     * Retrieve a big flash deal by ID, falling back to a direct request when it is not in the full list.
     * @param context
     * @param bigFlashDealId
     * @param listener
     */
    public static void getBigFlashDeal(final Context context, final int bigFlashDealId, final NetworkLoadableTypedCompletable<BigFlashDeal> listener) {
        // Searching the whole list first lets a cached list answer single-deal lookups. If both
        // the list and the single deal go to the network, the caller's onGoingToNetwork can fire
        // twice.
        getBigFlashDeals(context, new NetworkLoadableTypedCompletable<Collection<BigFlashDeal>>() {
            @Override
            public void onGoingToNetwork() {
                if(listener != null) listener.onGoingToNetwork();
            }

            @Override
            public void onComplete(Collection<BigFlashDeal> flashDeals) {
                // A null collection becomes an empty list, so the loop runs zero times and control
                // falls through to the direct request.
                flashDeals = ObjectHelper.ensureObjectValue(flashDeals, new ArrayList<BigFlashDeal>());
                BigFlashDeal targetFlashDeal = null;
                // The first deal with a matching ID wins, and break stops the scan there.
                for(BigFlashDeal currentFlashDeal : flashDeals){
                    if(currentFlashDeal.getId() == bigFlashDealId){
                        targetFlashDeal = currentFlashDeal;
                        break;
                    }
                }
                if(targetFlashDeal == null){
                    // The key includes the ID, for example ending in ":getBigFlashDeal:42", so
                    // each deal has its own cache entry apart from the list entry.
                    final String cacheKey = DealProvider.class.getCanonicalName() + ":getBigFlashDeal:" + bigFlashDealId;
                    // The URL is the services base, then the single-deal path, then "/" and the
                    // ID.
                    ServiceHelper.httpGet(context,
                            context.getString(R.string.url_services_base) + context.getString(R.string.url_api_big_flash_deal) + "/" + bigFlashDealId,
                            Utilities.getCustomHeaderMap(context), BigFlashDeal.class,
                            true, new CacheAwareHttpRequestListener<BigFlashDeal>() {

                        @Override
                        protected BigFlashDeal getCachedValue() {
                            // This is a memory-only lookup. The cast relies on
                            // onReceivedValueToCache having stored a BigFlashDeal under this key.
                            return (BigFlashDeal) CacheProvider.getCommonObjectCache(context).get(cacheKey);
                        }

                        @Override
                        protected BigFlashDeal getCachedValueBackground() {
                            // This lookup also reads from disk and is given the class so the
                            // stored value can be rebuilt as a BigFlashDeal.
                            return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, BigFlashDeal.class);
                        }

                        @Override
                        public void onGoingToNetwork() {
                            if(listener != null) listener.onGoingToNetwork();
                        }

                        @Override
                        protected void onReceivedValueToCache(BigFlashDeal valueToCache) {
                            // The value is stored under the same key the getters read, so a later
                            // call can be answered from the cache.
                            CacheProvider.getCommonObjectCache(context).put(cacheKey, valueToCache, 3600);
                        }

                        @Override
                        protected void onRequestComplete(int statusCode, BigFlashDeal responseObject) {
                            // The status code is not passed on; the listener only receives the
                            // deserialized object.
                            if(listener != null) listener.onComplete(responseObject);
                        }
                    });
                } else {
                    // A deal found in the list is reported without any further request.
                    if(listener != null) listener.onComplete(targetFlashDeal);
                }
            }
        });
    }

    /**
     * Retrieve all big flash deals.
     * @param context
     * @param listener
     */
    public static void getBigFlashDeals(final Context context, final NetworkLoadableTypedCompletable<Collection<BigFlashDeal>> listener){
        // The request takes no parameters, so one fixed key covers the whole list.
        final String cacheKey = DealProvider.class.getCanonicalName() + ":getBigFlashDeals";
        ServiceHelper.httpGet(context,
                context.getString(R.string.url_services_base) + context.getString(R.string.url_api_big_flash_deals),
                Utilities.getCustomHeaderMap(context), BigFlashDeal[].class,
                true, new CacheAwareHttpRequestListener<BigFlashDeal[]>() {

            @Override
            protected BigFlashDeal[] getCachedValue() {
                return (BigFlashDeal[]) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected BigFlashDeal[] getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, BigFlashDeal[].class);
            }

            @Override
            public void onGoingToNetwork() {
                if(listener != null) listener.onGoingToNetwork();
            }

            @Override
            protected void onReceivedValueToCache(BigFlashDeal[] valueToCache) {
                // The raw array is cached, and the getters above cast or rebuild it as
                // BigFlashDeal[].
                CacheProvider.getCommonObjectCache(context).put(cacheKey, valueToCache, 3600);
            }

            @Override
            protected void onRequestComplete(int statusCode, BigFlashDeal[] responseObject) {
                if(listener != null){
                    // Arrays.asList wraps the array in a fixed-size view backed by it, so callers
                    // cannot add or remove entries.
                    listener.onComplete(Arrays.asList(responseObject));
                }
            }
        });
    }

    /**
     * Retrieve the full deal data for a deal. Nothing is requested without a listener or a positive merchantId.
     * @param context
     * @param merchantId
     * @param couponId
     * @param getDealListener
     */
    public static void getDeal(final Context context, int merchantId, final int couponId, final NetworkLoadableTypedCompletable<MerchantDataDealExtended> getDealListener){
        // Without a listener no request is made, and a merchantId of zero or less also skips the
        // call. couponId is not checked.
        if(getDealListener == null || merchantId <= 0) return;
        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_get_deal), merchantId, couponId),
                Utilities.getCustomHeaderMap(context), MerchantDataDealExtended.class, true, new BasicHttpRequestListener<MerchantDataDealExtended>() {
            @Override
            public void onGoingToNetwork() {
                // Calling super first keeps the base listener's own handling before the caller is
                // told.
                super.onGoingToNetwork();
                getDealListener.onGoingToNetwork();
            }

            @Override
            protected void onRequestComplete(int statusCode, final MerchantDataDealExtended responseObject) {
                // The deal reaches the caller only after SavedItemsProvider reports that saved
                // items are loaded, so the callback can come later than the response.
                SavedItemsProvider.ensureSavedItemsAreLoaded(context, new Completable() {
                    @Override
                    public void onComplete() {
                        getDealListener.onComplete(responseObject);
                    }
                });
            }
        });
    }

    /**
     * Retrieves all special events
     * @param context
     * @param listener
     */
    public static void getSpecialEvents(final Context context, final NetworkLoadableTypedCompletable<SpecialEvent[]> listener){
        // This is one fixed key, because the special events request has no parameters.
        final String cacheKey = DealProvider.class.getCanonicalName() + ":getSpecialEvents";
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_get_special_events),
                Utilities.getCustomHeaderMap(context), SpecialEvent[].class,
                true, new CacheAwareHttpRequestListener<SpecialEvent[]>(){

            @Override
            protected SpecialEvent[] getCachedValue(){
                // This is a memory-only lookup that casts whatever was stored under the key by
                // onReceivedValueToCache.
                return (SpecialEvent[]) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected SpecialEvent[] getCachedValueBackground(){
                // This lookup also reads from disk and is given the array class so the stored
                // value can be rebuilt.
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, SpecialEvent[].class);
            }

            @Override
            public void onGoingToNetwork() {
                if(listener != null) listener.onGoingToNetwork();
            }

            @Override
            public void onReceivedValueToCache(SpecialEvent[] valueToCache) {
                // The array is kept under the shared key for the same lifetime as the other cached
                // deal calls.
                CacheProvider.getCommonObjectCache(context).put(cacheKey, valueToCache, 3600);
            }

            @Override
            protected void onRequestComplete(int statusCode, SpecialEvent[] responseObject) {
                if(listener != null){
                    // A null response is replaced by an empty array, so the listener never
                    // receives null from this path.
                    if(responseObject != null) {
                        listener.onComplete(responseObject);
                    } else {
                        listener.onComplete(new SpecialEvent[0]);
                    }
                }
            }
        });
    }


    /**
     * Retrieve all category top deals given the IDs of the deals.
     * @param context
     * @param couponIds
     * @param couponType
     * @param listener
     */
    public static void pageDeals(Context context, Collection<Integer> couponIds, int couponType, final NetworkLoadableTypedCompletable<Collection<CategoryTopDeal>> listener){
        // The callbacks below call the listener without checks, so returning here keeps them from
        // running with null and skips the request.
        if(listener == null) return;

        // The coupon ID collection and the coupon type go into a map that ServiceHelper.httpPost
        // sends as the request parameters.
        HashMap<String, Object> paramsHashMap = new HashMap<>();
        paramsHashMap.put("couponids", couponIds);
        paramsHashMap.put("coupontype", couponType);


        // Unlike the other list calls, this POST is not cached, so every call reaches the server.
        ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_page_coupons),
                paramsHashMap, Utilities.getCustomHeaderMap(context), CategoryTopDeal[].class, new BasicHttpRequestListener<CategoryTopDeal[]>() {
            @Override
            public void onGoingToNetwork() {
                listener.onGoingToNetwork();
            }

            @Override
            protected void onRequestComplete(int statusCode, CategoryTopDeal[] couponItems) {
                // The response array is handed over as a fixed-size list view, matching the
                // Collection type the listener expects.
                listener.onComplete(Arrays.asList(couponItems));
            }
        });
    }

}
