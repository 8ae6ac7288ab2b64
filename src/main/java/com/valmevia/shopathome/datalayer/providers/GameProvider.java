/*
 * Builds chance-game API requests from string resources and passes each parsed response to an
 * optional listener. Every method formats its path resource with a campaign or entry id and adds
 * the custom header map from Utilities. It then hands the call to ServiceHelper, which reports
 * back through an anonymous listener. Only the campaign lookup uses the cache: it reads the common
 * object cache first and stores fresh responses under a per-campaign key. The POST calls send an
 * empty Object as the body, and each listener callback is skipped when the caller passed null.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.support.annotation.Nullable;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ChanceGameCampaign;
import com.valmevia.shopathome.datalayer.models.ChanceGameEntry;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

/**
 * Holds only static methods, so nothing is kept between calls except what goes into the shared
 * object cache.
 */
public class GameProvider {
    /**
     * Loads campaign details, possibly from cache. The CacheAware listener chooses between cached
     * values and the network; this method only supplies how to read and write the cache for this
     * campaign.
     */
    public static void getChanceGameCampaign(final Context context,
                                             int campaignId,
                                             @Nullable final NetworkLoadableTypedCompletable<ChanceGameCampaign> listener) {
        // The key includes campaignId so each campaign is cached separately. For example, campaign
        // 42 gives
        // "com.valmevia.shopathome.datalayer.providers.GameProvider:getChanceGameCampaign:42".
        final String cacheKey = GameProvider.class.getCanonicalName() +
                ":getChanceGameCampaign:" + campaignId;
        ServiceHelper.httpGet(context, "https://" +
                        context.getString(R.string.url_site_base) +
                        String.format(context.getString(R.string.url_api_chance_game_campaign_info),
                                campaignId),
                Utilities.getCustomHeaderMap(context),
                ChanceGameCampaign.class,
                true,
                new CacheAwareHttpRequestListener<ChanceGameCampaign>() {
                    @Override
                    protected ChanceGameCampaign getCachedValue() {
                        // Plain cache lookup; getCachedValueBackground below is the variant that
                        // goes through getWithDisk, with the model class passed in.
                        return CacheProvider.getCommonObjectCache(context).get(cacheKey);
                    }

                    @Override
                    protected void onReceivedValueToCache(ChanceGameCampaign responseObject) {
                        // Stores the fresh response under the per-campaign key, with 3600 as the
                        // third argument, the same value most cached calls in HomePageProvider
                        // use.
                        CacheProvider.getCommonObjectCache(context).put(cacheKey, responseObject, 3600);
                    }

                    @Override
                    protected ChanceGameCampaign getCachedValueBackground() {
                        return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, ChanceGameCampaign.class);
                    }

                    @Override
                    protected void onRequestComplete(int statusCode, ChanceGameCampaign responseObject) {
                        // A null listener is allowed; the response is then dropped.
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        // Tells the caller that a network fetch is starting, as opposed to a
                        // result served from cache.
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }
                }
        );
    }

    /**
     * Fetches a plain Integer count for the campaign and never touches the cache, so each call
     * goes through ServiceHelper's request path.
     */
    public static void getChanceGameCampaignAvailableEntryCount(Context context,
                                                                int campaignId,
                                                                @Nullable final NetworkLoadableTypedCompletable<Integer> listener) {
        ServiceHelper.httpGet(context, "https://" +
                        context.getString(R.string.url_site_base) +
                        String.format(context.getString(R.string.url_api_chance_game_campaign_available_entry_count),
                                campaignId),
                Utilities.getCustomHeaderMap(context),
                Integer.class,
                true,
                new BasicHttpRequestListener<Integer>() {
                    @Override
                    protected void onRequestComplete(int statusCode, Integer responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }
                }
        );
    }

    /**
     * Posts a request for an extra entry and relays the Boolean reply. The TypedCompletable
     * listener has no onGoingToNetwork, so no network-start notice is forwarded. Being private, it
     * is reachable only from inside this class.
     */
    private static void requestChanceGameSupplementalEntry(Context context,
                                                           int campaignId,
                                                           @Nullable final TypedCompletable<Boolean> listener) {
        // An empty Object is sent as the POST body; the campaign id travels only in the formatted
        // path.
        ServiceHelper.httpPost(context, "https://" +
                        context.getString(R.string.url_site_base) +
                        String.format(context.getString(R.string.url_api_request_chance_game_supplemental_entry),
                                campaignId),
                new Object(),
                Utilities.getCustomHeaderMap(context),
                Boolean.class,
                new BasicHttpRequestListener<Boolean>() {
                    @Override
                    protected void onRequestComplete(int statusCode, Boolean responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }
                }
        );
    }

    /**
     * Submits an entry for the campaign and relays the parsed ChanceGameEntry to the listener.
     */
    public static void enterChanceGameCampaign(final Context context,
                                               int campaignId,
                                               @Nullable final NetworkLoadableTypedCompletable<ChanceGameEntry> listener) {
        // Unlike the other chance-game calls, this URL is built from url_site_base_secure instead
        // of url_site_base.
        ServiceHelper.httpPost(context, "https://" +
                        context.getString(R.string.url_site_base_secure) +
                        String.format(context.getString(R.string.url_api_enter_chance_game_campaign),
                                campaignId),
                new Object(),
                Utilities.getCustomHeaderMap(context),
                ChanceGameEntry.class,
                new BasicHttpRequestListener<ChanceGameEntry>() {
                    @Override
                    protected void onRequestComplete(int statusCode, ChanceGameEntry responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }
                }
        );
    }

    /**
     * Identifies the entry by a long entryId instead of the int campaign id that the other calls
     * use; the Boolean reply is forwarded as is, null included.
     */
    public static void verifyChanceGameEntry(Context context,
                                             long entryId,
                                             @Nullable final NetworkLoadableTypedCompletable<Boolean> listener) {
        ServiceHelper.httpPost(context, "https://" +
                        context.getString(R.string.url_site_base) +
                        String.format(context.getString(R.string.url_api_verify_chance_game_entry),
                                entryId),
                new Object(),
                Utilities.getCustomHeaderMap(context),
                Boolean.class,
                new BasicHttpRequestListener<Boolean>() {
                    @Override
                    protected void onRequestComplete(int statusCode, Boolean responseObject) {
                        if (listener != null) {
                            listener.onComplete(responseObject);
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }
                }
        );
    }
}
