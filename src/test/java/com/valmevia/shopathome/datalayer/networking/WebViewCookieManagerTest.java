/*
 * Checks that WebViewCookieManager.put keeps the Set-Cookie values of a response. Those cookies
 * come back from get in the Cookie header for a later request to the same host, and not for
 * another host. get refuses a null header map.
 */
package com.valmevia.shopathome.datalayer.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.ShopAtHomeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shared cookie jar that every service call and web page goes through: a Set-Cookie
 * answer lands in the WebView store and comes back as the Cookie header of the next request.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewCookieManagerTest {

    @Test
    public void setCookieAnswersComeBackOnTheNextRequest() throws Exception {
        // These two asserts only confirm that Robolectric loaded the app's own Application class
        // and its resources before the cookie store is used.
        assertTrue(RuntimeEnvironment.getApplication() instanceof ShopAtHomeApplication);
        assertEquals("Shop At Home", RuntimeEnvironment.getApplication().getString(R.string.app_name));

        WebViewCookieManager cookies = new WebViewCookieManager();
        URI uri = new URI("https://localhost/api/account/signin");
        Map<String, List<String>> answer = new HashMap<>();
        // The null key carries the status line, as java.net header maps do. With Content-Type, it
        // checks that put copes with entries other than Set-Cookie.
        answer.put(null, Collections.singletonList("HTTP/1.1 200 OK"));
        // Both cookies have path=/, so they apply to every path on localhost, including /other
        // below.
        answer.put("Set-Cookie", Arrays.asList("CustomerId=42; path=/", "Refer=abc; path=/"));
        answer.put("Content-Type", Collections.singletonList("application/json"));
        cookies.put(uri, answer);

        Map<String, List<String>> request = cookies.get(new URI("https://localhost/other"), new HashMap<String, List<String>>());
        // Both cookies arrive in the first value of the Cookie header, and contains is used
        // because their order is left open.
        String cookie = request.get("Cookie").get(0);
        assertTrue(cookie, cookie.contains("CustomerId=42"));
        assertTrue(cookie, cookie.contains("Refer=abc"));
        // Another host gets an empty map, not a Cookie entry with an empty value.
        assertTrue(cookies.get(new URI("https://elsewhere.example/"), new HashMap<String, List<String>>()).isEmpty());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aRequestWithoutHeadersIsRefused() throws Exception {
        // A null header map must throw IllegalArgumentException, matching the
        // java.net.CookieHandler contract for get.
        new WebViewCookieManager().get(new URI("https://localhost/"), null);
    }
}
