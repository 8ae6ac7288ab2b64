/*
 * Wraps the web API calls for the signed-in customer: the profile, paid and unpaid cash-back
 * history, one paid payment's detail, social provider state and photo URL, the states of a
 * country, profile updates, address verification and a profile image upload. Most reads build a
 * URL from string resources and call ServiceHelper.httpGet with the shared custom header map and a
 * listener. That listener's hooks read and write the common object cache under keys made of this
 * class's canonical name, the method name and, for per-user data, the customer id parsed from a
 * WebView cookie. invalidateCustomerCache rebuilds three of those keys, so the key formats must
 * stay identical in both places. An update is chained: post it, clear the cache on success, fetch
 * the customer again, then post verification of that customer's address.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.caching.CacheProvider;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.ApiStatusResponse;
import com.valmevia.shopathome.datalayer.models.CashBackHistoryPaid;
import com.valmevia.shopathome.datalayer.models.CashBackHistoryUnpaid;
import com.valmevia.shopathome.datalayer.models.CashBackPaymentDetail;
import com.valmevia.shopathome.datalayer.models.Customer;
import com.valmevia.shopathome.datalayer.models.CustomerUpdate;
import com.valmevia.shopathome.datalayer.models.State;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.CacheAwareHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.StatusHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletableWithReturn;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no fields and every method is static. Calls share data only through the common object cache
 * and the cookie store.
 */
public class CustomerProvider {
    /**
     * Will get the current customer and make it available to the onComplete method.  Will run
     * onGoingToNetwork prior to making a network connection.
     */
    public static void getCurrentCustomer(final Context context, final NetworkLoadableTypedCompletable<Customer> listener) {
        // An unauthenticated caller gets a default Customer at once, so the listener never sees
        // onGoingToNetwork and nothing is requested.
        if (!AuthenticationProvider.isAuthenticated(context)) {
            if (listener != null) {
                listener.onComplete(new Customer());
            }
            return;
        }

        // Unlike the cash-back keys, this key carries no customer id. invalidateCustomerCache
        // removes this exact string.
        final String cacheKey = CustomerProvider.class.getCanonicalName() + ":getCurrentCustomer";

        String endPointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_customer_customer);

