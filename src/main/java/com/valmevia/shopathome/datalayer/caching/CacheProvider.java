/*
 * Keeps one process-wide registry of named caches and runs bulk operations over it. Two caches are
 * built lazily on first request: a shared object cache sized from the heap and a small disk-backed
 * cache holding the logging-data list. The registry is created under CACHE_MAP_LOCK; each
 * check-then-put or iteration then locks the map itself, so each cache is created once.
 * clearAllCaches empties RAM, the disk index and Glide's image caches, freeCacheMemory drops only
 * in-memory data, and persistDiskCaches and the receiver save disk-backed caches so a later
 * process can reload them.
 */
package com.valmevia.shopathome.datalayer.caching;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.helpers.helpers.ActivityHelper;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CacheProvider {
    private static final String LOGGING_DATA_CACHE_KEY = "LoggingDataCollection";
    private static final String CACHE_IDENTIFIER_COMMON_OBJECTS = "ShopAtHome:CommonObjects";
    private static final String CACHE_IDENTIFIER_LOGGING_DATA = "ShopAtHome:LoggingData";
    /**
     * Built lazily by getCacheMap; read it only through that method so it is never seen as null.
     */
    private static HashMap<String, LruCache> cacheMap = null;
    /**
     * Guards only the lazy creation of cacheMap; work on the map's contents locks the map instance
     * instead.
     */
    private static final Object CACHE_MAP_LOCK = new Object();

    /**
     * Registered caches stay in the map, just emptied, so later getters reuse the same instances;
     * for disk-backed caches evictAll also clears their disk index.
     */
    public static void clearAllCaches(final Context context) {
        synchronized (getCacheMap()) {
            for (Map.Entry<String, LruCache> cache : getCacheMap().entrySet()) {
                cache.getValue().evictAll();
            }
        }

        clearGlideMemoryCache(context);
        clearGlideDiskCache(context);
    }

    private static void clearGlideDiskCache(final Context context) {
        // Glide's disk clearing must run off the main thread, so on the main thread it is handed
        // to the shared executor and finishes after this returns; elsewhere it runs inline and
        // blocks the caller.
        if (ActivityHelper.isCurrentThreadMainThread()) {
            IOHelper.getThreadPoolExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    Glide.get(context).clearDiskCache();
                }
            });
        } else {
            Glide.get(context).clearDiskCache();
        }
    }

    private static void clearGlideMemoryCache(final Context context) {
        // Glide's memory clearing must run on the main thread: inline when already there,
        // otherwise posted to the main looper, so it may happen after this method returns.
        if (ActivityHelper.isCurrentThreadMainThread()) {
            Glide.get(context).clearMemory();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                             @Override
                             public void run() {
                                 Glide.get(context).clearMemory();
                             }
                         }
            );
        }
    }

    /**
     * Drops only in-memory entries, keeping expiration dates and the disk index, so disk-backed
     * values can still be restored by getWithDisk and expired ones are still recognised.
     */
    public static void freeCacheMemory(final Context context) {
        synchronized (getCacheMap()) {
            for (Map.Entry<String, LruCache> cache : getCacheMap().entrySet()) {
                // The subclass test must come first because a DiskExpiringLruCache is also an
                // ExpiringLruCache; both branches end in the same RAM-only eviction, while plain
                // caches lose everything.
                if (cache.getValue() instanceof DiskExpiringLruCache) {
                    DiskExpiringLruCache diskCache = (DiskExpiringLruCache) cache.getValue();
                    diskCache.evictAllWithoutDisk();
                } else if (cache.getValue() instanceof ExpiringLruCache) {
                    ExpiringLruCache expiringCache = (ExpiringLruCache) cache.getValue();
                    expiringCache.evictAllWithoutDates();
                } else {
                    cache.getValue().evictAll();
                }
            }
        }

        clearGlideMemoryCache(context);
    }

    private static HashMap<String, LruCache> getCacheMap() {
        synchronized (CACHE_MAP_LOCK) {
            if (cacheMap == null) {
                cacheMap = new LinkedHashMap<>();
            }

            return cacheMap;
        }
    }

    /**
     * Later calls return the first instance whatever context is passed, so its cache directory
     * comes from the first caller's context.
     */
    public static CommonObjectCache getCommonObjectCache(Context context) {
        synchronized (getCacheMap()) {
        if (!getCacheMap().containsKey(CACHE_IDENTIFIER_COMMON_OBJECTS)) {
            // Get the Max available memory
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            // Use 1/8th of the available memory for this memory cache.
            final int cacheSize = maxMemory / 8;

            // Sizes are item counts derived from heap size in KB: with a 256 MB heap, maxMemory is
            // 262144 and cacheSize 32768, so 327 items stay in RAM and the disk index holds 327 +
            // 16350 = 16677 keys.
            putCache(CACHE_IDENTIFIER_COMMON_OBJECTS, new CommonObjectCache(
                    cacheSize / 100, ((cacheSize / 100) * 50), context.getCacheDir().getAbsolutePath(), Object.class, CACHE_IDENTIFIER_COMMON_OBJECTS));
        }

        return (CommonObjectCache) getCacheMap().get(CACHE_IDENTIFIER_COMMON_OBJECTS);
        }
    }

    private static DiskExpiringLruCache<String, ArrayList<LoggingData>> getLoggingDataCache(Context context) {
        synchronized (getCacheMap()) {
        if (!getCacheMap().containsKey(CACHE_IDENTIFIER_LOGGING_DATA)) {
            final int cacheSize = 1;

            // One item in RAM plus one more in the disk index is enough, since the whole list is
            // stored under a single key.
            putCache(CACHE_IDENTIFIER_LOGGING_DATA, new DiskExpiringLruCache<String, ArrayList<LoggingData>>(
                    cacheSize, cacheSize, context.getCacheDir().getAbsolutePath(), (Class) ArrayList.class, CACHE_IDENTIFIER_LOGGING_DATA));
        }

        return (DiskExpiringLruCache<String, ArrayList<LoggingData>>) getCacheMap().get(CACHE_IDENTIFIER_LOGGING_DATA);
        }
    }

    /**
     * Synchronized on the class together with persistLoggingDataCollection, so loading and
     * persisting the list do not interleave. On a miss in RAM and on disk an empty list is put,
     * which also writes its file, and that same list is returned.
     */
    public synchronized static ArrayList<LoggingData> getLoggingDataCollection(Context context) {
        ArrayList<LoggingData> loggingDataCache = getLoggingDataCache(context).getWithDisk(LOGGING_DATA_CACHE_KEY);

        if (loggingDataCache == null) {
            loggingDataCache = new ArrayList<>();
            getLoggingDataCache(context).put(LOGGING_DATA_CACHE_KEY, loggingDataCache);
        }

        return loggingDataCache;
    }

    /**
     * Caches without a disk tier are skipped.
     */
    public static void persistDiskCaches() {
        synchronized (getCacheMap()) {
            for (Map.Entry<String, LruCache> cache : getCacheMap().entrySet()) {
                if (cache.getValue() instanceof DiskExpiringLruCache) {
                    DiskExpiringLruCache diskCache = (DiskExpiringLruCache) cache.getValue();
                    diskCache.persist();
                }
            }
        }
    }

    public synchronized static void persistLoggingDataCollection(Context context) {
        getLoggingDataCache(context).persist();
    }

    /**
     * Replaces any cache already registered under the same identifier.
     */
    private static void putCache(String cacheIdentifier, LruCache cache) {
        synchronized (getCacheMap()) {
            getCacheMap().put(cacheIdentifier, cache);
        }
    }

    /**
     * The cache of server answers that the providers share, kept in RAM and on disk with a
     * lifetime per entry. Its keys are strings; they are typed Object only so that get(String)
     * below, typed to the caller's variable, is chosen over the inherited get. A value of another
     * type than the variable fails there with a ClassCastException.
     */
    public static class CommonObjectCache extends DiskExpiringLruCache<Object, Object> {
        /**
         * Package-private, so code outside this package obtains the instance through
         * getCommonObjectCache.
         */
        CommonObjectCache(int ramCachedItemsCount, int diskCachedItemsCount, String cacheDirectory, Class<Object> valueClass, String cacheUniqueIdentifier) {
            super(ramCachedItemsCount, diskCachedItemsCount, cacheDirectory, valueClass, cacheUniqueIdentifier);
        }

        /**
         * @param key the key
         * @return the value in RAM, or null when missing or expired (an expired entry is removed)
         */
        @SuppressWarnings("unchecked")
        public <T> T get(String key) {
            return (T) super.get(key);
        }
    }

    /**
     * Lets a broadcast trigger writing the logging list and its journal to disk.
     */
    public static class LoggingDataCachePersistenceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            CacheProvider.persistLoggingDataCollection(context);
        }
    }
}
