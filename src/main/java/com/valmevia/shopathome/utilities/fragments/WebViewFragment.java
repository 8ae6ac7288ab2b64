/*
 * Hosts one WebView in a fragment, building it once and handing the same instance back when the
 * fragment's view is recreated, and loading a start URL from the arguments only when the WebView
 * has no page yet. The WebView's state goes into and comes back from the instance-state bundle,
 * and a login change reloads the current page. Shared setup enables JavaScript and DOM storage,
 * passes navigation, page-finished and progress events to the host listener, and adds affiliate
 * tracking: loaded resources that match a fetched pattern are logged, and finished pages that
 * match fetched formats get script run in them. Provider calls run on a pool thread, while WebView
 * access is posted to the main looper.
 */
package com.valmevia.shopathome.utilities.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmevia.shopathome.datalayer.models.AffiliateTrackingData;
import com.valmevia.shopathome.datalayer.models.AffiliateTrackingFormat;
import com.valmevia.shopathome.datalayer.providers.AffiliateProvider;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.IOHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.utilities.R;
import com.valmevia.shopathome.utilities.interfaces.Authenticatable;
import com.valmevia.shopathome.utilities.interfaces.WebViewListenable;

import java.util.regex.Pattern;

@SuppressWarnings("unused")
public class WebViewFragment extends AbstractLoggableFragment<WebViewFragment.WebViewFragmentListener>  implements Authenticatable {

    public interface WebViewFragmentListener extends WebViewListenable  {

        void onWebViewCreated(WebView webView);
    }

    /**
     * Argument key under which getInstance stores the start URL; onCreate reads it back.
     */
    private static final String INITIAL_URL = "InitialUrl";

    private String initialURL = null;
    /**
     * Bundle given to onCreate; if the fragment is saved before any WebView exists, it is copied
     * into outState so the earlier state is not lost.
     */
    private Bundle previousSavedInstanceState = null;

    /**
     * Null until onCreateView first runs; the field keeps the same instance across view recreation
     * so the page and its history survive.
     */
    private WebView webView = null;

    public WebViewFragment() {
    }

    /**
     * The URL travels in the arguments bundle, not a field, so it is still there when the system
     * recreates the fragment through the no-argument constructor.
     */
    public static WebViewFragment getInstance(String initialURL){
        WebViewFragment webViewFragment = new WebViewFragment();
        webViewFragment.setFragmentListenerType(WebViewFragmentListener.class);
        Bundle args = new Bundle();
        args.putString(INITIAL_URL, initialURL);
        webViewFragment.setArguments(args);

        return webViewFragment;
    }

    public WebView getWebView(){
        return webView;
    }

