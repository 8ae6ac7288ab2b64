/*
 * Loads home page content, app information and related lists over HTTP, backed by the common
 * object cache with keys made of the class name plus a method suffix. Each public method builds a
 * URL from string resources and hands it to ServiceHelper with a CacheAwareHttpRequestListener.
 * That listener knows how to read the cache with and without disk and how to store fresh
 * responses, and it forwards network-start and completion events to an optional listener. Caching
 * a new home page payload also clears the in-store deal cache, and home page results are released
 * only after SavedItemsProvider reports that saved items are loaded. getRecommendedDeals can chain
 * into getHomePageLegacyData to fill a short list.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Log;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApplicationInformation;
import com.valmevia.shopathome.datalayer.models.HomePageData;
import com.valmevia.shopathome.datalayer.models.HomePageLegacyData;
import com.valmevia.shopathome.datalayer.models.HowItWorksData;
import com.valmevia.shopathome.datalayer.models.StandaloneExpiringOnlineDeal;
import com.valmevia.shopathome.datalayer.models.WelcomeGateData;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds only static methods; the cache keys built here are the only state shared between calls.
 * invalidateApplicationInformationCache depends on getApplicationInformation using the same key
 * builder.
 */
public class HomePageProvider {

    /**
     * Fetches legacy home page data under a single fixed cache key; whether it comes from cache or
     * network is decided inside the CacheAware listener.
     */
    public static void getHomePageLegacyData(final Context context, @Nullable final NetworkLoadableTypedCompletable<HomePageLegacyData> getHomePageLegacyDataListener) {
        final String cacheKey = HomePageProvider.class.getCanonicalName() + ":getHomePageLegacyData";
        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_home_page_legacy_app_data),
                Utilities.getCustomHeaderMap(context),
                HomePageLegacyData.class,
                true,
                new CacheAwareHttpRequestListener<HomePageLegacyData>() {


                    @Override
                    protected HomePageLegacyData getCachedValue() {
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(HomePageLegacyData responseObject) {
                        // 300 is passed as the third argument here and in getHomePageData, against
                        // 3600 for the other cached calls in this class.
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 300);
                        // Storing new home data also clears the cached in-store deals, so a later
                        // in-store deal request cannot read entries cached before this home data
                        // arrived.
                        InStoreDealProvider.clearCachedInStoreDeals(context);
                    }

                    @Override
                    protected HomePageLegacyData getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, HomePageLegacyData.class);
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, final HomePageLegacyData responseObject) {
                        // Only non-null data reaches the listener, so a null response produces no
                        // onComplete at all. Delivery waits until saved items are loaded, so they
                        // are available by the time the listener runs.
                        if (responseObject != null) {
                            SavedItemsProvider.ensureSavedItemsAreLoaded(context, new Completable() {
                                @Override
                                public void onComplete() {
                                    if (getHomePageLegacyDataListener != null) {
                                        getHomePageLegacyDataListener.onComplete(responseObject);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (getHomePageLegacyDataListener != null) {
                            getHomePageLegacyDataListener.onGoingToNetwork();
                        }
                        // The base listener's own onGoingToNetwork still runs after the caller is
                        // notified.
                        super.onGoingToNetwork();
                    }
                }
        );

    }

    /**
     * Follows the same flow as getHomePageLegacyData, but uses the url_api_home_page_app_data
     * endpoint and its own cache key; both clear in-store deals when they cache.
     */
    public static void getHomePageData(final Context context, @Nullable final NetworkLoadableTypedCompletable<HomePageData> getHomePageDataListener) {
        final String cacheKey = HomePageProvider.class.getCanonicalName() + ":getHomePageData";
        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_home_page_app_data),
                Utilities.getCustomHeaderMap(context),
                HomePageData.class,
                true,
                new CacheAwareHttpRequestListener<HomePageData>() {


                    @Override
                    protected HomePageData getCachedValue() {
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(HomePageData responseObject) {
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 300);
                        InStoreDealProvider.clearCachedInStoreDeals(context);
                    }

                    @Override
                    protected HomePageData getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, HomePageData.class);
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, final HomePageData responseObject) {
                        if (responseObject != null) {
                            SavedItemsProvider.ensureSavedItemsAreLoaded(context, new Completable() {
                                @Override
                                public void onComplete() {
                                    if (getHomePageDataListener != null) {
                                        getHomePageDataListener.onComplete(responseObject);
                                    }
                                }
                            });
                        }

                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (getHomePageDataListener != null) {
                            getHomePageDataListener.onGoingToNetwork();
                        }
                        super.onGoingToNetwork();
                    }
                }
        );

    }

    /**
     * clazz is used as the response type for ServiceHelper, as the type for the disk lookup and
     * for casting cache hits. The OS release is formatted into both the URL and the cache key, so
     * after an OS upgrade the old entry is no longer found.
     */
    public static <T extends ApplicationInformation> void getApplicationInformation(final Context context, final Class<T> clazz, @Nullable final TypedCompletable<T> listener) {
        final String cacheKey = getApplicationInformationCacheKey();

        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_application_information), Build.VERSION.RELEASE),
                Utilities.getCustomHeaderMap(context),
                clazz,
                true,
                new CacheAwareHttpRequestListener<T>() {


                    @Override
                    protected T getCachedValue() {
                        // All clazz values share this one key, so clazz.cast throws
                        // ClassCastException if an entry of an unrelated type is cached there;
                        // callers need to use one clazz consistently.
                        return clazz.cast(CacheProvider.getCommonObjectCache(context).get(cacheKey));
                    }

                    @Override
                    protected void onReceivedValueToCache(T responseObject) {
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 3600);
                    }

                    @Override
                    protected T getCachedValueBackground() {
                        // The disk lookup is given clazz, the same type requested from the
                        // network.
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, clazz);
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, final T responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }
                }
        );
    }

    /**
     * This key must stay identical between lookup and invalidation. For release "9" it is
     * "com.valmevia.shopathome.datalayer.providers.HomePageProvider:getApplicationInformation:osVersion9".
     */
    private static String getApplicationInformationCacheKey() {
        return String.format("%s:%s:osVersion%s",
                HomePageProvider.class.getCanonicalName(),
                "getApplicationInformation",
                Build.VERSION.RELEASE);
    }

    /**
     * Removes only the entry for the current OS release, because it uses the same key builder as
     * getApplicationInformation.
     */
    public static void invalidateApplicationInformationCache(Context context) {
        CacheProvider.getCommonObjectCache(context).remove(getApplicationInformationCacheKey());
    }

    /**
     * Delivers up to count deals, topping up a short server list with legacy home page coupons; a
     * null response becomes an empty list.
     */
    public static void getRecommendedDeals(final Context context, final int count, @Nullable final NetworkLoadableTypedCompletable<ArrayList<StandaloneExpiringOnlineDeal>> listener) {
        // The key includes both count and the current customer id, so different list sizes or
        // customers never share an entry; for count 10 and customer 7 it ends in
        // ":getRecommendedDeals:count:10:customer:7".
        final String cacheKey = HomePageProvider.class.getCanonicalName() + ":getRecommendedDeals:count:" + count + ":customer:" + CustomerProvider.getCurrentCustomerId(context);
        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_recommended_deals), count),
                Utilities.getCustomHeaderMap(context),
                StandaloneExpiringOnlineDeal[].class,
                false,
                new CacheAwareHttpRequestListener<StandaloneExpiringOnlineDeal[]>() {


                    @Override
                    protected StandaloneExpiringOnlineDeal[] getCachedValue() {
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(StandaloneExpiringOnlineDeal[] responseObject) {
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 3600);

                    }

                    @Override
                    protected StandaloneExpiringOnlineDeal[] getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, StandaloneExpiringOnlineDeal[].class);
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, final StandaloneExpiringOnlineDeal[] responseObject) {
                        if (responseObject != null) {
                            // Arrays.asList is wrapped in a new ArrayList because the fixed-size
                            // list it returns would reject the addAll below.
                            final ArrayList<StandaloneExpiringOnlineDeal> recommendedDeals = new ArrayList<>(Arrays.asList(responseObject));
                            // Too few recommendations: top up with online coupons from the legacy home page data
                            if (recommendedDeals.size() < count) {
                                // For example, count 10 with 6 deals returned and 8 legacy coupons
                                // gives remainder 4, so coupons 0 to 3 are added for 10 in total.
                                // With only 2 coupons, both are added and 8 deals are delivered.
                                HomePageProvider.getHomePageLegacyData(context, new NetworkLoadableTypedCompletable<HomePageLegacyData>() {
                                    @Override
                                    public void onComplete(HomePageLegacyData responseObject) {
                                        // With no coupons, the short list is delivered unchanged.
                                        // getHomePageLegacyData calls back only for non-null data,
                                        // so a null legacy response leaves this listener without
                                        // an onComplete.
                                        if (responseObject != null && responseObject.getOnlineCoupons() != null && responseObject.getOnlineCoupons().size() > 0) {
                                            int remainder = count - recommendedDeals.size();
                                            // Math.min keeps subList inside the coupon list, so
                                            // asking for more than exist adds all of them instead
                                            // of throwing.
                                            recommendedDeals.addAll(responseObject.getOnlineCoupons().subList(0, Math.min(remainder, responseObject.getOnlineCoupons().size())));
                                        }
                                        if (listener != null) {
                                            listener.onComplete(recommendedDeals);
                                        }
                                    }

                                    // The caller may get onGoingToNetwork twice: once for the
                                    // deals request and once for this legacy fetch.
                                    @Override
                                    public void onGoingToNetwork() {
                                        if (listener != null) {
                                            listener.onGoingToNetwork();
                                        }

                                    }
                                });
                            } else if (listener != null) {
                                listener.onComplete(recommendedDeals);
                                Log.d("xxxxxx", "onRequestComplete: " + recommendedDeals.size());
                            }
                        } else if (listener != null) {
                            // A null response becomes an empty list, so a non-null listener always
                            // receives a list here.
                            listener.onComplete(new ArrayList<StandaloneExpiringOnlineDeal>());
                        }
                    }
                }
        );
    }

    /**
     * Loads welcome gate content under a fixed cache key; the response reaches the listener as is,
     * null included.
     */
    public static void getWelcomeGateData(final Context context, @Nullable final NetworkLoadableTypedCompletable<WelcomeGateData> listener) {
        final String cacheKey = HomePageProvider.class.getCanonicalName() + ":getWelcomeGateData";
        ServiceHelper.httpGet(context,
                context.getString(R.string.url_services_base) + context.getString(R.string.url_api_welcome_gate),
                Utilities.getCustomHeaderMap(context),
                WelcomeGateData.class,
                false,
                new CacheAwareHttpRequestListener<WelcomeGateData>() {


                    @Override
                    protected WelcomeGateData getCachedValue() {
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(WelcomeGateData responseObject) {
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 3600);

                    }

                    @Override
                    protected WelcomeGateData getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, WelcomeGateData.class);
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, WelcomeGateData responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }
                }
        );
    }

    public static void getHowItWorksData(final Context context, @Nullable final NetworkLoadableTypedCompletable<HowItWorksData> listener) {
        final String cacheKey = HomePageProvider.class.getCanonicalName() + ":getHowItWorksData";
        ServiceHelper.httpGet(context,
                "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_how_it_works),
                Utilities.getCustomHeaderMap(context),
                HowItWorksData.class,
                false,
                new CacheAwareHttpRequestListener<HowItWorksData>() {

                    @Override
                    protected HowItWorksData getCachedValue() {
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(HowItWorksData responseObject) {
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 3600);

                    }

                    @Override
                    protected HowItWorksData getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, HowItWorksData.class);
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }

                    // A null response reaches the listener as null here, unlike the home page
                    // calls, which deliver only non-null data.
                    @Override
                    protected void onRequestComplete(int statusCode, HowItWorksData responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }
                }
        );
    }
}
