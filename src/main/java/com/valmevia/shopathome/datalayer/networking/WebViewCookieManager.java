/*
 * A java.net.CookieManager whose get and put skip the inherited store and use the Android WebView
 * cookie jar instead. Cookies from responses passed through this handler and cookies set by
 * WebView pages therefore share one store. get turns the WebView cookies for a URI into a Cookie
 * request header. put copies each Set-Cookie and Set-Cookie2 value into that jar and then persists
 * it.
 */
package com.valmevia.shopathome.datalayer.networking;

import android.os.Build;
import android.webkit.CookieSyncManager;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class WebViewCookieManager extends CookieManager {
	public WebViewCookieManager() {
		// Passes null store and policy so the superclass picks its defaults. The overridden get
		// and put never consult them.
		this(null, null);
	}
	
	WebViewCookieManager(final CookieStore cookieStore, final CookiePolicy cookiePolicy) {
		super(cookieStore, cookiePolicy);
	}
	
	@Override public Map<String, List<String>> get(final URI uri, final Map<String, List<String>> requestHeaders) throws IOException
	{
		// Throwing on null arguments follows the java.net.CookieHandler contract for get.
		if (uri == null || requestHeaders == null)
		{
			throw new IllegalArgumentException("Argument is null");
		}
		final String url = uri.toString();
		final Map<String, List<String>> res = new HashMap<>();
		// getCookie returns every matching cookie as one "a=1; b=2" string, so the map gets a
		// single-element Cookie list. With no cookies the returned map is empty.
		final String cookie = android.webkit.CookieManager.getInstance().getCookie(url);
		if (cookie != null) {
			res.put("Cookie", Collections.singletonList(cookie));
		}
		return res;
	}
	
	@Override public void put(final URI uri, final Map<String, List<String>> responseHeaders) throws IOException {
		// Unlike get, this returns quietly when the URI or headers are null or empty.
		if (uri == null || responseHeaders == null || responseHeaders.size() <= 0)
		{
			return;
		}
		final String url = uri.toString();
		for (String headerKey : responseHeaders.keySet())
		{
			// HttpURLConnection header maps carry the status line under a null key, which this
			// skips.
			if (headerKey == null)
			{
				continue;
			}
			// Header names are matched without regard to case because servers differ in
			// capitalisation.
			if (headerKey.equalsIgnoreCase("Set-Cookie2") || headerKey.equalsIgnoreCase("Set-Cookie")) {
				for (String headerValue : responseHeaders.get(headerKey))
				{
					android.webkit.CookieManager.getInstance().setCookie(url, headerValue);
				}
			}
		}
		syncWebViewCookies();
	}
	
	private void syncWebViewCookies() {
		// Below API 21 the deprecated CookieSyncManager syncs the jar. From API 21, flush writes
		// cookies to persistent storage.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			final CookieSyncManager csm = CookieSyncManager.getInstance();
			if (csm != null) {
				csm.sync();
			}
		} else {
			android.webkit.CookieManager.getInstance().flush();
		}
	}
}
