/*
 * Static helpers that request, cache and post community-reward data over HTTPS through
 * ServiceHelper and hand each result to a NetworkLoadableTypedCompletable. Each network method
 * builds its URL from a site-base string resource plus an endpoint resource, adds headers from
 * Utilities.getCustomHeaderMap, and wraps the caller's listener in an anonymous request listener
 * that forwards onGoingToNetwork and onComplete when the listener is non-null. Three lookups
 * (available rewards, action points, social-user check) use CacheAwareHttpRequestListener backed
 * by the common object cache with a one-hour lifetime. Reward arrays pass through
 * filterCommunityRewards, and a successful order removes the cached available-rewards entry.
 * Marking a reward used, saving one and ordering one each log an analytics event once the request
 * completes.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.support.annotation.NonNull;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CommunityActionHistory;
import com.valmevia.shopathome.datalayer.models.CommunityActionPoints;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.CustomerCommunityPoints;
import com.valmevia.shopathome.datalayer.models.FreeCommunityRewardResponse;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.OrderCommunityRewardResponse;
import com.valmevia.shopathome.datalayer.models.ShareCommunityRewards;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommunityProvider {
    /**
     * Removes the entry under the same class-qualified key that getAvailableCommunityRewards reads
     * and writes, so the three strings must stay identical or this call stops having any effect on
     * that lookup.
     */
    private static void clearAvailableCommunityRewardsCache(Context context) {
        CacheProvider.getCommonObjectCache(context).remove(CommunityProvider.class.getCanonicalName() + ":getAvailableCommunityRewards");
    }

    @NonNull
    private static CommunityReward[] filterCommunityRewards(CommunityReward[] communityRewards) {
        List<CommunityReward> rewards = new ArrayList<>();
        if (communityRewards != null) {
            for (CommunityReward reward : communityRewards) {
                if (reward.getMerchantId() > 0 && !TextHelper.isNullOrWhitespace(reward.getMerchantName())) {
                    rewards.add(reward);
                }
            }
        }
        // Passing a correctly sized array lets toArray fill it in place and return a
        // CommunityReward[] rather than an Object[].
        return rewards.toArray(new CommunityReward[rewards.size()]);
    }

    public static void getAvailableCommunityRewards(final Context context, final NetworkLoadableTypedCompletable<CommunityReward[]> listener) {
        // The endpoint format string is filled with 0 and 0. The request goes through the
        // cache-aware listener, so a stored value may satisfy the call before the network is used.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_community_available_rewards), 0, 0), Utilities.getCustomHeaderMap(context), CommunityReward[].class, true, new CacheAwareHttpRequestListener<CommunityReward[]>() {
            @Override
            protected void onRequestComplete(int statusCode, CommunityReward[] value) {
                if (listener != null) {
                    listener.onComplete(filterCommunityRewards(value));
                }
            }

            @Override
            protected CommunityReward[] getCachedValue() {
                // Memory-only read; the cast relies on the entry having been stored as a
                // CommunityReward[] by onReceivedValueToCache.
                return (CommunityReward[]) CacheProvider.getCommonObjectCache(context).get(CommunityProvider.class.getCanonicalName() + ":getAvailableCommunityRewards");
            }

            @Override
            protected CommunityReward[] getCachedValueBackground() {
                // Background variant that may also consult disk, so it is given the array class to
                // rebuild the value.
                return CacheProvider.getCommonObjectCache(context).getWithDisk(CommunityProvider.class.getCanonicalName() + ":getAvailableCommunityRewards", CommunityReward[].class);
            }

            @Override
            protected void onReceivedValueToCache(CommunityReward[] value) {
                // 60 * 60 = 3600, matching the 60-minute lifetime in the note.
                CacheProvider.getCommonObjectCache(context).put(CommunityProvider.class.getCanonicalName() + ":getAvailableCommunityRewards", value, 60 * 60); // cache the data for 60 minutes.
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }
        });
    }

    public static void getCommunityActionPoints(final Context context, final int id, final NetworkLoadableTypedCompletable<CommunityActionPoints> listener) {
        // Base host and endpoint are joined with %s%s; the endpoint format receives 3 and the
        // requested id.
        String url = String.format("https://%s%s", context.getString(R.string.url_site_base), String.format(context.getString(R.string.url_api_community_action_ads), 3, id));
        ServiceHelper.httpGet(context, url, Utilities.getCustomHeaderMap(context), CommunityActionPoints.class, true, new CacheAwareHttpRequestListener<CommunityActionPoints>() {
            @Override
            protected void onRequestComplete(int statusCode, CommunityActionPoints value) {
                if (listener != null) {
                    listener.onComplete(value);
                }
            }

            @Override
            protected CommunityActionPoints getCachedValue() {
                // The cache key ends with the id, so each id is cached separately; id 12 gives
                // "…CommunityProvider:getCommunityActionPoints:12".
                return (CommunityActionPoints) CacheProvider.getCommonObjectCache(context).get(CommunityProvider.class.getCanonicalName() + ":getCommunityActionPoints:" + id);
            }

            @Override
            protected CommunityActionPoints getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(CommunityProvider.class.getCanonicalName() + ":getCommunityActionPoints:" + id, CommunityActionPoints.class);
            }

            @Override
            protected void onReceivedValueToCache(CommunityActionPoints value) {
                // Written under the same per-id key as the two reads above, again for 3600 units.
                CacheProvider.getCommonObjectCache(context).put(CommunityProvider.class.getCanonicalName() + ":getCommunityActionPoints:" + id, value, 60 * 60); // cache the data for 60 minutes.
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }
        });
    }

    public static void getCommunityReward(Context context, int rewardId, final NetworkLoadableTypedCompletable<CommunityReward> listener) {
        // The reward id is appended straight onto the endpoint string with no separator, so that
        // resource must already end where the id belongs. Not cached.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_community_reward) + rewardId, Utilities.getCustomHeaderMap(context), CommunityReward.class, true, new BasicHttpRequestListener<CommunityReward>() {
            @Override
            protected void onRequestComplete(int statusCode, CommunityReward value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    public static void getCommunityUserActionHistory(Context context, Date startDate, Date endDate, int month, final NetworkLoadableTypedCompletable<CommunityActionHistory[]> listener) {
        // History is fetched from the secure base; both dates go through
        // TextHelper.commonDateFormat and the month is passed as an int into the same format
        // string.
        String url = "https://" + context.getString(R.string.url_site_base_secure) + String.format(context.getString(R.string.url_api_community_user_action_history), TextHelper.commonDateFormat(startDate), TextHelper.commonDateFormat(endDate), month);
        ServiceHelper.httpGet(context, url, Utilities.getCustomHeaderMap(context), CommunityActionHistory[].class, true, new BasicHttpRequestListener<CommunityActionHistory[]>() {
            @Override
            protected void onRequestComplete(int statusCode, CommunityActionHistory[] value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    public static void getCustomerCommunityPoints(Context context, final NetworkLoadableTypedCompletable<CustomerCommunityPoints> listener) {
        // Points for the current customer come from the secure base with no parameters of their
        // own beyond the shared header map.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_customer_points), Utilities.getCustomHeaderMap(context), CustomerCommunityPoints.class, true, new BasicHttpRequestListener<CustomerCommunityPoints>() {
            @Override
            protected void onRequestComplete(int statusCode, CustomerCommunityPoints value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    public static void getFreeCommunityRewardsForPromoCode(Context context, String promoCode, final NetworkLoadableTypedCompletable<FreeCommunityRewardResponse> listener) {
        // The promo code is sent as a single "promoCode" form field in a POST.
        Map<String, String> data = new HashMap<>();
        data.put("promoCode", promoCode);
        ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_free_rewards), data, Utilities.getCustomHeaderMap(context), FreeCommunityRewardResponse.class, new BasicHttpRequestListener<FreeCommunityRewardResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, FreeCommunityRewardResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    /**
     * Finds a purchased reward by gift-card transaction id among all saved rewards. The listener
     * always receives a non-null CommunityReward: either the match or an empty one. For gcTranId 0
     * or below it answers at once with an empty reward and makes no request.
     */
    public static void getPurchasedCommunityReward(Context context, final int gcTranId, final NetworkLoadableTypedCompletable<CommunityReward> listener) {
        if (gcTranId > 0) {
            getSavedCommunityRewards(context, new NetworkLoadableTypedCompletable<CommunityReward[]>() {
                @Override
                public void onComplete(CommunityReward[] value) {
                    if (listener != null) {
                        // Default result when no saved reward carries the transaction id,
                        // including when the saved list is empty because the user is not
                        // authenticated.
                        CommunityReward returnItem = new CommunityReward();
                        for (CommunityReward reward : value) {
                            // The first match wins; later rewards with the same transaction id are
                            // ignored.
                            if (reward.getTransaction().getGiftCardTransactionId() == gcTranId) {
                                returnItem = reward;
                                break;
                            }
                        }
                        listener.onComplete(returnItem);
                    }
                }

                @Override
                public void onGoingToNetwork() {
                    if (listener != null) {
                        listener.onGoingToNetwork();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onComplete(new CommunityReward());
            }
        }
    }

    public static void getSavedCommunityReward(Context context, int rewardId, int actionId, final NetworkLoadableTypedCompletable<CommunityReward> listener) {
        // Narrows the saved-rewards query by reward id and action id, passed through in that
        // order.
        getSavedCommunityRewards(context, rewardId, actionId, new NetworkLoadableTypedCompletable<CommunityReward[]>() {
            @Override
            public void onComplete(CommunityReward[] value) {
                if (listener != null) {
                    // Only an exact single match counts; zero or several results both produce an
                    // empty CommunityReward. The array is never null here because
                    // getSavedCommunityRewards always passes either a filtered array or an empty
                    // one.
                    if (value.length == 1) {
                        listener.onComplete(value[0]);
                    } else {
                        listener.onComplete(new CommunityReward());
                    }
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

    public static void getSavedCommunityRewards(Context context, int rewardId, int actionId, final NetworkLoadableTypedCompletable<CommunityReward[]> listener) {
        // Without authentication no request is made and onGoingToNetwork is never called; the
        // listener gets an empty array synchronously instead.
        if (AuthenticationProvider.isAuthenticated(context)) {
            ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base_secure) + String.format(context.getString(R.string.url_api_community_saved_rewards), rewardId, actionId), Utilities.getCustomHeaderMap(context), CommunityReward[].class, true, new BasicHttpRequestListener<CommunityReward[]>() {
                @Override
                protected void onRequestComplete(int statusCode, CommunityReward[] value) {
                    if (listener != null) {
                        // Saved rewards are filtered the same way as available ones, so entries
                        // without a positive merchant id or a merchant name are dropped.
                        listener.onComplete(filterCommunityRewards(value));
                    }
                }

                @Override
                public void onGoingToNetwork() {
                    if (listener != null) {
                        listener.onGoingToNetwork();
                    }
                }
            });
        } else {
            if (listener != null) {
                listener.onComplete(new CommunityReward[0]);
            }
        }
    }

    /**
     * Convenience overload that passes 0 for both the reward id and the action id.
     */
    public static void getSavedCommunityRewards(Context context, final NetworkLoadableTypedCompletable<CommunityReward[]> listener) {
        getSavedCommunityRewards(context, 0, 0, listener);
    }

    public static void getShareCommunityRewards(Context context, int merchantId, final NetworkLoadableTypedCompletable<ShareCommunityRewards> listener) {
        // Share rewards are requested per merchant, with the merchant id filled into the endpoint
        // format string; not cached.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_community_share_rewards), merchantId), Utilities.getCustomHeaderMap(context), ShareCommunityRewards.class, true, new BasicHttpRequestListener<ShareCommunityRewards>() {
            @Override
            protected void onRequestComplete(int statusCode, ShareCommunityRewards value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    /**
     * Removes the entry that isSocialUserAllowed stores, so the shared key string must match
     * there.
     */
    public static void invalidateSocialUserCache(Context context) {
        CacheProvider.getCommonObjectCache(context).remove("IsSocialUserAllowedData");
    }

    public static void isSocialUserAllowed(final Context context, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        // Unlike the other cached lookups, its key "IsSocialUserAllowedData" is not qualified by
        // the class name and does not vary with any argument.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_community_social_user_allowed), Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, true, new CacheAwareHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected ApiStatusResponse getCachedValue() {
                return (ApiStatusResponse) CacheProvider.getCommonObjectCache(context).get("IsSocialUserAllowedData");
            }

            @Override
            protected ApiStatusResponse getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk("IsSocialUserAllowedData", ApiStatusResponse.class);
            }

            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
                }
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
                // Also runs the base listener's own onGoingToNetwork, which the other overrides in
                // this class do not call.
                super.onGoingToNetwork();
            }

            @Override
            public void onReceivedValueToCache(ApiStatusResponse value) {
                CacheProvider.getCommonObjectCache(context).put("IsSocialUserAllowedData", value, 60 * 60); // cache the data for 60 minutes.
            }
        });
    }

    private static void logRewardEvent(Context context, String eventName, int merchantId, String merchantName) {
        // Title is the event name; merchant id and name are added under property names taken from
        // string resources.
        LoggingData data = new LoggingData()
                .setTitle(eventName)
                .addEventData(context.getString(R.string.EventProperty_MerchantId), merchantId)
                .addEventData(context.getString(R.string.EventProperty_MerchantName), merchantName);
        LoggingProvider.logEvent(context, data);
    }

    /**
     * Posts the action id and the reward id, the latter under the form key "tranId", both
     * converted to strings by concatenation with "".
     */
    public static void markSavedCommunityRewardAsUsed(Context context, int actionId, int rewardId, final int merchantId, final String merchantName, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        final Map<String, String> data = new HashMap<>();
        data.put("actionId", actionId + "");
        data.put("tranId", rewardId + "");
        ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_mark_gift_card_as_used), data, Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, new BasicHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
                }
                // Logged after every completion, whatever the response status and even when no
                // listener was given.
                logRewardEvent(context, context.getString(R.string.EventName_Merchant_Site_Reward_Mark_Used), merchantId, merchantName);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }
        });
    }

    /**
     * Nothing is sent when the listener is null, so an order cannot be placed without one. The
     * body map holds Object values taken straight from the reward's getters.
     */
    public static void orderCommunityReward(Context context, final CommunityReward reward, final NetworkLoadableTypedCompletable<OrderCommunityRewardResponse> listener) {
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put("CommunityRewardId", reward.getId());
            data.put("CommunityUserActionId", reward.getCommunityUserActionId());
            data.put("Points", reward.getPoints());
            data.put("Amount", reward.getValue());
            data.put("GiftCardProviderId", reward.getGiftCardProviderId());
            data.put("MerchantGiftCardCatalogId", reward.getMerchantGiftCardCatalogId());
            ServiceHelper.httpPost(context, "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_create_reward_order), data, Utilities.getCustomHeaderMap(context), OrderCommunityRewardResponse.class, new BasicHttpRequestListener<OrderCommunityRewardResponse>() {
                @Override
                protected void onRequestComplete(int statusCode, OrderCommunityRewardResponse value) {
                    // The available-rewards entry is removed only on a successful status, and
                    // before the listener is told, so a reload started from onComplete cannot be
                    // answered from that removed in-memory entry.
                    if (value.getStatus()) {
                        CommunityProvider.clearAvailableCommunityRewardsCache(context);
                    }
                    // No null check is needed here because the outer guard already required a
                    // listener.
                    listener.onComplete(value);
                    // The use-now event is logged whether or not the order succeeded, with
                    // merchant details taken from the ordered reward.
                    CommunityProvider.logRewardEvent(context, context.getString(R.string.EventName_Merchant_Site_Reward_Use_Now), reward.getMerchantId(), reward.getMerchantName());
                }

                @Override
                public void onGoingToNetwork() {
                    listener.onGoingToNetwork();
                }
            });
        }
    }

    public static void saveCommunityReward(Context context, int rewardId, final int merchantId, final String merchantName, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        String url = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_save_reward);
        HashMap<String, String> data = new HashMap();
        // Only the reward id is posted; the merchant id and name are used solely for the
        // save-for-later log entry after completion.
        data.put("rewardId", String.valueOf(rewardId));
        ServiceHelper.httpPost(context, url, data, Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, new BasicHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
                }
                // As with marking used, this event is logged on every completion regardless of
                // status or listener.
                logRewardEvent(context, context.getString(R.string.EventName_Merchant_Site_Reward_Save_For_Later), merchantId, merchantName);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }
        });
    }

    public static void unsaveCommunityReward(Context context, int tranId, int actionId, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        String url = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_unsave_reward);
        HashMap<String, String> data = new HashMap();
        // The transaction id goes under the key "id" and the action id under "actionId"; no event
        // is logged and no cache entry is touched.
        data.put("id", String.valueOf(tranId));
        data.put("actionId", String.valueOf(actionId));
        ServiceHelper.httpPost(context, url, data, Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, new BasicHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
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

    public static void validateCommunityReward(Context context, int id, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        // Unlike getCommunityReward, a "/" is inserted between the endpoint and the id. The check
        // uses the non-secure base and is not cached.
        ServiceHelper.httpGet(context, "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_community_validate_reward) + "/" + id, Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, true, new BasicHttpRequestListener<ApiStatusResponse>() {
            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse value) {
                if (listener != null) {
                    listener.onComplete(value);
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
