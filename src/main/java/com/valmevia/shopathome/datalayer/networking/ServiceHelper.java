/*
 * Runs HTTP requests off the main thread and reports the status code and a decoded result to a
 * listener twice: once on a callback looper (or directly on the calling thread) and once on a
 * background pool thread. The public entry points turn the request body into JSON, leave the main
 * thread if needed, and hand off to commonHttpExecute. That method opens the connection, writes
 * the body, reads and converts the response, and repeats itself for a redirect that was not
 * followed automatically. Duplicate GET requests for the same normalized URL can be batched: a
 * static map, also used as the lock, holds every listener waiting on the one request that actually
 * goes to the network. The HTTPS socket factory and the cookie handler are process-wide and are
 * installed on the first request that needs them.
 */
package com.valmevia.shopathome.datalayer.networking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.helpers.helpers.PackageHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.velsarex.VelsaRexSDK.TPURLConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless apart from its two static fields, so every method is static and shared across all
 * threads that issue requests.
 */
public class ServiceHelper
{
    /**
     * Guards setUpAllTrustingURLConnection so it installs the default socket factory at most once
     * per process; it is set even when that setup threw.
     */
    private static boolean                                               sslErrorsIgnored         = false;
    /**
     * Maps a request key from getRequestKeyForUrl to the listeners waiting on the batch leader for
     * that URL. A missing key or a null value both mean no batch is in flight. Every read and
     * write happens inside synchronized blocks on this map.
     */
    private static final HashMap<String, ArrayList<BaseHttpRequestListener<?>>> queuedGetRequestListeners = new HashMap<>();
    
    /**
     * The cookies removed here are the ones in the WebView CookieManager that
     * setupSharedCookieHandler enables for these connections.
     */
    public static void clearAllCookies()
    {
        // From Lollipop on, removal is asynchronous and the null callback means completion is not
        // observed. Older versions use the deprecated synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) CookieManager.getInstance().removeAllCookies(null);
        else CookieManager.getInstance().removeAllCookie();
    }
    