    public boolean isWebViewNull(){
        return webView==null;
    }


    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    @Override
    public void onAuthenticationChanged(boolean isLoggedIn) {
        // Before onCreateView has run there is nothing to reload, so the change is ignored.
        if(!isWebViewNull()){
            getWebView().reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        previousSavedInstanceState = savedInstanceState;

        Bundle args = getArguments();
        if(args != null && args.containsKey(INITIAL_URL)){
            initialURL = args.getString(INITIAL_URL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A reused WebView still attached to the old view hierarchy is removed first, because a
        // View that has a parent cannot be returned as the fragment's new view.
        if(!isWebViewNull() && getWebView().getParent() != null ){
            ((ViewGroup)getWebView().getParent()).removeView(getWebView());
        } else {
            // Reached on first creation and also when a WebView exists but has no parent; in both
            // cases a fresh WebView replaces the field.
            webView = new WebView(getActivity());

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1){
                getWebView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            getWebView().setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            setupCommonWebViewOptions(getActivity(), getWebView(), getFragmentListener());

            // The listener hears of the WebView only after all settings and clients are installed,
            // and only for a newly built one, never for a reused one.
            getFragmentListener().onWebViewCreated(getWebView());
        }

        // An empty bundle is skipped, so restoreState runs only when something was actually saved.
        if(savedInstanceState !=null && !savedInstanceState.isEmpty()){
            getWebView().restoreState(savedInstanceState);
        }

        // The start URL is loaded only while the WebView has no URL, so a reused or restored
        // WebView keeps its current page.
        if(!isWebViewNull() && ((getWebView().getUrl() == null) || getWebView().getUrl().trim().length() == 0) && !TextHelper.isNullOrWhitespace(initialURL)) {
            // The listener gets the same veto it has in shouldOverrideUrlLoading: if it returns
            // true it has handled the URL and nothing is loaded here.
            if(!getFragmentListener().onWebViewShouldOverrideUrlLoading(getWebView(), initialURL)){
                getWebView().loadUrl(initialURL);
            }
        }

        return getWebView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // WebView.onPause and onResume exist from API 11, hence the version checks; pausing runs
        // after super and resuming runs before super.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWebView().onPause();
    }

    @Override
    public void onResume() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            getWebView().onResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if(!isWebViewNull()){
            // The WebView writes its own state into outState, and onCreateView hands it back
            // through restoreState.
            getWebView().saveState(outState);
        } else {
            if(previousSavedInstanceState != null){
                outState.putAll(previousSavedInstanceState);
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void setupCommonWebViewOptions(Context context, WebView webView, WebViewListenable webViewListener){
        if(webView != null ){
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setBuiltInZoomControls(true);

            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setFocusable(true);
            webView.setFocusableInTouchMode(true);
            webView.requestFocus(View.FOCUS_DOWN);

            // Requesting focus on press and release keeps the WebView focused whenever it is
            // touched, and returning false lets the WebView still handle the touch as usual.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    switch (motionEvent.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_UP:
                            if (!view.hasFocus()) {
                                view.requestFocus();
                            }
                            break;
                    }
                    return false;
                }
            });

            webView.setWebViewClient(new WebViewClient(){

                @Override
                public void onLoadResource(final WebView view, final String url) {
                    super.onLoadResource(view, url);
                    // Runs for every resource the page loads; the pattern lookup and match move to
                    // a pool thread, while the debug log below runs at once on the calling thread.
                    IOHelper.getThreadPoolExecutor().execute(() -> {
                        if(!TextHelper.isNullOrWhitespace(url)){
                            AffiliateProvider.getAffiliateTrackingPixelRegex(context, 1, regex -> {
                                if(!TextHelper.isNullOrWhitespace(regex) && Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(url).find()) {
                                    // The page URL is read on the main looper because WebView
                                    // methods must be called on its UI thread, then the log call
                                    // goes back to the pool with both the page URL and the
                                    // matching resource URL.
                                    new Handler(Looper.getMainLooper()).post(() -> {
                                        final String pageUrl = view.getUrl();
                                        IOHelper.getThreadPoolExecutor().execute(() -> LoggingProvider.logAffiliateTracking(context, pageUrl, url));
                                    });
                                }
                            });
                        }
                    });

                    LoggingProvider.consoleLog(context, Log.DEBUG, "Common WebView", "Load Resource: " + url);
                }

                @Override
                public void onPageFinished(final WebView view, final String url) {
                    // The listener is told before any tracking work starts; the tracking lookup
                    // runs asynchronously and may finish after super returns.
                    webViewListener.onWebViewPageFinished(view, url);
                    LoggingProvider.consoleLog(context, Log.DEBUG, "Common WebView", "Finished Loading: " + url);
                    IOHelper.getThreadPoolExecutor().execute(() -> {
                        AffiliateProvider.getAffiliateTrackingData(context, 2, affiliateTrackingData -> {
                            // Every format whose pattern matches the finished page URL, ignoring
                            // case, has its content run as a javascript: URL, so several matching
                            // formats each inject their own script.
                            for(final AffiliateTrackingFormat format : affiliateTrackingData.getFormats()){
                                if(!TextHelper.isNullOrWhitespace(format.getTrackingFormat()) && Pattern.compile(format.getTrackingFormat(), Pattern.CASE_INSENSITIVE).matcher(url).find()){
                                    new Handler(Looper.getMainLooper()).post(() -> view.loadUrl("javascript:" + format.getTrackingContent()));
                                    // This log is written when the injection is queued, before the
                                    // posted loadUrl has run.
                                    LoggingProvider.consoleLog(context, Log.DEBUG, "Common WebView", "Injected Javascript:\n" + format.getTrackingContent() + "\nFor URL: " + url);
                                }
                            }
                        });
                    });

                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, @NonNull SslErrorHandler handler, SslError error) {
                    // WebViewClient's default handling cancels the request on an SSL error, and
                    // loading of the page is then stopped as well.
                    super.onReceivedSslError(view, handler, error);
                    webView.stopLoading();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    LoggingProvider.consoleLog(context, Log.DEBUG, "Common WebView", "Should Override Loading: " + url);

                    // Returning true tells the WebView that the listener handled the URL and the
                    // WebView should not load it itself.
                    return webViewListener.onWebViewShouldOverrideUrlLoading(webView, url);
                }
            });

            webView.setWebChromeClient(new WebChromeClient(){
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Reports the outer WebView, the same one this client is attached to.
                    webViewListener.onWebViewProgressChanged(webView, newProgress);
                }
            });
        }
    }

}
