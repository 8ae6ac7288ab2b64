/*
 * Builds coupon-search and merchant-autocomplete GET URLs from string resources and a URL-encoded
 * term, then hands them to ServiceHelper.httpGet with the headers from
 * Utilities.getCustomHeaderMap. Each method wraps the caller's NetworkLoadableTypedCompletable in
 * a BasicHttpRequestListener. That listener forwards onGoingToNetwork and passes the parsed result
 * to onComplete, and for autocomplete it turns the String array into a Collection first. Both
 * methods send nothing when the listener is null.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.content.res.Resources;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.CouponSearch;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public class SearchProvider {

    public static void searchCoupons(Context context, String term, int page, int pageSize, final NetworkLoadableTypedCompletable<CouponSearch> listener) {

        if (listener != null) {

            // Stays empty if encoding throws, and the length check below then skips the request.
            String urlSearchCoupons = "";

            try {
                // The term is trimmed before encoding, so " red shoes " becomes "red+shoes", and a
                // term of only spaces becomes empty.
                urlSearchCoupons = URLEncoder.encode(term.trim(), "UTF-8");
            } catch (UnsupportedEncodingException|Resources.NotFoundException e) {
                e.printStackTrace();
            }

            // An empty encoded term sends no request and never calls the listener, so a blank
            // search gets no completion callback at all.
            if (urlSearchCoupons.length() > 0) {
                // The format resource receives the encoded term, then page, then pageSize, in that
                // order.
                urlSearchCoupons = "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_coupon_search), urlSearchCoupons, page, pageSize);
                Map<String, String> customHeaderMap = Utilities.getCustomHeaderMap(context);

                BasicHttpRequestListener<CouponSearch> requestListener = new BasicHttpRequestListener<CouponSearch>() {

                    @Override
                    public void onGoingToNetwork() {
                        listener.onGoingToNetwork();
                    }

                    @Override
                    protected void onRequestComplete(int responseCode, CouponSearch result) {
                        listener.onComplete(result);
                    }
                };

                ServiceHelper.httpGet(context, urlSearchCoupons, customHeaderMap, CouponSearch.class, true, requestListener);
            }
        }
    }

    public static void merchantAutocomplete(Context context, String term, int limit, final NetworkLoadableTypedCompletable<Collection<String>> listener) {
        if (listener != null) {

            // falls back to the raw term if encoding fails
            String urlAutocomplete = term;

            try {
                // Unlike searchCoupons, the term is not trimmed here, and an empty term still
                // produces a request.
                urlAutocomplete = URLEncoder.encode(term, "UTF-8");
            } catch (UnsupportedEncodingException|Resources.NotFoundException e) {
                e.printStackTrace();
            }

            urlAutocomplete = "https://" + context.getString(R.string.url_site_base) + String.format(context.getString(R.string.url_api_merchant_autocomplete), urlAutocomplete, limit);

            Map<String, String> customHeaderMap = Utilities.getCustomHeaderMap(context);
            BasicHttpRequestListener<String[]> requestListener = new BasicHttpRequestListener<String[]>() {

                @Override
                public void onGoingToNetwork() {
                    listener.onGoingToNetwork();
                }

                @Override
                protected void onRequestComplete(int responseCode, String[] result) {
                    // Arrays.asList wraps the array as a fixed-size list, so receivers cannot add
                    // or remove entries.
                    listener.onComplete(Arrays.asList(result));
                }
            };

            ServiceHelper.httpGet(context, urlAutocomplete, customHeaderMap, String[].class, true, requestListener);

        }
    }
}
