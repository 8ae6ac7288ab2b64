/*
 * Handles in-store deals: it clears cached deal files and resolves the URL to open when a deal is
 * clicked. Deal cache files are recognised only by the DEAL_ name prefix in the app cache
 * directory, and clearing is serialized on a class-wide lock.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;

import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;

import java.io.File;

/**
 * <b>Description</b>: Provider methods for encapsulating synchronization, persistence, and
 * presentation logic related to In-Store Deal instance.
 */

public class InStoreDealProvider {
    private static final String CACHE_KEY_PREFIX_DEAL = "DEAL_";
    /**
     * Held around the deletion loop, so concurrent clears run one at a time.
     */
    private static final Object lock = new Object();

    public static void clearCachedInStoreDeals(Context context) {
        synchronized (lock) {
            File cacheDirectory = context.getCacheDir();
            String[] cachedFiles = cacheDirectory.list();

            for (String childFileName : cachedFiles) {
                // The match is by prefix only: any file whose name starts with DEAL_ is deleted,
                // and the result of delete is not checked.
                if (childFileName.startsWith(CACHE_KEY_PREFIX_DEAL)) {
                    new File(context.getCacheDir(), childFileName).delete();
                }
            }
        }
    }

    /**
     * Returns "" for a null or non-in-store deal. A deal with an image returns its image URI and
     * sends a GET to the processed outclick URL with no listener. Any other in-store deal returns
     * the processed outclick URL itself.
     */
    public static String outclickInStoreDeal(Context context, MerchantDataDeal deal) {
        String outclickUrl = "";
        if (deal != null && deal.getIsInStore()) {
            if (deal.getHasImage()) {
                outclickUrl = deal.getImageUri();
                ServiceHelper.httpGet(context,
                        UrlProvider.processUrlToLoad(context, deal.getOutclickUri()),
                        Utilities.getCustomHeaderMap(context),
                        null,
                        false,
                        null);
            }
            else
                outclickUrl = UrlProvider.processUrlToLoad(context, deal.getOutclickUri());
        }
        return outclickUrl;
    }
}
