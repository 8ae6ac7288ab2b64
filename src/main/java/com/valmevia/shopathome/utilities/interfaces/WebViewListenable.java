/*
 * Declares three WebView callbacks: a boolean URL-loading override decision, page finished, and
 * progress changed, each given the WebView.
 */
package com.valmevia.shopathome.utilities.interfaces;

import android.webkit.WebView;

public interface WebViewListenable
{
	boolean onWebViewShouldOverrideUrlLoading(WebView webView, String url);

	void onWebViewPageFinished(WebView webView, String url);

	void onWebViewProgressChanged(WebView webView, int progress);
}
