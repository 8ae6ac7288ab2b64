/*
 * Tracks which coupons and merchants the signed-in user has saved, and sends save and unsave
 * requests to the site's API. Two static lookup tables, one keyed by coupon type and then coupon
 * id and one keyed by merchant id, are built lazily from fetched lists and shared by every caller;
 * the raw lists are also held in the common object cache. When their requests complete, saveItem,
 * deleteSavedItems and setMerchantIdSaved call the matching invalidate method, which drops both
 * the cache entry and the table so the next query refetches. Server lookups answer false or an
 * empty result without any request when the user is not authenticated. Results come back through
 * completion callbacks, and the save-button helper ties these calls to a view whose tag holds its
 * current saved state.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.enums.SignInSignUpType;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpAuthenticatedListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.AbstractDeal;
import com.valmevia.shopathome.datalayer.models.CompactMerchantData;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.SavedItem;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.utilities.SaveIconActivatedAnimation;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.helpers.interfaces.Completable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.objects.ValueBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Every member is static, so the lookup tables live for the whole process and every screen sees
 * the same state.
 */
public class SavedItemsProvider {
    /**
     * Coupon type to the set of saved coupon ids, each stored as a true entry. Null means not
     * loaded yet or invalidated, and getSavedCouponMap then fetches again.
     */
    private static SparseArray<SparseBooleanArray> savedCouponsMap;
    /**
     * Saved merchant ids, each mapped to true. Null means getSavedMerchantMap must rebuild it from
     * getSavedMerchantIds.
     */
    private static SparseBooleanArray savedMerchantsMap;

    /**
     * Wraps one coupon as a single-element list for deleteSavedItems. The isInStore flag is stored
     * as the non-image in-store flag, which is what the delete logging later reads.
     */
    private static void deleteCoupon(final Context context,
                                     final String referrerPageName,
                                     final int merchantId,
                                     final int couponType,
                                     final int couponIdToDelete,
                                     final boolean isInStore,
                                     final Completable completable) {
        // Double-brace initialisation: an anonymous ArrayList subclass whose initialiser adds one
        // anonymous SavedItem subclass with its fields set.
        deleteSavedItems(context, referrerPageName, new ArrayList<SavedItem>() {{
            add(new SavedItem() {{
                setCouponId(couponIdToDelete);
                setCouponType(couponType);
                setMerchantId(merchantId);
                setIsInStoreNonImage(isInStore);
            }});
        }}, new Completable() {
            @Override
            public void onComplete() {
                if (completable != null) {
                    completable.onComplete();
                }
            }
        });
    }

