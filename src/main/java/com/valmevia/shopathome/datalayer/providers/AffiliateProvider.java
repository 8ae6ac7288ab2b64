/*
 * Fetches affiliate tracking data for one tracking type with a cache-aware GET, and derives a
 * pixel regex string from that data. Reads and writes share one cache key: the class's canonical
 * name, then ":getAffiliateTrackingData:", then trackingType. A value stored for type 3 is
 * therefore found only by later calls for type 3.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.models.AffiliateTrackingData;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;

public class AffiliateProvider {
	public static void getAffiliateTrackingData(final Context context, final int trackingType, final TypedCompletable<AffiliateTrackingData> listener) {
		ServiceHelper.httpGet(
				context, "https://"
				+ context.getString(R.string.url_site_base)
				+ context.getString(R.string.url_api_affiliate_tracking_formats)
				+ trackingType,
				Utilities.getCustomHeaderMap(context),
				AffiliateTrackingData.class,
				true, new CacheAwareHttpRequestListener<AffiliateTrackingData>() {
					// The foreground lookup casts whatever object the cache holds under the key,
					// while the background lookup goes through getWithDisk with the class.
					@Override protected AffiliateTrackingData getCachedValue() {
						return (AffiliateTrackingData) CacheProvider.getCommonObjectCache(context).get(AffiliateProvider.class.getCanonicalName() + ":getAffiliateTrackingData:" + trackingType);
					}
					@Override protected AffiliateTrackingData getCachedValueBackground() {
						return CacheProvider.getCommonObjectCache(context).getWithDisk(AffiliateProvider.class.getCanonicalName() + ":getAffiliateTrackingData:" + trackingType, AffiliateTrackingData.class);
					}
					@Override protected void onReceivedValueToCache(final AffiliateTrackingData value) {
						CacheProvider.getCommonObjectCache(context).put(AffiliateProvider.class.getCanonicalName() + ":getAffiliateTrackingData:" + trackingType, value, 3600);
					}
					// The response code is ignored and responseObject is forwarded even if it is
					// null, so a failed request reaches the listener as a null result.
					@Override protected void onRequestComplete(int responseCode, final AffiliateTrackingData responseObject) {
						if (listener != null)
							listener.onComplete(responseObject);
					}
				});
	}
	
	public static void getAffiliateTrackingPixelRegex(final Context context, final int trackingType, final TypedCompletable<String> listener) {
		getAffiliateTrackingData(context, trackingType, new TypedCompletable<AffiliateTrackingData>() {
			// A null result means the listener is never called, unlike getAffiliateTrackingData,
			// which forwards null.
			@Override public void onComplete(final AffiliateTrackingData result) {
				if (result != null && listener != null)
					listener.onComplete(result.getCombinedFormat());
			}
		});
	}
}