    /**
     * Returns resultObject only when this call delivered the result to listeners. It returns null
     * when the listener vetoed the request, when the request joined a batch led by another call,
     * or when a redirect was handed to a recursive call. For a blank URL nothing is sent, and the
     * listener gets code 0 and the default instance.
     */
    private static <T> T commonHttpExecute(final Context context, final String requestURL, final String requestMethod, final String requestContent, final String contentType, final Map<String, String> headers, Class<T> clazz, final boolean batchDuplicateGetRequests, final BaseHttpRequestListener<T> httpRequestListener, Looper callbackLooper)
    {
        String          requestKey        = "";
        URL             url               = null;
        HttpURLConnection          connection        = null;
        OutputStream    outputStream      = null;
        InputStream     inputStream       = null;
        InputStreamReader inputReader       = null;
        BufferedReader    bufferedReader    = null;
        String          jsonText          = null;
        // Starts as the default instance for clazz from ObjectHelper, so any failure that never
        // overwrites it delivers that default rather than null.
        T               resultObject      = ObjectHelper.<T>getDefaultInstanceOfClass(clazz);
        int             responseCode      = 0;
        // Set when another path (a batch leader or a redirect call) will report the result, which
        // suppresses the notification block at the end.
        boolean         finishedProcessingRequest = false;
        // True when this call performs the network request for its batch. Otherwise it only waits
        // in the queue for the leader to notify it.
        boolean         isBatchedLeaderRequest = false;
        // True only for batched GET requests. It decides whether completion notifies the whole
        // queue or just this call's listener.
        boolean         useLeftOverQueue = false;

        if (!TextHelper.isNullOrWhitespace(requestURL))
        {
            // This veto runs again here, on the worker thread, after http checked only
            // shouldProceedWithRequest on the calling thread. Here the background check must also
            // pass.
            if (httpRequestListener != null)
            {
                //Check to see if the request is allowed to proceed.  If it is not allowed to proceed, call onRequestCompleteWorker and then immediately return.
                if (!httpRequestListener.shouldProceedWithRequest(context) || !httpRequestListener.shouldProceedWithRequestBackground(context))
                {
                    //The request should be aborted and cancelled.  Call the onRequestCompleteWorker and onRequestCompleteWorkerBackground methods.
                    if (callbackLooper != null && Looper.myLooper() != callbackLooper)
                    {
                        // Posts to the callback looper only when this thread is not already on it;
                        // otherwise the call is made inline so it is not delayed.
                        new Handler(callbackLooper).post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                // On a veto, the listener receives whatever code and object it
                                // already holds, not fresh values.
                                httpRequestListener.onRequestCompleteWorker(httpRequestListener.getResponseCode(), httpRequestListener.getResponseObject());
                            }
                        });
                    }
                    else httpRequestListener.onRequestCompleteWorker(httpRequestListener.getResponseCode(), httpRequestListener.getResponseObject());

                    // The background completion always goes to the pool, even on a veto, so both
                    // completion callbacks fire exactly once per aborted request.
                    getThreadPoolExecutor().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            httpRequestListener.onRequestCompleteWorkerBackground(httpRequestListener.getResponseCode(), httpRequestListener.getResponseObject());
                        }
                    });

                    return null;
                }
            }

            // Case and surrounding whitespace are ignored, so two URLs that differ only in those
            // share one batch.
            requestKey = getRequestKeyForUrl(requestURL);

            // Only GET requests are ever batched; POST and the other methods always go to the
            // network on their own.
            if (batchDuplicateGetRequests && requestMethod.trim().equalsIgnoreCase("get")) useLeftOverQueue = true;
            
            if (useLeftOverQueue)
            {
                synchronized (queuedGetRequestListeners)
                {
                    // A listener already marked as leader stays leader even when a list exists.
                    // This lets the recursive redirect call, which finds the moved list under the
                    // new key, still perform the request. Otherwise the first caller for a key
                    // becomes leader.
                    if ((httpRequestListener != null && httpRequestListener.getIsRequestBatchingLeader()) || queuedGetRequestListeners.get(requestKey) == null) isBatchedLeaderRequest = true;

                    if (queuedGetRequestListeners.get(requestKey) == null) queuedGetRequestListeners.put(requestKey, new ArrayList<BaseHttpRequestListener<?>>());

                    if (httpRequestListener != null)
                    {
                        // The flag is written back so that a later call with this same listener,
                        // such as the redirect recursion, is recognised as the leader.
                        httpRequestListener.setIsRequestBatchingLeader(isBatchedLeaderRequest);
                        
                        if (callbackLooper != null && Looper.myLooper() != callbackLooper)
                        {
                            final BaseHttpRequestListener<T> finalListener = httpRequestListener;
                            
                            new Handler(callbackLooper).post(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    finalListener.onGoingToNetwork();
                                }
                            });
                        }
                        else httpRequestListener.onGoingToNetwork();
                        
                        // The contains check stops a listener that re-enters through a redirect
                        // from being added twice and then notified twice.
                        if (!queuedGetRequestListeners.get(requestKey).contains(httpRequestListener)) queuedGetRequestListeners.get(requestKey).add(httpRequestListener);
                    }

                    // A follower stops here. It is notified later, when the leader's call walks
                    // this key's list.
                    if (!isBatchedLeaderRequest) finishedProcessingRequest = true;
                }
            }
            else if (httpRequestListener != null)
            {
                // An unbatched request is always its own leader.
                httpRequestListener.setIsRequestBatchingLeader(true);
                
                if (callbackLooper != null && Looper.myLooper() != callbackLooper)
                {
                    final BaseHttpRequestListener<T> finalListener = httpRequestListener;
                    
                    new Handler(callbackLooper).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            finalListener.onGoingToNetwork();
                        }
                    });
                }
                else httpRequestListener.onGoingToNetwork();
            }

            // Followers skip all network work; they reach the end with finishedProcessingRequest
            // true and return null.
            if (!finishedProcessingRequest)
            {
                //Build the url object
                try { url = new URL(requestURL); }
                catch (MalformedURLException e) { e.printStackTrace(); }

                // A malformed URL leaves url null, so no connection is opened and the listener is
                // told code 0 with the default result.
                if (url != null)
                {
                    // Controlled by a boolean resource. Once installed, the socket factory is the
                    // process-wide default for HttpsURLConnection.
                    if (context.getResources().getBoolean(R.bool.behavior_ignore_ssl_errors)) setUpAllTrustingURLConnection();
                    // Runs on every request, but after the first install the instanceof check
                    // makes it a no-op.
                    setupSharedCookieHandler(context);
                    
                    //Open the connection and set up the headers
                    try
                    {
                        // The connection comes from the VelsaRex SDK helper and is cast to
                        // HttpURLConnection, so the header, method and timeout calls below depend
                        // on that cast succeeding.
                        connection = (HttpURLConnection)TPURLConnection.openConnection(url.toString());

                        if (headers != null)
                        {
                            for (Map.Entry<String, String> entry : headers.entrySet()) connection.setRequestProperty(entry.getKey(), entry.getValue());
                        }

                        // The method must be set before the connection opens, which happens later
                        // in getOutputStream or getResponseCode.
                        connection.setRequestMethod(requestMethod);
                        // The connect phase is limited to 5 seconds, and each read to 10 seconds,
                        // so a server that stops answering fails the request.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(10000);

                        if (PackageHelper.isVerboseBuild(context))
                        {
                            // Only in verbose builds, an artificial delay read from an integer
                            // resource is slept on this worker thread before the request, and the
                            // URL is then logged.
                            if (context.getResources().getInteger(R.integer.behavior_delay_service_call_milliseconds) > 0)
                            {
                                try { Thread.sleep(context.getResources().getInteger(R.integer.behavior_delay_service_call_milliseconds)); }
                                catch (InterruptedException e) { e.printStackTrace(); }
                            }

                            LoggingProvider.consoleLog(context, "ServiceHelper", requestURL);
                        }

                        //For POST, PUT, PATCH and DELETE requests, disable caching and write any request body.
                        if (requestMethod.trim().equalsIgnoreCase("post") || requestMethod.trim().equalsIgnoreCase("put") || requestMethod.trim().equalsIgnoreCase("patch") || requestMethod.trim().equalsIgnoreCase("delete"))
                        {
                            // Writing methods never use a cached response.
                            connection.setUseCaches(false);

                            // DELETE never sends a body, and a null body sends nothing for the
                            // other methods too, so Content-Type is set only when bytes are
                            // actually written.
                            if ((requestMethod.trim().equalsIgnoreCase("post") || requestMethod.trim().equalsIgnoreCase("put") || requestMethod.trim().equalsIgnoreCase("patch")) && requestContent != null)
                            {
                                connection.setRequestProperty("Content-Type", contentType);

                                //Write the form content to the outputStream.
                                connection.setDoOutput(true);

                                try
                                {
                                    // getOutputStream opens the connection, which is why the
                                    // method, headers and timeouts are all set before this point.
                                    outputStream = connection.getOutputStream();
                                    outputStream.write(requestContent.getBytes("UTF-8"));
                                }
                                catch (Exception e)
                                {
                                    // A failed write is only logged; the request still goes on to
                                    // read a response code.
                                    LoggingProvider.consoleLog(context, Log.ERROR, "ServiceHelper", "Error on in commonHttpExecute for POST request:\n" + e.toString());
                                }
                                finally { if (outputStream != null) outputStream.close(); }
                            }
                        }

                        //Read the response from the server - this opens the connection
                        responseCode = connection.getResponseCode();

                        // For 4xx and 5xx codes the body comes from the error stream, which may be
                        // null when the server sent no body. In that case no conversion happens
                        // and the default result is kept.
                        if (responseCode >= 400 && responseCode <= 599) inputStream = connection.getErrorStream();
                        else inputStream = connection.getInputStream();

                        if (inputStream != null)
                        {
                            try
                            {
                                // Treated as a redirect only for a 3xx code whose target is known,
                                // either because the connection's final URL differs from the
                                // requested one or because a Location header is present.
                                if (responseCode >= 300 && responseCode <= 399 && (!connection.getURL().toString().equalsIgnoreCase(requestURL) || connection.getHeaderField("Location") != null))
                                {
                                    //The redirected request reports the result itself.
                                    finishedProcessingRequest = true;

                                    String newUrl = connection.getURL().toString();
                                    // When the final URL is unchanged, the Location header
                                    // supplies the target instead.
                                    newUrl = newUrl.equalsIgnoreCase(requestURL) ? connection.getHeaderField("Location") : newUrl;

                                    // The waiting listeners are moved from the old key to the
                                    // redirect target's key, so the recursive call notifies them
                                    // under that key.
                                    if (useLeftOverQueue)
                                    {
                                        synchronized (queuedGetRequestListeners)
                                        {
                                            if (queuedGetRequestListeners.get(requestKey) != null)
                                            {
                                                queuedGetRequestListeners.put(getRequestKeyForUrl(newUrl), queuedGetRequestListeners.get(requestKey));
                                                queuedGetRequestListeners.remove(requestKey);
                                            }
                                        }
                                    }

                                    // The recursive call's return value is ignored; this call
                                    // returns null because finishedProcessingRequest is now true.
                                    commonHttpExecute(context, newUrl, requestMethod, requestContent, contentType, headers, clazz, batchDuplicateGetRequests, httpRequestListener, callbackLooper);
                                }
                                else
                                {
                                    // A null clazz or void.class skips reading the body, so only
                                    // the response code reaches the listener.
                                    if (clazz != null && clazz != void.class)
                                    {
                                        if (clazz == Bitmap.class)
                                        {
                                            // decodeStream returns null for data it cannot decode,
                                            // so a non-image body yields a null result.
                                            try { resultObject = (T)BitmapFactory.decodeStream(inputStream); }
                                            catch (Exception e) { e.printStackTrace(); resultObject = null; }
                                        }
                                        else if (URLConnection.class.isAssignableFrom(clazz)) resultObject = (T)connection;
                                        else
                                        {
                                            // The body is read in chunks, so line terminators are
                                            // kept.
                                            StringBuilder buffer = new StringBuilder();
                                            // The reader uses the platform default charset, which
                                            // is UTF-8 on Android.
                                            inputReader = new InputStreamReader(inputStream);
                                            bufferedReader = new BufferedReader(inputReader);
                                            // The body is read 4096 chars at a time until read
                                            // returns -1. For example, a 10,000-char body arrives
                                            // as 4096, 4096 and 1808.
                                            char[] chars = new char[4096];
                                            int count;

                                            while ((count = bufferedReader.read(chars)) != -1) buffer.append(chars, 0, count);

                                            bufferedReader.close();
                                            inputReader.close();
                                            // The raw text is kept so each target type below can
                                            // parse the same string.
                                            jsonText = buffer.toString();

                                            // A JSON parse failure gives null for JSONObject and
                                            // JSONArray, unlike the custom-class branch below,
                                            // which falls back to the default instance.
                                            if (clazz == String.class) resultObject = (T)jsonText;
                                            else if (clazz == JSONObject.class)
                                            {
                                                try { resultObject = (T)new JSONObject(jsonText); }
                                                catch (JSONException e) { e.printStackTrace(); resultObject = null; }
                                            }
                                            else if (clazz == JSONArray.class)
                                            {
                                                try { resultObject = (T)new JSONArray(jsonText); }
                                                catch (JSONException e) { e.printStackTrace(); resultObject = null; }
                                            }
                                            else
                                            {
                                                //Keep the default instance if the JSON could not be mapped.
                                                T parsedObject = ObjectHelper.objectFromJSON(jsonText, clazz);
                                                if (parsedObject != null) resultObject = parsedObject;
                                            }
                                        }
                                    }
                                }
                            }
                            finally
                            {
                                //Close the stream unless the connection itself is handed back to the caller
                                if (clazz == null || !URLConnection.class.isAssignableFrom(clazz)) inputStream.close();
                            }
                        }
                    }
                    catch (IOException e) { e.printStackTrace(); }
                    finally { if (connection != null && (clazz == null || !URLConnection.class.isAssignableFrom(clazz))) connection.disconnect(); }
                }
            }
        }

        // Reached by a leader, an unbatched request, or a call with a blank or malformed URL.
        if (!finishedProcessingRequest)
        {
            if (connection != null)
            {
                // The code is read again from the connection. If it throws, for example because
                // the connection never succeeded, the listeners receive 0.
                try { responseCode = connection.getResponseCode(); }
                catch (IOException e) { e.printStackTrace(); responseCode = 0; }
            }

            if (useLeftOverQueue)
            {
                synchronized (queuedGetRequestListeners)
                {
                    // If the queue was already moved away by a redirect, this call notifies
                    // nobody.
                    if (queuedGetRequestListeners.containsKey(requestKey) && queuedGetRequestListeners.get(requestKey) != null)
                    {
                        for (final BaseHttpRequestListener queuedListener : queuedGetRequestListeners.get(requestKey))
                        {
                            if (queuedListener != null)
                            {
                                // The code and object are stored on each listener before any
                                // callback is queued, so the background callback reads them
                                // through the listener's getters.
                                queuedListener.setResponseCode(responseCode).setResponseObject(resultObject);

                                // Callbacks are posted from inside the synchronized block. An
                                // inline call on the same thread runs while the map lock is held.
                                if (callbackLooper != null && Looper.myLooper() != callbackLooper)
                                {
                                    final int finalResponseCode = responseCode;
                                    final T finalResult = resultObject;

                                    new Handler(callbackLooper).post(new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            queuedListener.onRequestCompleteWorker(finalResponseCode, finalResult);
                                        }
                                    });
                                }
                                else queuedListener.onRequestCompleteWorker(responseCode, resultObject);

                                // Each queued listener gets its own pool task for the background
                                // completion.
                                getThreadPoolExecutor().execute(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        queuedListener.onRequestCompleteWorkerBackground(queuedListener.getResponseCode(), queuedListener.getResponseObject());
                                    }
                                });
                            }
                        }

                        queuedGetRequestListeners.get(requestKey).clear();
                        // The key is left mapped to null rather than removed, so the next GET for
                        // this URL sees no batch and becomes a new leader.
                        queuedGetRequestListeners.put(requestKey, null);
                    }
                }
            }
            else if (httpRequestListener != null)
            {
                // Unbatched requests notify only their own listener, in the same two stages as the
                // batched path.
                httpRequestListener.setResponseCode(responseCode).setResponseObject(resultObject);

                if (callbackLooper != null && Looper.myLooper() != callbackLooper)
                {
                    final int finalResponseCode = responseCode;
                    final T finalResult = resultObject;

                    new Handler(callbackLooper).post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            httpRequestListener.onRequestCompleteWorker(finalResponseCode, finalResult);
                        }
                    });
                }
                else httpRequestListener.onRequestCompleteWorker(responseCode, resultObject);

                getThreadPoolExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        httpRequestListener.onRequestCompleteWorkerBackground(httpRequestListener.getResponseCode(), httpRequestListener.getResponseObject());
                    }
                });
            }

            return resultObject;
        }

        return null;
    }
    
    private static String getRequestKeyForUrl(String url) { return url.trim().toLowerCase(Locale.US); }

    /**
     * IOHelper supplies a pool keyed by this class's name; both the background callbacks and
     * main-thread requests run on it.
     */
    private static ThreadPoolExecutor getThreadPoolExecutor()
    {
        return IOHelper.getThreadPoolExecutor(ServiceHelper.class.getName());
    }

    public static String getUrlHostname(String url) { return url.trim().replace("http://", "").replace("https://", "").split("/")[0].split(":")[0]; }
    
    /**
     * The fundamental http request method.  This method passes the parameters for a URL, the HTTP Method, the request body, the request headers, and delivers an object of the type specified by T to the listener.
     */
    public static <T> void http(final Context context, final String requestURL, final String requestMethod, final Object requestContent, final Map<String, String> headers, final Class<T> clazz, final boolean batchDuplicateGetRequests, final BaseHttpRequestListener<T> httpRequestListener)
    {
        //Check to see if the request is allowed to proceed.  If it is not allowed to proceed, call onRequestCompleteWorker and then immediately return.
        if (httpRequestListener != null && !httpRequestListener.shouldProceedWithRequest(context)) httpRequestListener.onRequestCompleteWorker(httpRequestListener.getResponseCode(), httpRequestListener.getResponseObject());
        else
        {
            // From the main thread the work is moved to the pool, with the main looper receiving
            // callbacks. From any other thread the request runs synchronously on that thread.
            if (Looper.myLooper() == Looper.getMainLooper())
            {
                //Launch the networking code on a background thread
                getThreadPoolExecutor().execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // The body is always serialized by ObjectHelper.objectToJSON and labelled
                        // application/json.
                        commonHttpExecute(context, requestURL, requestMethod, ObjectHelper.objectToJSON(requestContent), "application/json", headers, clazz, batchDuplicateGetRequests, httpRequestListener, Looper.getMainLooper());
                    }
                });
            }
            else
            {
                // Passing the current thread's looper makes commonHttpExecute call the listener
                // inline. A thread with no looper passes null, which also means inline calls.
                commonHttpExecute(context, requestURL, requestMethod, ObjectHelper.objectToJSON(requestContent), "application/json", headers, clazz, batchDuplicateGetRequests, httpRequestListener, Looper.myLooper());
            }
        }
    }

    /**
     * GETs send no body; batching is left to the caller.
     */
    public static <T> void httpGet(final Context context, final String requestURL, final Map<String, String> headers, final Class<T> clazz, final boolean batchDuplicateGetRequests, final BaseHttpRequestListener<T> httpRequestListener)
    {
        http(context, requestURL, "GET", null, headers, clazz, batchDuplicateGetRequests, httpRequestListener);
    }

    /**
     * POSTs are never batched.
     */
    public static <T> void httpPost(final Context context, final String requestURL, final Object requestContent, final Map<String, String> headers, final Class<T> clazz, final BaseHttpRequestListener<T> httpRequestListener)
    {
        http(context, requestURL, "POST", requestContent, headers, clazz, false, httpRequestListener);
    }
    
    /**
     * Synchronized with the flag, so concurrent first requests install the socket factory only
     * once.
     */
    private synchronized static void setUpAllTrustingURLConnection()
    {
        if (!sslErrorsIgnored)
        {
            // Install trust managers that validate certificate chains against the platform's trust store
            try
            {
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // Passing a null KeyStore makes the factory use the platform's default trusted
                // certificates.
                tmf.init((KeyStore) null);
                TrustManager[] trustManagers = tmf.getTrustManagers();

                SSLContext sc = SSLContext.getInstance("SSL");
                sc.init(null, trustManagers, new SecureRandom());
                // This replaces the default socket factory for every later HttpsURLConnection in
                // the process, not only for this class's connections.
                HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
            }
            catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) { e.printStackTrace(); }

            // Host names are checked by the platform's default host name verifier

            sslErrorsIgnored = true;
        }
    }
    
    /**
     * Public so it can also be called outside this class; every request made through
     * commonHttpExecute calls it first.
     */
    public static void setupSharedCookieHandler(Context context)
    {
        // The instanceof check makes installation happen once; later calls do nothing while this
        // handler is the default.
        if (!(CookieHandler.getDefault() instanceof WebViewCookieManager))
        {
            // Before Lollipop, CookieSyncManager must be created before CookieManager is used.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            {
                //Enable the persistent cookie manager
                CookieSyncManager.createInstance(context);
            }

            //Force the Android CookieManager to save cookies
            CookieManager.getInstance().setAcceptCookie(true);

            // The WebViewCookieManager is built with a null first argument and an accept-all
            // policy, and becomes the process-wide CookieHandler for java.net connections.
            CookieHandler.setDefault(new WebViewCookieManager(null, CookiePolicy.ACCEPT_ALL));
        }
    }
}