    /**
     * Unsaves each merchant with its own request and calls completable once, after every request
     * has answered. An empty or null collection completes at once without any request.
     */
    public static void deleteFavoriteMerchantIds(final Context context,
                                                 final Collection<Integer> merchantIds,
                                                 final int referrerPageCode,
                                                 final String referrerPageName,
                                                 final Completable completable) {
        // Shared counter of finished requests. It is boxed so the anonymous callbacks can change
        // it.
        final ValueBox<Integer> completeCount = new ValueBox<>(0);
        if (merchantIds != null && merchantIds.size() > 0) {
            for (final int merchantId : merchantIds) {
                // Each id gets its own setMerchantIdSaved(false) call, so duplicate ids in the
                // collection send duplicate requests and are each counted.
                setMerchantIdSaved(context, merchantId, false, referrerPageCode, referrerPageName, new NetworkLoadableTypedCompletable<Boolean>() {
                    @Override
                    public void onComplete(Boolean result) {
                        // Runs on every response, so the merchant table is dropped again after
                        // each single unsave.
                        invalidateSavedMerchantIds(context);
                        if (completable != null) {
                            completeCount.setValue(completeCount.getValue() + 1);
                            // With three ids, the first two callbacks raise the count to 1 and 2,
                            // and the third reaches 3 == size() and fires completable. The size is
                            // read at callback time, so the collection must not change meanwhile.
                            if (completeCount.getValue() == merchantIds.size()) {
                                completable.onComplete();
                            }

                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        //no-op
                    }
                });
            }
        } else if (completable != null) {
            completable.onComplete();
        }
    }

    /**
     * Sends one POST per item and calls completable once all of them have answered, using the same
     * counting scheme as deleteFavoriteMerchantIds. Each response invalidates the saved-deal cache
     * and logs an unsave impression for its item.
     */
    public static void deleteSavedItems(final Context context,
                                        final String referrerPageName,
                                        final Collection<SavedItem> savedItems,
                                        final Completable completable) {
        // Counts finished requests. With two items, completable fires on the second callback, when
        // the count equals savedItems.size().
        final ValueBox<Integer> completeCount = new ValueBox<>(0);
        if (savedItems != null && savedItems.size() > 0) {
            for (final SavedItem savedItem : savedItems) {
                String deleteDealUrl;

                Map<String, String> parameterMap = new HashMap<>();
                // The coupon id is the only body parameter, turned into a string by concatenation.
                // Coupon type only picks the endpoint below.
                parameterMap.put("id", savedItem.getCouponId() + "");

                // Specials are deleted through their own endpoint.
                deleteDealUrl = "https://" + context.getString(R.string.url_site_base) + context.getString(savedItem.getCouponType() == 0 ? R.string.url_api_delete_special : R.string.url_api_delete_coupon);

                // The custom headers are rebuilt for every item rather than shared across the
                // loop.
                Map<String, String> headerMap = Utilities.getCustomHeaderMap(context);

                BasicHttpRequestListener<Boolean> deleteItemRequestCompletion = new BasicHttpRequestListener<Boolean>() {
                    @Override
                    protected void onRequestComplete(int responseCode, Boolean responseValue) {
                        // Invalidating before completable runs means code reacting to completion
                        // will refetch rather than read the stale list.
                        invalidateSavedDeals(context);
                        // Completion fires whether or not the request succeeded.
                        if (completable != null) {
                            completeCount.setValue(completeCount.getValue() + 1);
                            if (completeCount.getValue() == savedItems.size()) {
                                completable.onComplete();
                            }
                        }

                        // An item counts as in store if either in-store flag is set, and online is
                        // the exact opposite, so exactly one of the two is logged as true.
                        LoggingData loggingData = new LoggingData().setPageCode(context.getResources().getInteger(R.integer.PageCode_UnsaveCoupon))
                                .setTitle(context.getString(R.string.PageName_Delete_Coupon))
                                .setMerchantId(savedItem.getMerchantId())
                                .setReferrer(referrerPageName)
                                .setCouponType(savedItem.getCouponType() + "")
                                .setCouponId(savedItem.getCouponId())
                                .setInStore(savedItem.getIsInStoreImage() || savedItem.getIsInStoreNonImage())
                                .setOnline(!(savedItem.getIsInStoreImage() || savedItem.getIsInStoreNonImage()));
                        LoggingProvider.logImpression(context, loggingData);
                    }
                };
                // The request is fired here without waiting, so all items' requests can be in
                // flight together and may finish in any order.
                ServiceHelper.httpPost(context, deleteDealUrl, parameterMap, headerMap, Boolean.class, deleteItemRequestCompletion);
            }
        } else if (completable != null) {
            completable.onComplete();
        }
    }

    // Loads the saved items into the cache.
    public static void ensureSavedItemsAreLoaded(final Context context,
                                                 final Completable completable) {
        // The fetched list is thrown away. The call is made for its side effects on the cache and
        // savedCouponsMap. Completion still fires when signed out, after getSavedItems has handed
        // back an empty list.
        getSavedItems(context, new NetworkLoadableTypedCompletable<ArrayList<SavedItem>>() {
            @Override
            public void onComplete(ArrayList<SavedItem> result) {
                if (completable != null) {
                    completable.onComplete();
                }
            }

            @Override
            public void onGoingToNetwork() {
                //no-op
            }
        });
    }

    /**
     * Answers through isSavedCompletable whether the coupon is in savedCouponsMap, loading the map
     * first if needed. With a null callback it does nothing at all.
     */
    public static void getDealIsSaved(final int couponType,
                                      final int couponId,
                                      final Context context,
                                      final TypedCompletable<Boolean> isSavedCompletable) {
        if (isSavedCompletable != null) {
            // Signed-out users and non-positive ids answer false without touching the map or the
            // network.
            if (AuthenticationProvider.isAuthenticated(context) && couponId > 0) {
                getSavedCouponMap(context, new TypedCompletable<SparseArray<SparseBooleanArray>>() {
                    @Override
                    public void onComplete(SparseArray<SparseBooleanArray> result) {
                        // SparseBooleanArray.get gives false for a missing key. Example: with map
                        // {1: {42: true}}, type 1 and id 42 give true, type 1 and id 7 give false,
                        // and type 2 finds no inner array and gives false.
                        isSavedCompletable.onComplete(result != null && result.get(couponType) != null ? result.get(couponType).get(couponId) : false);
                    }
                });

            } else {
                isSavedCompletable.onComplete(false);
            }
        }
    }

    /**
     * Reads type and id off the deal and defers to getDealIsSaved, which checks authentication
     * again. A null deal answers false.
     */
    public static void getItemIsSaved(AbstractDeal deal,
                                      Context context,
                                      TypedCompletable<Boolean> isSavedCompletable) {
        if (isSavedCompletable != null) {
            if (AuthenticationProvider.isAuthenticated(context) && deal != null) {
                getDealIsSaved(deal.getCouponType(), deal.getCouponId(), context, isSavedCompletable);
            } else {
                isSavedCompletable.onComplete(false);
            }
        }
    }

    /**
     * Same pattern as getDealIsSaved, using the flat merchant table. A missing id, or a merchantId
     * of zero or less, answers false.
     */
    public static void getMerchantIdSaved(final int merchantId,
                                          final Context context,
                                          final TypedCompletable<Boolean> isSavedCompletable) {
        if (isSavedCompletable != null) {
            if (AuthenticationProvider.isAuthenticated(context) && merchantId > 0) {
                getSavedMerchantMap(context, new TypedCompletable<SparseBooleanArray>() {
                    @Override
                    public void onComplete(SparseBooleanArray result) {
                        isSavedCompletable.onComplete(result != null ? result.get(merchantId) : false);
                    }
                });

            } else {
                isSavedCompletable.onComplete(false);
            }
        }
    }

    /**
     * Lazily supplies savedCouponsMap. When it is null, the map is filled as a side effect of
     * getSavedItems' response handler, so only the result's arrival is awaited here and the list
     * itself is ignored.
     */
    private static void getSavedCouponMap(final Context context, final TypedCompletable<SparseArray<SparseBooleanArray>> completable) {
        if (savedCouponsMap == null) {
            getSavedItems(context, new NetworkLoadableTypedCompletable<ArrayList<SavedItem>>() {
                @Override
                public void onComplete(ArrayList<SavedItem> result) {
                    // An empty or failed response leaves the map null, since
                    // populateSavedCouponMap is skipped. An empty map is put in place here so
                    // later calls take the fast path instead of fetching again.
                    if (savedCouponsMap == null) {
                        savedCouponsMap = new SparseArray<>();
                    }
                    if (completable != null) {
                        completable.onComplete(savedCouponsMap);
                    }
                }

                @Override
                public void onGoingToNetwork() {

                }
            });
        } else {
            // Fast path: the map is already built, so the callback runs straight away on the
            // calling thread.
            if (completable != null) {
                completable.onComplete(savedCouponsMap);
            }
        }
    }

    /**
     * Fetches the user's saved items through ServiceHelper with a cache-aware listener and fills
     * savedCouponsMap from the response. The callback always receives a non-null list, which is
     * empty when signed out or when the response is null.
     */
    public static void getSavedItems(final Context context, final NetworkLoadableTypedCompletable<ArrayList<SavedItem>> completable) {
        final String url;
        if (AuthenticationProvider.isAuthenticated(context)) {
            if (completable != null) {
                // Signalled before every authenticated fetch, even one the cache may end up
                // answering.
                completable.onGoingToNetwork();
            }
            url = "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_get_saved_items);
            ServiceHelper.httpGet(context, url, Utilities.getCustomHeaderMap(context), SavedItem[].class, true, new CacheAwareHttpRequestListener<SavedItem[]>() {
                @Override
                protected SavedItem[] getCachedValue() {
                    return CacheProvider.getCommonObjectCache(context).get(getSavedItemsCacheKey());
                }

                @Override
                protected SavedItem[] getCachedValueBackground() {
                    return CacheProvider.getCommonObjectCache(context).getWithDisk(getSavedItemsCacheKey(), SavedItem[].class);
                }

                @Override
                public void onReceivedValueToCache(SavedItem[] savedItems) {
                    // Fresh responses are cached for one hour, i.e. TimeUnit.HOURS.toSeconds(1) =
                    // 3600 seconds.
                    CacheProvider.getCommonObjectCache(context).put(getSavedItemsCacheKey(), savedItems, (int) TimeUnit.HOURS.toSeconds(1));
                }

                @Override
                protected void onRequestComplete(int responseCode, SavedItem[] responseValue) {
                    // Populate Coupon Map
                    if (responseValue != null && responseValue.length > 0) {
                        // The map is rebuilt only when it is absent or empty. A map that already
                        // has entries is kept as is and is not merged with this response.
                        if (savedCouponsMap == null || savedCouponsMap.size() == 0) {
                            populateSavedCouponMap(responseValue);
                        }
                    }

                    if (completable != null) {
                        if (responseValue != null) {
                            // Copies into a new ArrayList, because Arrays.asList would give a
                            // fixed-size view backed by the array.
                            completable.onComplete(new ArrayList<>(Arrays.asList(responseValue)));
                        } else {
                            completable.onComplete(new ArrayList<SavedItem>());
                        }
                    }
                }
            });
        } else {
            // When signed out, any previous user's saved deals are dropped from the cache and the
            // map, so they cannot leak into later lookups.
            invalidateSavedDeals(context);
            if (completable != null) {
                completable.onComplete(new ArrayList<SavedItem>());
            }
        }
    }

    private static String getSavedItemsCacheKey() {
        // Gives "com.valmevia.shopathome.datalayer.providers.SavedItemsProvider:getSavedItems".
        // Put, get and remove must all use this one key.
        return SavedItemsProvider.class.getCanonicalName() + ":getSavedItems"; //$NON-NLS$
    }

    /**
     * Fetches the ids of the user's saved merchants, cached under getSavedMerchantIdsCacheKey. The
     * result may be null when the request gives no value. When signed out, it answers an empty
     * array without any request.
     */
    private static void getSavedMerchantIds(final Context context, final NetworkLoadableTypedCompletable<Integer[]> completable) {
        if (AuthenticationProvider.isAuthenticated(context)) {
            final String cacheKey = getSavedMerchantIdsCacheKey();

            // Merchant endpoints are built on the secure site base, while the saved-item endpoints
            // use url_site_base.
            String savedMerchantIdsUrl = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_get_saved_merchants);
            ServiceHelper.httpGet(context, savedMerchantIdsUrl, Utilities.getCustomHeaderMap(context), Integer[].class, true, new CacheAwareHttpRequestListener<Integer[]>() {

                @Override
                protected Integer[] getCachedValue() {
                    return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                }

                @Override
                protected Integer[] getCachedValueBackground() {
                    return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, Integer[].class);
                }

                @Override
                public void onGoingToNetwork() {
                    if (completable != null) {
                        completable.onGoingToNetwork();
                    }
                }

                @Override
                protected void onReceivedValueToCache(Integer[] responseValue) {
                    // Merchant ids are cached for 300 seconds (five minutes), shorter than the
                    // saved-item list's hour.
                    CacheProvider.getCommonObjectCache(context).put(cacheKey, responseValue, 300);
                }

                @Override
                protected void onRequestComplete(int responseCode, Integer[] responseValue) {
                    if (completable != null) {
                        completable.onComplete(responseValue);
                    }
                }
            });
        } else if (completable != null) {
            completable.onComplete(new Integer[0]);
        }
    }

    /**
     * Built from MerchantProvider's canonical name rather than this class's. getSavedMerchantIds
     * and invalidateSavedMerchantIds both go through this method, so they always use the same key.
     */
    private static String getSavedMerchantIdsCacheKey() {
        return MerchantProvider.class.getCanonicalName() + ":getSavedMerchantIds"; //$NON-NLS$
    }

    /**
     * Lazily supplies savedMerchantsMap, rebuilding it from getSavedMerchantIds when it is null.
     * Callers get the shared instance, not a copy.
     */
    private static void getSavedMerchantMap(final Context context, final TypedCompletable<SparseBooleanArray> completable) {
        if (savedMerchantsMap == null) {
            getSavedMerchantIds(context, new NetworkLoadableTypedCompletable<Integer[]>() {
                @Override
                public void onComplete(Integer[] result) {
                    // A fresh table replaces the field even for a null result, so a failed fetch
                    // leaves an empty, non-null map that answers false until it is invalidated.
                    savedMerchantsMap = new SparseBooleanArray();
                    if (result != null) {
                        for (int merchantId : result) {
                            savedMerchantsMap.put(merchantId, true);
                        }
                    }
                    if (completable != null) {
                        completable.onComplete(savedMerchantsMap);
                    }
                }

                @Override
                public void onGoingToNetwork() {

                }
            });
        } else {
            if (completable != null) {
                completable.onComplete(savedMerchantsMap);
            }
        }
    }

    /**
     * Two-step load: fetch the saved merchant ids, then hand them to
     * MerchantProvider.pageMerchants to resolve them into CompactMerchantData. Both steps forward
     * their network signal to the caller.
     */
    public static void getSavedMerchants(final Context context, final NetworkLoadableTypedCompletable<CompactMerchantData[]> completable) {
        if (AuthenticationProvider.isAuthenticated(context)) {
            getSavedMerchantIds(context, new NetworkLoadableTypedCompletable<Integer[]>() {
                @Override
                public void onComplete(Integer[] result) {
                    // The outer result shadows the parameter name in the inner callback, so the
                    // inner result is the merchant data, not the id array.
                    MerchantProvider.pageMerchants(context, Arrays.asList(result), false, new NetworkLoadableTypedCompletable<CompactMerchantData[]>() {
                        @Override
                        public void onComplete(CompactMerchantData[] result) {
                            completable.onComplete(result);
                        }

                        @Override
                        public void onGoingToNetwork() {
                            completable.onGoingToNetwork();
                        }
                    });
                }

                @Override
                public void onGoingToNetwork() {
                    completable.onGoingToNetwork();
                }
            });
        } else if (completable != null) {
            completable.onComplete(new CompactMerchantData[0]);
        }
    }

    /**
     * Reads the unviewed-saved-items flag from shared preferences, defaulting to false when it has
     * never been written.
     */
    public static boolean getUnviewedSavedItemsExist(final Context context) {
        return SharedPreferencesHelper.getSharedPreferences(context).getBoolean(context.getString(R.string.key_preference_saved_items_unviewed), false);
    }

    /**
     * Clears both layers, the cached list and the coupon map, so the next query goes back through
     * getSavedItems.
     */
    public static void invalidateSavedDeals(Context context) {
        CacheProvider.getCommonObjectCache(context).remove(getSavedItemsCacheKey());
        savedCouponsMap = null;
    }

    /**
     * Clears both the cached id list and the merchant table, so the next getSavedMerchantMap
     * refetches.
     */
    public static void invalidateSavedMerchantIds(Context context) {
        CacheProvider.getCommonObjectCache(context).remove(getSavedMerchantIdsCacheKey());
        savedMerchantsMap = null;
    }

    /**
     * Replaces savedCouponsMap with a fresh two-level table grouped by coupon type. Example: items
     * (type 1, id 5), (type 1, id 9) and (type 2, id 5) give {1: {5, 9}, 2: {5}}, and the same id
     * under different types stays separate.
     */
    private static void populateSavedCouponMap(SavedItem[] savedItems) {
        savedCouponsMap = new SparseArray<>();
        if (savedItems != null) {
            for (SavedItem savedItem : savedItems) {
                // A coupon id that appears more than once is recorded only once.
                if (savedCouponsMap.get(savedItem.getCouponType()) == null) {
                    // The inner array for a type is created the first time that type appears.
                    savedCouponsMap.put(savedItem.getCouponType(), new SparseBooleanArray());
                }

                if (!savedCouponsMap.get(savedItem.getCouponType()).get(savedItem.getCouponId())) {
                    savedCouponsMap.get(savedItem.getCouponType()).put(savedItem.getCouponId(), true);
                }
            }
        }
    }

    /**
     * Single-coupon wrapper for saveItem. Like deleteCoupon, it stores isInStore as the non-image
     * in-store flag, and it tolerates a null completable.
     */
    private static void saveCoupon(final Context context,
                                   final String referrerPageName,
                                   final int merchantId,
                                   final int couponType,
                                   final int couponId,
                                   final boolean isInStore,
                                   final Completable completable) {
        saveItem(context, referrerPageName, new SavedItem() {{
            setCouponId(couponId);
            setCouponType(couponType);
            setMerchantId(merchantId);
            setIsInStoreNonImage(isInStore);
        }}, new Completable() {
            @Override
            public void onComplete() {
                if (completable != null) {
                    completable.onComplete();
                }
            }
        });
    }

    /**
     * POSTs one item to the save endpoint chosen by coupon type. On response, it invalidates the
     * saved-deal cache, raises the unviewed flag, calls completable and logs a save impression. A
     * null item sends nothing, and completable is not called.
     */
    private static void saveItem(final Context context,
                                 final String referrerPageName,
                                 final SavedItem savedItem,
                                 final Completable completable) {
        if (savedItem != null) {
            String saveDealUrl;

            Map<String, String> parameterMap = new HashMap<>();
            parameterMap.put("id", savedItem.getCouponId() + "");

            // Specials are saved through their own endpoint.
            saveDealUrl = "https://" + context.getString(R.string.url_site_base) + context.getString(savedItem.getCouponType() == 0 ? R.string.url_api_save_special : R.string.url_api_save_coupon);

            Map<String, String> headerMap = Utilities.getCustomHeaderMap(context);

            BasicHttpRequestListener<Boolean> setItemSavedRequestCompletion = new BasicHttpRequestListener<Boolean>() {
                @Override
                protected void onRequestComplete(int responseCode, Boolean responseValue) {
                    // Invalidating first means a getItemIsSaved call made from the completable
                    // below refetches and sees the new item.
                    invalidateSavedDeals(context);
                    // Completion fires whether or not the request succeeded.
                    SavedItemsProvider.setUnviewedSavedItemsExist(context, true);
                    if (completable != null) {
                        completable.onComplete();
                    }

                    // The in-store and online flags are derived the same way as in
                    // deleteSavedItems, so save and unsave impressions stay comparable.
                    LoggingData loggingData = new LoggingData().setPageCode(context.getResources().getInteger(R.integer.PageCode_SaveCoupon))
                            .setTitle(context.getString(R.string.PageName_Save_Coupon))
                            .setMerchantId(savedItem.getMerchantId())
                            .setReferrer(referrerPageName)
                            .setCouponType(savedItem.getCouponType() + "")
                            .setCouponId(savedItem.getCouponId())
                            .setInStore(savedItem.getIsInStoreImage() || savedItem.getIsInStoreNonImage())
                            .setOnline(!(savedItem.getIsInStoreImage() || savedItem.getIsInStoreNonImage()));
                    LoggingProvider.logImpression(context, loggingData);
                }
            };
            // Fire-and-forget POST. Everything after it happens in the listener above.
            ServiceHelper.httpPost(context, saveDealUrl, parameterMap, headerMap, Boolean.class, setItemSavedRequestCompletion);
        }
    }

    private static final ArrayList<Completable> saveItemListeners = new ArrayList<>();
    private static final ReentrantLock lock = new ReentrantLock(true);

    private static void saveItemWithBatchedCompletion(final Context context,
                                                      final SavedItem savedItem,
                                                      final Completable completable) {
        IOHelper.getThreadPoolExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Completable> handledSaveItemListeners = new ArrayList<Completable>();

                if (savedItem != null) {
                    String saveDealUrl;

                    Map<String, String> parameterMap = new HashMap<>();
                    parameterMap.put("id", savedItem.getCouponId() + "");

                    // Specials are saved through their own endpoint.
                    saveDealUrl = "https://" + context.getString(R.string.url_site_base) + context.getString(savedItem.getCouponType() == 0 ? R.string.url_api_save_special : R.string.url_api_save_coupon);
                    Map<String, String> headerMap = Utilities.getCustomHeaderMap(context);
                    ServiceHelper.httpPost(context, saveDealUrl, parameterMap, headerMap, Boolean.class, null);
                }

                synchronized (saveItemListeners) {
                    saveItemListeners.add(completable);
                }

                int lastSavedItemCount = saveItemListeners.size();
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (lock.tryLock()) {
                    while (saveItemListeners.size() > 0 && saveItemListeners.size() != lastSavedItemCount) {
                        lastSavedItemCount = saveItemListeners.size();
                        try {
                            Thread.sleep(2000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    synchronized (saveItemListeners) {
                        handledSaveItemListeners.addAll(saveItemListeners);
                        saveItemListeners.clear();
                        lock.unlock();
                    }
                }
                if (handledSaveItemListeners.size() > 0) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            for (Completable handledCompletable : handledSaveItemListeners) {
                                handledCompletable.onComplete();
                            }
                        }

                    });
                }
            }
        });
    }

    /**
     * Binds a click handler that toggles a coupon's saved state. The view's tag, not the isSaved
     * argument, is the state read on each click, so repeated clicks alternate between save and
     * unsave. A signed-out user is first routed through the listener's sign-in request.
     */
    @SuppressWarnings({"ConstantConditions", "SimplifiableIfStatement"})
    public static void setCommonDealSaveButtonTouchAction(final Context context,
                                                          final String referrerPageName,
                                                          final View saveButtonTouchTarget,
                                                          final ImageView saveIconImageView,
                                                          final int merchantId,
                                                          final int couponType,
                                                          final int couponId,
                                                          final boolean isSaved,
                                                          final boolean isInStore,
                                                          final CommonDealSaveButtonTouchActionListener commonDealSaveButtonTouchActionListener) {
        // Seeds the tag that performSaveButtonActions reads. The cast there relies on this value
        // having been set on the same view.
        saveButtonTouchTarget.setTag(R.id.Tag_SaveItem_Boolean_Saved, isSaved);
        saveButtonTouchTarget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authentication is checked at click time, not bind time, so signing in later
                // takes effect without rebinding.
                if (AuthenticationProvider.isAuthenticated(context)) {
                    performSaveButtonActions(context, referrerPageName, saveIconImageView, merchantId, couponType, couponId, isInStore, commonDealSaveButtonTouchActionListener, v);
                } else {
                    // With a null listener, a signed-out click does nothing, since there is nobody
                    // to show the sign-in.
                    if (commonDealSaveButtonTouchActionListener != null) {
                        SignInSignUpOptions signInSignUpOptions = new SignInSignUpOptions();
                        signInSignUpOptions.setSignInSignUpType(SignInSignUpType.SignInDialogExplicit);
                        signInSignUpOptions.setMessage(context.getString(R.string.label_sign_in_sign_up_please));
                        // If sign-in succeeds, the same action resumes with the original view, so
                        // the user's tap is not lost.
                        commonDealSaveButtonTouchActionListener.onRequestShowSignInSignUp(signInSignUpOptions, new SignInSignUpAuthenticatedListener() {
                            @Override
                            public void onSignInSignUpAuthenticated() {
                                performSaveButtonActions(context, referrerPageName, saveIconImageView, merchantId, couponType, couponId, isInStore, commonDealSaveButtonTouchActionListener, v);
                            }
                        });
                    }
                }
            }

            // The parameters repeat the enclosing method's final values. v is the clicked view,
            // the same one whose tag was set above.
            private void performSaveButtonActions(Context context, String referrerPageName, ImageView saveIconImageView, int merchantId, int couponType, int couponId, boolean isInStore, final CommonDealSaveButtonTouchActionListener commonDealSaveButtonTouchActionListener, View v) {
                // The tag holds the state last confirmed by a finished request. It is flipped only
                // in the completion callbacks below, while the icon changes immediately.
                if ((Boolean) v.getTag(R.id.Tag_SaveItem_Boolean_Saved)) {
                    // Unsave: grey the icon first, then send the delete.
                    SavedItemsProvider.setCommonSaveButtonLookAndFeel(context, saveIconImageView, false);
                    SavedItemsProvider.deleteCoupon(context, referrerPageName, merchantId, couponType, couponId, isInStore, new Completable() {
                        @Override
                        public void onComplete() {
                            // Records the new state once the delete has answered, then reports
                            // false, meaning not saved.
                            saveButtonTouchTarget.setTag(R.id.Tag_SaveItem_Boolean_Saved, false);
                            if (commonDealSaveButtonTouchActionListener != null) {
                                commonDealSaveButtonTouchActionListener.onComplete(false);
                            }
                        }
                    });
                } else {
                    (new SaveIconActivatedAnimation()).run(context, saveIconImageView);
                    // Save path: the activation animation stands in for
                    // setCommonSaveButtonLookAndFeel(true) before the request is sent.
                    SavedItemsProvider.saveCoupon(context, referrerPageName, merchantId, couponType, couponId, isInStore, new Completable() {
                        @Override
                        public void onComplete() {
                            // Records saved once the request answers and reports true to the
                            // listener.
                            saveButtonTouchTarget.setTag(R.id.Tag_SaveItem_Boolean_Saved, true);
                            if (commonDealSaveButtonTouchActionListener != null) {
                                commonDealSaveButtonTouchActionListener.onComplete(true);
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Combines the sign-in request hook with a Boolean completion that receives the button's new
     * saved state.
     */
    public interface CommonDealSaveButtonTouchActionListener extends SignInSignUpRequestable, TypedCompletable<Boolean> {
    }

    /**
     * SRC_IN tints every opaque pixel of the icon with one colour: turquoise when saved, a
     * translucent black otherwise.
     */
    public static void setCommonSaveButtonLookAndFeel(Context context, ImageView saveIconImageView, boolean isSaved) {
        saveIconImageView.setColorFilter(ResourcesHelper.getColor(context, isSaved ? R.color.sah_turquoise : R.color.black_translucent_25), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Saves or unsaves a deal by id. The callback's true means the request went out and answered,
     * in either direction, and false means the user was not signed in. referrerPageCode is
     * accepted but not passed on.
     */
    @SuppressWarnings("SimplifiableIfStatement")
    public static void setDealIdSaved(final Context context,
                                      final int merchantId,
                                      final int couponType,
                                      final int dealId,
                                      final boolean isInStore,
                                      final boolean isSaved,
                                      final int referrerPageCode,
                                      final String referrerPageName,
                                      final NetworkLoadableTypedCompletable<Boolean> setDealSavedCompletable) {
        // Unlike the button path, nothing here updates a view. The caller owns any display of the
        // new state.
        if (AuthenticationProvider.isAuthenticated(context)) {
            if (isSaved) {
                saveCoupon(context, referrerPageName, merchantId, couponType, dealId, isInStore, new Completable() {
                    @Override
                    public void onComplete() {
                        if (setDealSavedCompletable != null) {
                            // Reports true for completion, not for server success, since
                            // saveItem's listener fires whatever the response.
                            setDealSavedCompletable.onComplete(true);
                        }
                    }
                });
            } else {
                deleteCoupon(context, referrerPageName, merchantId, couponType, dealId, isInStore, new Completable() {
                    @Override
                    public void onComplete() {
                        if (setDealSavedCompletable != null) {
                            // The unsave path also reports true, so the value tells the caller
                            // only that the call ran, not which state resulted.
                            setDealSavedCompletable.onComplete(true);
                        }
                    }
                });
            }

        } else if (setDealSavedCompletable != null) {
            // A signed-out caller hears false straight away, and no request is made.
            setDealSavedCompletable.onComplete(false);
        }
    }

    /**
     * Sets one merchant's saved state on the server. The callback gets the server's Boolean
     * response, after the merchant table has been rebuilt, or false without a request when signed
     * out.
     */
    public static void setMerchantIdSaved(final Context context,
                                          final int merchantId,
                                          final boolean isSaved,
                                          final int referrerPageCode,
                                          final String referrerPageName,
                                          final NetworkLoadableTypedCompletable<Boolean> setMerchantSavedCompletable) {
        if (AuthenticationProvider.isAuthenticated(context)) {
            // The url_api_set_saved_merchant format string receives the merchant id and the
            // Boolean as arguments, so both travel in the URL rather than in the body.
            String setMerchantSavedUrl = "https://" + context.getString(R.string.url_site_base_secure) + String.format(context.getString(R.string.url_api_set_saved_merchant), merchantId, isSaved);
            Object object = new Object();
            Map<String, String> headerMap = Utilities.getCustomHeaderMap(context);
            // Forwards the network signal so callers can show progress for this write.
            BasicHttpRequestListener<Boolean> setItemSavedRequestCompletion = new BasicHttpRequestListener<Boolean>() {
                @Override
                public void onGoingToNetwork() {
                    if (setMerchantSavedCompletable != null) {
                        setMerchantSavedCompletable.onGoingToNetwork();
                    }
                }

                @Override
                protected void onRequestComplete(int responseCode, final Boolean responseValue) {
                    // The table is dropped and then rebuilt by the next line, so by the time the
                    // callback runs, getMerchantIdSaved reflects the change. The fetched map
                    // itself is ignored.
                    invalidateSavedMerchantIds(context);
                    getSavedMerchantMap(context, new TypedCompletable<SparseBooleanArray>() {
                        @Override
                        public void onComplete(SparseBooleanArray result) {
                            if (setMerchantSavedCompletable != null) {
                                setMerchantSavedCompletable.onComplete(responseValue);
                            }
                        }
                    });
                    // The page code and title depend on the direction. The referrer is the numeric
                    // page code as a string, while the page name goes in as event data under
                    // "Page".
                    LoggingData loggingData = new LoggingData()
                            .setPageCode(isSaved ? context.getResources().getInteger(R.integer.PageCode_SaveMerchant) : context.getResources().getInteger(R.integer.PageCode_UnsaveMerchant))
                            .setTitle(isSaved ? context.getString(R.string.PageName_Save_Merchant) : context.getString(R.string.PageName_Delete_Merchant))
                            .setMerchantId(merchantId)
                            .setReferrer(referrerPageCode + "")
                            .addEventData("Page", referrerPageName);
                    LoggingProvider.logEvent(context, loggingData);
                }
            };
            // A bare Object is sent as the body, since the parameters are already in the URL.
            ServiceHelper.httpPost(context, setMerchantSavedUrl, object, headerMap, Boolean.class, setItemSavedRequestCompletion);
        } else if (setMerchantSavedCompletable != null) {
            setMerchantSavedCompletable.onComplete(false);
        }
    }

    /**
     * Written with apply(), which updates the in-memory preferences at once and writes them to
     * disk in the background.
     */
    public static void setUnviewedSavedItemsExist(final Context context, boolean isUnviewedSavedItemsExist) {
        SharedPreferencesHelper.getSharedPreferences(context).edit().putBoolean(context.getString(R.string.key_preference_saved_items_unviewed), isUnviewedSavedItemsExist).apply();
    }
}
