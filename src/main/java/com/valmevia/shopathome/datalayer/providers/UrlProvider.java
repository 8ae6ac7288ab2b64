/*
 * Rewrites a URL before it is loaded, depending on which of three prefix patterns from string
 * resources it starts with, tested case-insensitively and in a fixed order. Outclick URLs get an
 * https scheme, and any embedded coupon code is copied to the clipboard and cut out. Copy-code
 * URLs only copy their remaining text and return an empty string. Force-site URLs just get an
 * https scheme, and any other URL is returned unchanged.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.content.Context;
import android.content.res.Resources;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.helpers.helpers.TextHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlProvider {

    public static String processUrlToLoad(Context context, String url) {
        // The prefix resources are compiled as regular expressions, so any special characters in
        // them act as regex syntax.
        Pattern outclickPattern = Pattern.compile(context.getString(R.string.url_outclick_prefix), Pattern.CASE_INSENSITIVE);
        Pattern copyCodePattern = Pattern.compile(context.getString(R.string.url_copy_code_prefix), Pattern.CASE_INSENSITIVE);
        Pattern forceSitePattern = Pattern.compile(context.getString(R.string.url_force_site_prefix), Pattern.CASE_INSENSITIVE);

        Matcher outclickPatternMatcher = outclickPattern.matcher(url);
        Matcher copyCodePatternMatcher = copyCodePattern.matcher(url);
        Matcher forcePatternMatcher = forceSitePattern.matcher(url);

        // lookingAt anchors the match at the start without requiring the whole URL to match, and
        // only the first branch that matches runs.
        if ( outclickPatternMatcher.lookingAt() ) {
            url = outclickPatternMatcher.replaceFirst("https://");

            Pattern couponCodePattern = Pattern.compile(context.getString(R.string.regex_coupon_code));
            Matcher couponCodePatternMatcher = couponCodePattern.matcher(url);
            if ( couponCodePatternMatcher.find() ) {
                String couponCode = "";

                try {
                    // Group 1 of the coupon-code regex holds the encoded code. If decoding fails,
                    // the empty string is still copied to the clipboard.
                    couponCode = URLDecoder.decode(couponCodePatternMatcher.group(1), "UTF-8");
                } catch (UnsupportedEncodingException uee) {
                    uee.printStackTrace();
                } catch ( Resources.NotFoundException rnfe ) {
                    rnfe.printStackTrace();
                } catch ( IllegalArgumentException iae ) {
                    iae.printStackTrace();
                }

                TextHelper.copyCouponCodeToClipboard( context, couponCode );
                // Removes every match of the coupon-code regex from the rewritten URL, not only
                // the first.
                url = couponCodePatternMatcher.replaceAll("");
            }
        } else if ( copyCodePatternMatcher.lookingAt() ) {
            TextHelper.copyCouponCodeToClipboard( context, copyCodePatternMatcher.replaceFirst("") );
            // Returns an empty string because the whole rest of the URL was taken as the code.
            url = "";
        } else if ( forcePatternMatcher.lookingAt() ) {
            url = forcePatternMatcher.replaceFirst("https://");
        }

        return url;
    }
}
