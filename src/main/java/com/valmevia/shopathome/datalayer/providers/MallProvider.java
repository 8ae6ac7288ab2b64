/*
 * Fetches one mall by id from the site API through ServiceHelper.httpGet, using a cache-aware
 * listener whose three cache hooks share a single key built from the mall id. Cached malls are
 * read from memory or from disk, and each value handed to onReceivedValueToCache is stored with a
 * lifetime argument of 60*60. A mall that arrives with status 200 is passed to the caller only
 * after SavedItemsProvider.ensureSavedItemsAreLoaded completes. The caller's onGoingToNetwork is
 * signalled before the base listener's own handling.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.Mall;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.interfaces.Completable;

import java.util.Map;

public class MallProvider {

    public static void getMall(Context context, final int mallId, final NetworkLoadableTypedCompletable<Mall> getMallListener){
        // The URL is the site base resource plus the get-mall path format with mallId filled in.
        String url = "https://" + context.getString(R.string.url_site_base)
                + String.format(context.getString(R.string.url_api_get_mall), mallId);
        Map<String, String> headers = Utilities.getCustomHeaderMap(context);
        ServiceHelper.httpGet(context, url, headers, Mall.class, true, new CacheAwareHttpRequestListener<Mall>() {
            @Override
            protected Mall getCachedValue() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                // The key has the form "<canonical class name>:mallIdToMall:<mallId>", for example
                // ending ":mallIdToMall:42". It must be built the same way in the getters and the
                // put, or cached values are never found.
                return (Mall) cache.get(MallProvider.class.getCanonicalName() + ":mallIdToMall:" + mallId);
            }

            @Override
            protected Mall getCachedValueBackground() {
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                return cache.getWithDisk(MallProvider.class.getCanonicalName() + ":mallIdToMall:" + mallId, Mall.class);
            }

            @Override
            public void onReceivedValueToCache(Mall value){
                CacheProvider.CommonObjectCache cache = CacheProvider.getCommonObjectCache(context);
                // The lifetime argument is 60*60 = 3600.
                cache.put(MallProvider.class.getCanonicalName() + ":mallIdToMall:" + mallId, value, 60*60);
            }

            @Override
            protected void onRequestComplete(int statusCode, final Mall responseObject) {
                // Only a 200 with a body reaches the listener with a mall. Any other status, or a
                // null body, completes getMallListener with null.
                if(statusCode == 200 && responseObject != null) {
                    // The mall is withheld until saved items have loaded, so any saved-items state
                    // is in place when the listener runs.
                    SavedItemsProvider.ensureSavedItemsAreLoaded(context, new Completable() {
                        @Override
                        public void onComplete() {
                            if(getMallListener != null){
                                getMallListener.onComplete(responseObject);
                            }
                        }
                    });
                } else if(getMallListener != null) {
                    getMallListener.onComplete(null);
                }
            }

            @Override
            public void onGoingToNetwork() {
                if(getMallListener != null){
                    getMallListener.onGoingToNetwork();
                }

                // The caller is notified first, then the base class keeps its own network-start
                // behaviour.
                super.onGoingToNetwork();
            }
        });
    }
}