        // The anonymous listener supplies two cache reads and a store hook. One read is a memory
        // get and the other is getWithDisk, which takes the class. When ServiceHelper calls each
        // of these is decided inside ServiceHelper.
        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), Customer.class, true, new CacheAwareHttpRequestListener<Customer>() {
            @Override
            protected Customer getCachedValue() {
                // The cast holds because the store hook below is the only writer to this key, and
                // it always stores a Customer.
                return (Customer) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected Customer getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, Customer.class);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            public void onReceivedValueToCache(Customer customer) {
                // Stores with 60 * 60 = 3600, four times the 60 * 15 = 900 that the cash-back
                // entries use.
                CacheProvider.getCommonObjectCache(context).put(cacheKey, customer, 60 * 60);
            }

            @Override
            protected void onRequestComplete(int statusCode, Customer customer) {
                if (listener != null) {
                    listener.onComplete(customer);
                }
            }
        });
    }

    public static void getCurrentCustomerCashBackHistoryPaid(final Context context, final NetworkLoadableTypedCompletable<CashBackHistoryPaid> listener) {
        if (!AuthenticationProvider.isAuthenticated(context)) {
            if (listener != null) {
                listener.onComplete(new CashBackHistoryPaid());
            }
            return;
        }

        // Adding the customer id keeps one account's history apart from another's. For customer 42
        // the key ends in ":getCurrentCustomerCashBackHistoryPaid:42". When no cookie matches, the
        // id is 0 and all such callers share the ":0" key.
        final String cacheKey = CustomerProvider.class.getCanonicalName() + ":getCurrentCustomerCashBackHistoryPaid:" + getCurrentCustomerId(context);

        String endPointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_cash_back_history_paid);

        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), CashBackHistoryPaid.class, true, new CacheAwareHttpRequestListener<CashBackHistoryPaid>() {
            @Override
            protected CashBackHistoryPaid getCachedValue() {
                return (CashBackHistoryPaid) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected CashBackHistoryPaid getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, CashBackHistoryPaid.class);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            public void onReceivedValueToCache(CashBackHistoryPaid cashBackHistoryPaid) {
                // Kept for 60 * 15 = 900, a quarter of the customer entry's 3600.
                CacheProvider.getCommonObjectCache(context).put(cacheKey, cashBackHistoryPaid, 60 * 15);
            }

            @Override
            protected void onRequestComplete(int statusCode, CashBackHistoryPaid cashBackHistoryPaid) {
                if (listener != null) {
                    listener.onComplete(cashBackHistoryPaid);
                }
            }
        });
    }

    public static void getCurrentCustomerCashBackHistoryPaidDetail(final Context context, final int paidDetailId, final NetworkLoadableTypedCompletable<CashBackPaymentDetail> listener) {
        if (!AuthenticationProvider.isAuthenticated(context)) {
            if (listener != null) {
                listener.onComplete(new CashBackPaymentDetail());
            }
            return;
        }

        // The key appends the detail id after the customer id, so customer 42 and detail 7 give
        // ":42:7". invalidateCustomerCache does not remove these entries, so they remain until
        // their 900 expiry.
        final String cacheKey = CustomerProvider.class.getCanonicalName() + ":getCurrentCustomerCashBackHistoryPaidDetail:" + getCurrentCustomerId(context) + ":" + paidDetailId;

        // Reuses the paid-history path with "/" and the id appended, so detail 7 is requested at
        // that path plus "/7".
        String endPointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_cash_back_history_paid) + "/" + paidDetailId;

        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), CashBackPaymentDetail.class, true, new CacheAwareHttpRequestListener<CashBackPaymentDetail>() {
            @Override
            protected CashBackPaymentDetail getCachedValue() {
                return (CashBackPaymentDetail) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected CashBackPaymentDetail getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, CashBackPaymentDetail.class);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            public void onReceivedValueToCache(CashBackPaymentDetail cashBackPaymentDetail) {
                CacheProvider.getCommonObjectCache(context).put(cacheKey, cashBackPaymentDetail, 60 * 15);
            }

            @Override
            protected void onRequestComplete(int statusCode, CashBackPaymentDetail cashBackPaymentDetail) {
                if (listener != null) {
                    listener.onComplete(cashBackPaymentDetail);
                }
            }
        });
    }

    public static void getCurrentCustomerCashBackHistoryUnpaid(final Context context, final NetworkLoadableTypedCompletable<CashBackHistoryUnpaid> listener) {
        if (!AuthenticationProvider.isAuthenticated(context)) {
            if (listener != null) {
                listener.onComplete(new CashBackHistoryUnpaid());
            }
            return;
        }

        // Same layout as the paid key. invalidateCustomerCache removes this one too.
        final String cacheKey = CustomerProvider.class.getCanonicalName() + ":getCurrentCustomerCashBackHistoryUnpaid:" + getCurrentCustomerId(context);

        String endPointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_cash_back_history_unpaid);

        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), CashBackHistoryUnpaid.class, true, new CacheAwareHttpRequestListener<CashBackHistoryUnpaid>() {
            @Override
            protected CashBackHistoryUnpaid getCachedValue() {
                return (CashBackHistoryUnpaid) CacheProvider.getCommonObjectCache(context).get(cacheKey);
            }

            @Override
            protected CashBackHistoryUnpaid getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(cacheKey, CashBackHistoryUnpaid.class);
            }

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            public void onReceivedValueToCache(CashBackHistoryUnpaid cashBackHistoryUnpaid) {
                // Same 900 lifetime as the paid history.
                CacheProvider.getCommonObjectCache(context).put(cacheKey, cashBackHistoryUnpaid, 60 * 15);
            }

            @Override
            protected void onRequestComplete(int statusCode, CashBackHistoryUnpaid cashBackHistoryUnpaid) {
                if (listener != null) {
                    listener.onComplete(cashBackHistoryUnpaid);
                }
            }
        });
    }

    public static void getCurrentCustomerEmailAddress(final Context context, final TypedCompletable<String> listener) {
        // With no listener the result would go nowhere, so no fetch is started.
        if (listener == null) {
            return;
        }

        getCurrentCustomer(context, new NetworkLoadableTypedCompletable<Customer>() {
            @Override
            public void onGoingToNetwork() {

            }

            @Override
            public void onComplete(Customer customer) {
                // When the caller is not authenticated, this reads the email from the default
                // Customer built in getCurrentCustomer.
                listener.onComplete(customer.getEmailAddress());
            }
        });
    }

    /**
     * Reads the cookie string stored for the site base resource from the WebView CookieManager. It
     * applies the regex resource case-insensitively and parses the first capture group as an int.
     * It returns 0 for a null context, no cookie or no match. If the cookie has the group "1234",
     * the result is 1234. A group that is not a decimal int makes Integer.parseInt throw
     * NumberFormatException, which reaches the caller.
     */
    public static int getCurrentCustomerId(Context context) {
        if (context != null) {
            final String regex = context.getString(R.string.regex_customer_id_cookie);

            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(context.getString(R.string.url_site_base));
            if (cookie != null) {
                // The regex resource must contain at least one capturing group, or group(1) throws
                // IndexOutOfBoundsException.
                Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(cookie);
                if (matcher.find()) {
                    return Integer.parseInt(matcher.group(1));
                }
            }
        }

        return 0;
    }

    /**
     * Has no authentication check and no cache hooks, so it relies only on ServiceHelper and
     * BasicHttpRequestListener.
     */
    public static void getSocialProviderState(final Context context, final int socialProviderId, final NetworkLoadableTypedCompletable<Boolean> listener) {
        String endPointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_social_provider) + "/" + socialProviderId;
        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), Boolean.class, true, new BasicHttpRequestListener<Boolean>() {
            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            protected void onRequestComplete(int statusCode, Boolean value) {
                if (listener != null) {
                    listener.onComplete(value);
                }
            }
        });
    }

    public static void getStatesForCountry(final Context context, final String country, final NetworkLoadableTypedCompletable<State[]> listener) {
        String endPointUrl;

        // Checking once here lets the hooks below call the listener without null checks.
        if (listener == null) {
            return;
        }

        endPointUrl = "https://" + context.getString(R.string.url_site_base) + context.getString(R.string.url_api_states) + country;

        ServiceHelper.httpGet(context, endPointUrl, Utilities.getCustomHeaderMap(context), State[].class, true, new CacheAwareHttpRequestListener<State[]>() {
            @Override
            protected State[] getCachedValue() {
                // The same key string is built separately in the two reads and the store hook, and
                // all three must stay identical.
                return (State[]) CacheProvider.getCommonObjectCache(context).get(CustomerProvider.class.getCanonicalName() + ":getStatesForCountry:" + country);
            }

            @Override
            protected State[] getCachedValueBackground() {
                return CacheProvider.getCommonObjectCache(context).getWithDisk(CustomerProvider.class.getCanonicalName() + ":getStatesForCountry:" + country, State[].class);
            }

            @Override
            public void onGoingToNetwork() {
                listener.onGoingToNetwork();
            }

            @Override
            protected void onReceivedValueToCache(State[] states) {
                // Kept for 60 * 60 * 24 * 7 = 604800, 168 times the customer entry's 3600.
                CacheProvider.getCommonObjectCache(context).put(CustomerProvider.class.getCanonicalName() + ":getStatesForCountry:" + country, states, 60 * 60 * 24 * 7);
            }

            @Override
            protected void onRequestComplete(int statusCode, State[] states) {
                listener.onComplete(states);
            }
        });
    }

    /**
     * Both history keys are rebuilt from getCurrentCustomerId. Call this while the cookie still
     * yields the same id; once it yields a different id or 0, the old entries are not found.
     * Paid-detail and state entries are left in place.
     */
    public static void invalidateCustomerCache(final Context context) {
        CacheProvider.getCommonObjectCache(context).remove(CustomerProvider.class.getCanonicalName() + ":getCurrentCustomer");
        CacheProvider.getCommonObjectCache(context).remove(CustomerProvider.class.getCanonicalName() + ":getCurrentCustomerCashBackHistoryPaid:" + getCurrentCustomerId(context));
        CacheProvider.getCommonObjectCache(context).remove(CustomerProvider.class.getCanonicalName() + ":getCurrentCustomerCashBackHistoryUnpaid:" + getCurrentCustomerId(context));
    }

    public static void invalidateCustomerProfilePhotoCache(final Context context) {
        // Fetches the customer, possibly from cache, and resets the key on the returned object. No
        // cache key is removed.
        CustomerProvider.getCurrentCustomer(context, new NetworkLoadableTypedCompletable<Customer>() {
            @Override
            public void onGoingToNetwork() {
            }

            @Override
            public void onComplete(Customer customer) {
                customer.resetProfilePhotoUniquenessKey();
            }
        });
    }

    public static void updateCurrentCustomer(final Context context, final CustomerUpdate customerUpdate, final NetworkLoadableTypedCompletable<CustomerUpdate> listener) {
        // With a null listener or update nothing happens and no callback runs.
        if (listener == null || customerUpdate == null) {
            return;
        }

        if (!AuthenticationProvider.isAuthenticated(context)) {
            // An unauthenticated caller gets the update back with status false and no error text.
            // The cast is needed because setStatus returns a wider type.
            listener.onComplete((CustomerUpdate) customerUpdate.setStatus(false));
            return;
        }

        if (!StatusHelper.hasNetworkConnectivity(context)) {
            // When offline, the update comes back with status false and the reconnect label as its
            // only error, before any request is made.
            listener.onComplete((CustomerUpdate) customerUpdate.setStatus(false).setErrors(new String[]{context.getString(R.string.label_reconnect_and_try_again)}));
            return;
        }

        String endPointUrl = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_customer);

        ServiceHelper.httpPost(context, endPointUrl, customerUpdate, Utilities.getCustomHeaderMap(context), CustomerUpdate.class, new BasicHttpRequestListener<CustomerUpdate>() {
            @Override
            public void onGoingToNetwork() {
                listener.onGoingToNetwork();
            }

            @Override
            protected void onRequestComplete(int statusCode, CustomerUpdate value) {
                // On success the cache is cleared first, so the refetch below cannot return the
                // pre-update customer from that key.
                if (value.getStatus()) {
                    CustomerProvider.invalidateCustomerCache(context);
                    getCurrentCustomer(context, new NetworkLoadableTypedCompletable<Customer>() {
                        @Override
                        public void onGoingToNetwork() {

                        }

                        @Override
                        public void onComplete(Customer customer) {
                            // Uses the address id of the newly fetched customer. The verification
                            // response is ignored.
                            verifyCustomerAddress(context, customer.getAddress().getAddressId(), new NetworkLoadableTypedCompletable<ApiStatusResponse>() {
                                @Override
                                public void onGoingToNetwork() {

                                }

                                @Override
                                public void onComplete(ApiStatusResponse response) {

                                }
                            });
                        }
                    });
                }

                // Runs right after the refetch is started and does not wait for the refetch or the
                // verification. It also runs when status is false.
                listener.onComplete(value);
            }
        });
    }

    /**
     * Sends providerId as a decimal string and photoUrl as given.
     */
    public static void updateSahSocialProviderPhotoUrl(final Context context, final int socialProviderId, final String sahPhotoUrl, final NetworkLoadableTypedCompletable<Boolean> listener) {
        HashMap<String, String> postParameters = new HashMap<>();
        postParameters.put("providerId", Integer.toString(socialProviderId));
        postParameters.put("photoUrl", sahPhotoUrl);

        String endpointUrl = context.getString(R.string.url_services_base) + context.getString(R.string.url_api_social_provider_update_sahphotourl);

        if (listener != null) {
            // Unlike the other methods, this signals onGoingToNetwork itself before posting,
            // whatever the request listener would do.
            listener.onGoingToNetwork();
        }

        ServiceHelper.httpPost(context, endpointUrl, postParameters, Utilities.getCustomHeaderMap(context), Boolean.class, new BasicHttpRequestListener<Boolean>() {
            @Override
            protected void onRequestComplete(int statusCode, Boolean value) {
                // Resets the photo key on every completion, whatever the status code or returned
                // value.
                CustomerProvider.invalidateCustomerProfilePhotoCache(context);

                if (listener != null) {
                    listener.onComplete(value);
                }
            }
        });
    }

    /**
     * Loads the image at imageUri through ImageProvider with the requested output size, uploads
     * the bitmap on an IOHelper pool thread, and posts the server's response text to the main
     * looper. A null bitmap completes with "" directly on the thread that ImageProvider calls back
     * on, and no upload is made.
     */
    public static void uploadCustomerImage(final Context context, final Uri imageUri, final int outputImageWidth, final int outputImageHeight, final NetworkLoadableTypedCompletable<String> listener) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Posted to the main looper because the task may be running on a pool thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGoingToNetwork();
                        }
                    }
                });

                ImageProvider.downloadImageAsync(context, imageUri.toString(), outputImageWidth, outputImageHeight, new TypedCompletableWithReturn<Bitmap, Boolean>() {
                    @Override
                    public Boolean onComplete(final Bitmap bitmap) {
                        if (bitmap != null) {
                            // The upload blocks on network I/O, so it runs on the pool rather than
                            // in the download callback.
                            IOHelper.getThreadPoolExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    final String statusMessage = uploadCustomerImageWorker(context, bitmap);

                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onComplete(statusMessage);
                                            }
                                        }
                                    });
                                }
                            });
                        } else if (listener != null) {
                            // Not posted through the main looper, unlike the success path.
                            listener.onComplete("");
                        }

                        return true;
                    }
                });
            }
        };

        // On the main thread the task moves to the pool. On any other thread it runs in place.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            IOHelper.getThreadPoolExecutor().execute(task);
        } else {
            task.run();
        }
    }

    /**
     * Builds a single-file multipart POST by hand and blocks until the response has been read. It
     * returns the response lines joined without separators, so "a" and "b" become "ab". It returns
     * "" after any exception.
     */
    private static String uploadCustomerImageWorker(Context context, Bitmap outputImage) {
        String urlPath = context.getString(R.string.url_image_site_base) + context.getString(R.string.url_api_customer_image_upload);
        DataOutputStream dataOutputStream = null;
        BufferedReader bufferedReader = null;
        String LINE_FEED = "\r\n";
        HttpURLConnection httpURLConnection = null;
        InputStream responseStream = null;
        String boundary = "*****";
        // The file name is the current time in milliseconds as a decimal string. The same value
        // goes into the uploaded_file header and the Content-Disposition line.
        String fileName = "" + new Date().getTime();

        try {
            URL url = new URL(urlPath);

            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setUseCaches(false);

            httpURLConnection.setRequestMethod("POST");

            httpURLConnection.setRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setRequestProperty("ENCTYPE", "multipart/form-data");
            // The boundary here must match the "--" + boundary delimiters written into the body
            // below. Change both together.
            httpURLConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            httpURLConnection.setRequestProperty("uploaded_file", fileName);

            dataOutputStream = new DataOutputStream(httpURLConnection.getOutputStream());

            // Opens the only part, names its form field "file", and ends the part headers with a
            // blank line.
            dataOutputStream.writeBytes("--" + boundary + LINE_FEED); // --*****
            dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"" + LINE_FEED);
            dataOutputStream.writeBytes(LINE_FEED);

            // Streams the bitmap as JPEG at quality 100 straight into the request body, with no
            // intermediate buffer.
            outputImage.compress(Bitmap.CompressFormat.JPEG, 100, dataOutputStream);

            // send multipart form data necesssary after file data...
            dataOutputStream.writeBytes(LINE_FEED);
            // The closing delimiter ends with "--", which marks the last part.
            dataOutputStream.writeBytes("--" + boundary + "--" + LINE_FEED); // --*****--

            // Flushed so the whole body is sent before the response is read. For error status
            // codes getInputStream throws IOException, which the catch below turns into "".
            dataOutputStream.flush();

            responseStream = httpURLConnection.getInputStream();
            bufferedReader = new BufferedReader(new InputStreamReader(responseStream));

            StringBuilder responseStrBuilder = new StringBuilder();

            String inputStr;
            while ((inputStr = bufferedReader.readLine()) != null) {
                responseStrBuilder.append(inputStr);
            }

            return responseStrBuilder.toString();
        } catch (Exception ex) {
            // Logs and falls through to the final return "".
            LoggingProvider.consoleLog(context, Log.ERROR, "CustomerProvider", "Error on in uploadCustomerImageWorker:\n" + ex.toString());
        } finally {
            // Each close has its own try, so one failing close does not skip the later ones or the
            // disconnect.
            if (dataOutputStream != null) {
                try {
                    dataOutputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        // Reached only when an exception was caught.
        return "";
    }

    private static void verifyCustomerAddress(final Context context, int addressId, final NetworkLoadableTypedCompletable<ApiStatusResponse> listener) {
        String endPointUrl;

        Map<String, String> postData = new HashMap<>();
        // Sends the address id as a decimal string, so 15 is sent as "15".
        postData.put("addressId", addressId + "");

        endPointUrl = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_verify_address);


        ServiceHelper.httpPost(context, endPointUrl, postData, Utilities.getCustomHeaderMap(context), ApiStatusResponse.class, new BasicHttpRequestListener<ApiStatusResponse>() {

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            protected void onRequestComplete(int statusCode, ApiStatusResponse apiStatusResponse) {
                if (listener != null) {
                    listener.onComplete(apiStatusResponse);
                }
            }
        });
    }
}
