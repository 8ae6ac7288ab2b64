/*
 * Static helpers that dial a merchant's or store location's phone after logging the tap, compute a
 * screen-based scale percentage for the site web view, and classify either a fragment or a URL
 * into a set of SiteArea values. Fragment classification works by instanceof checks and, for a web
 * view fragment, hands the view's original URL to the URL classifier. Two static fields carry
 * state across calls: the scale is computed once and reused, and URL results are remembered in a
 * map keyed by the normalized URL.
 */
package com.valmevia.shopathome.shopathome.utilities;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.LoggingProvider;
import com.valmevia.shopathome.helpers.helpers.ActivityHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.enums.SiteArea;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.BigFlashDealsParentFragment;
import com.valmevia.shopathome.shopathome.fragments.CombinedGuidelinesDialogFragment;
import com.valmevia.shopathome.shopathome.fragments.ContactUsFragment;
import com.valmevia.shopathome.shopathome.fragments.CouponSearchFragment;
import com.valmevia.shopathome.shopathome.fragments.DealTypeDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.DealsFragment;
import com.valmevia.shopathome.shopathome.fragments.DebugFragment;
import com.valmevia.shopathome.shopathome.fragments.ForYouFragment;
import com.valmevia.shopathome.shopathome.fragments.HowItWorksFragment;
import com.valmevia.shopathome.shopathome.fragments.InStoreDealDetailFragment;
import com.valmevia.shopathome.shopathome.fragments.LocalDealsFragment;
import com.valmevia.shopathome.shopathome.fragments.MallFragment;
import com.valmevia.shopathome.shopathome.fragments.PopularStoresFragment;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentLarge;
import com.valmevia.shopathome.shopathome.fragments.RewardsAvailableFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentLarge;
import com.valmevia.shopathome.shopathome.fragments.RewardsSavedFragmentSmall;
import com.valmevia.shopathome.shopathome.fragments.SettingsFragment;
import com.valmevia.shopathome.shopathome.fragments.StoreFragment;
import com.valmevia.shopathome.utilities.fragments.SignInSignUpDialogFragment;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// ****************************************************************************************************************************************************
// Utilities
// ****************************************************************************************************************************************************
public class Utilities
{
    // ************************************************************************
    // Private members
    // ************************************************************************
    private static int _idealSiteViewScale = Integer.MIN_VALUE;

    /**
     * Built on the first getSiteAreasForUrl call that has a usable context and url. Keys are the
     * trimmed, US-lowercased url, and values are the same EnumSet objects handed back to callers,
     * so a caller that adds to or removes from a returned set changes what every later lookup of
     * that url gets. Only urls that parsed are stored, and entries are never removed.
     */
    private static HashMap<String, EnumSet<SiteArea>> siteAreaCache;

    /**
     * Records a PhoneNumberClick event flagged as in-store, with the merchant, page and referrer,
     * and with the phone type, id and number as event data. Both dialAndLogPhoneNumber overloads
     * call it just before the dialer opens, passing the raw formatted number rather than the
     * digits-only one.
     */
    private static void LogPhoneNumberDialed(Context context, int merchantId, int phoneType, int phoneId, String phoneNumber, int pageCode, String referrer)
    {
        // Only the in-store phone type (2) is logged.
        if (phoneType == 2)
        {
            // Each setter returns the same LoggingData, so the event is built in one chained
            // expression and passed straight to the provider.
            LoggingProvider.logEvent(context, new LoggingData()
                    .addEventData("MerchantPhoneType", phoneType)
                    .addEventData("MerchantPhoneId", phoneId)
                    .addEventData("PhoneNumber", phoneNumber)
                    .setTitle("PhoneNumberClick")
                    .setPageCode(pageCode)
                    .setMerchantId(merchantId)
                    .setReferrer(referrer)
                    .setInStore(true));
        }
    }

    /**
     * Opens the dialer only when the merchant is present, its phone is not blank, and at least ten
     * digits remain after stripping. Otherwise it returns without logging or dialing.
     */
    public static void dialAndLogPhoneNumber(Context context, MerchantData merchantData, int pageCode, String referrer)
    {
        if (merchantData != null)
        {
            String phoneNumber = merchantData.getPhone();
            if (!TextHelper.isNullOrWhitespace(phoneNumber))
            {
                // Removes every non-digit so formatting characters do not count toward the length
                // check. For example, "+1 (555) 010-0199" becomes "15550100199", which has 11
                // digits and passes, while "010-0199" leaves 7 digits and is dropped.
                phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
                if (phoneNumber.length() >= 10)
                {
                    // Logging runs before the dialer is presented. It is passed getPhone() again,
                    // so the logged value keeps its original formatting.
                    LogPhoneNumberDialed(context, merchantData.getMerchantId(), merchantData.getPhoneType(), merchantData.getPhoneId(), merchantData.getPhone(), pageCode, referrer);

                    // The dialer receives the digits-only string.
                    ActivityHelper.presentDialerForPhoneNumber(context, phoneNumber);
                }
            }
        }
    }

    /**
     * Same flow as the MerchantData overload, but the number comes from the location while the
     * logged phone type and id are the merchant's. Whether the event is logged therefore depends
     * on the merchant phone type being 2.
     */
    public static void dialAndLogPhoneNumber(Context context, MerchantLocation merchantLocation, int pageCode, String referrer)
    {
        if (merchantLocation != null)
        {
            String phoneNumber = merchantLocation.getLocationPhone();
            if (!TextHelper.isNullOrWhitespace(phoneNumber))
            {
                // Same digit stripping and ten-digit minimum as the MerchantData overload.
                phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
                if (phoneNumber.length() >= 10)
                {
                    LogPhoneNumberDialed(context, merchantLocation.getMerchantId(), merchantLocation.getMerchantPhoneType(), merchantLocation.getMerchantPhoneId(), merchantLocation.getLocationPhone(), pageCode, referrer);

                    ActivityHelper.presentDialerForPhoneNumber(context, phoneNumber);
                }
            }
        }
    }

    /**
     * Returns a percentage that scales the site's ideal width to the activity's smallest window
     * width. The value is computed from the first activity passed in and kept in a static field,
     * so later calls return it without reading their activity argument.
     */
    public static int getIdealSiteViewScale(Activity activity)
    {
        // Integer.MIN_VALUE marks the value as not yet computed; a computed result replaces it, so
        // this block runs on the first call.
        if (_idealSiteViewScale == Integer.MIN_VALUE)
        {
            int idealWidth = activity.getResources().getInteger(R.integer.SiteView_IdealWidth);
            double activitySmallestWindowWidthInPixels = ViewHelper.getActivitySmallestWindowWidthInPixels(activity);
            // The result is width / ideal * 100, truncated toward zero by intValue. For example,
            // 1080 px over an ideal of 360 gives 300, and 1000 px over 360 gives 277.78, stored as
            // 277.
            _idealSiteViewScale = Double.valueOf(activitySmallestWindowWidthInPixels / (double)idealWidth * 100d).intValue();
        }
        return _idealSiteViewScale;
    }

    /**
     * Gets the SiteArea[s] for a given fragment.
     * @param _fragment The fragment.
     * @return An EnumSet containing the SiteArea[s] for the given fragment.
     */
    public static EnumSet<SiteArea> getSiteAreasForFragment(Context context, Fragment _fragment)
    {
        // Init the return set.
        EnumSet<SiteArea> siteAreas = EnumSet.noneOf(SiteArea.class);
        // If we have a context and a fragment, (we will need both)...
        if (context != null && _fragment != null)
        {
            // Check the fragment type...
            if (_fragment instanceof ForYouFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.ForYou);
            }
            else if (_fragment instanceof PopularStoresFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.PopularStores);
            }
            else if (_fragment instanceof CombinedGuidelinesDialogFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.CashBackGuidelines);
            }
            else if (_fragment instanceof InStoreDealDetailFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.InStoreDealDetail);
            }
            else if (_fragment instanceof MallFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.Mall);
            }
            else if (_fragment instanceof LocalDealsFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.LocalDeals);
            }
            else if (_fragment instanceof SettingsFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.Settings);
            }
            else if (_fragment instanceof SignInSignUpDialogFragment)
            {
                // Add the proper SiteArea for the SignInSignUpDialogType.
                switch (((SignInSignUpDialogFragment)_fragment).getSignInSignUpDialogType())
                {
                    // Each sign-in dialog variant maps to SignIn. The switch has no default, so a
                    // dialog type not listed here leaves the set empty.
                    case SignInActivityExplicit:
                    case SignInAuto:
                    case SignInDialogExplicit:
                    {
                        // Add the SiteArea.
                        siteAreas.add(SiteArea.SignIn);
                        break;
                    }
                    // Each sign-up variant maps to SignUp.
                    case SignUpActivityExplicit:
                    case SignUpAuto:
                    case SignUpDialogExplicit:
                    {
                        // Add the SiteArea
                        siteAreas.add(SiteArea.SignUp);
                        break;
                    }
                }
            }
            else if (_fragment instanceof StoreFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.StorePage);
            }
            else if (_fragment instanceof ContactUsFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.ContactUs);
            }
            else if (_fragment instanceof RewardsAvailableFragmentSmall || _fragment instanceof RewardsAvailableFragmentLarge)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.Rewards);
            }
            else if (_fragment instanceof RewardsSavedFragmentSmall || _fragment instanceof RewardsSavedFragmentLarge)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.RewardsSaved);
            }
            else if (_fragment instanceof CouponSearchFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.CouponSearch);
            }
            else if (_fragment instanceof DealTypeDetailFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.SingleSpecialEvent);
            }
            else if (_fragment instanceof DebugFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.Debug);
            }
            else if (_fragment instanceof HowItWorksFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.HowItWorks);
            }
            else if (_fragment instanceof WebViewFragment)
            {
                // Cast the fragment to the proper type.
                WebViewFragment webViewFragment = (WebViewFragment)_fragment;
                // If the web view is not null...
                if (!webViewFragment.isWebViewNull())
                {
                    // Examine the original url in the view.
                    siteAreas = getSiteAreasForUrl(context, webViewFragment.getWebView().getOriginalUrl());
                }
            }
            else if (_fragment instanceof BigFlashDealsParentFragment || _fragment instanceof BigFlashDealsFragment || _fragment instanceof BigFlashDealDetailFragment)
            {
                // Add the SiteArea[s]
                siteAreas.add(SiteArea.BigFlashDeals);
                // The instanceof chain stops at the first match, so a type tested earlier takes
                // precedence over one tested later. Of the three flash deal types, only the detail
                // fragment also gets BigFlashDealDetail, which gives it a two-element set.
                if (_fragment instanceof BigFlashDealDetailFragment)
                {
                    siteAreas.add(SiteArea.BigFlashDealDetail);
                }
            }
            else if (_fragment instanceof DealsFragment)
            {
                // Add the SiteArea.
                siteAreas.add(SiteArea.Deals);
            }
        }
        // Return result.
        return siteAreas;
    }

    /**
     * Gets the SiteArea[s] for a given url.
     * @param url The url.
     * @return An EnumSet containing the SiteArea[s] for the given url.
     */
    public static EnumSet<SiteArea> getSiteAreasForUrl(Context context, String url)
    {
        // Init the return set.
        EnumSet<SiteArea> siteAreas = EnumSet.noneOf(SiteArea.class);
        // If we have a context and something that resembles a url...
        if (context != null && !TextHelper.isNullOrWhitespace(url))
        {
            // Make sure the url is trimmed and lowercased.
            url = url.trim().toLowerCase(Locale.US);
            // If we don't have a cache yet...
            if (siteAreaCache == null)
            {
                // Create it.
                siteAreaCache = new HashMap<>();
            }
            // If we've got a cached result for this url...
            if (siteAreaCache.containsKey(url))
            {
                // Use the cached results.
                siteAreas = siteAreaCache.get(url);
            }
            else
            {
                // Parsing and classification run only on a cache miss. A MalformedURLException,
                // for instance from a bare word with no scheme, skips the cache put, so the caller
                // gets an empty set and the same string is parsed again on the next call.
                try
                {
                    // Parse the url.
                    URL urlParsed = new URL(url);
                    // Get url values.
                    String urlPath = urlParsed.getPath();
                    String urlFile = urlParsed.getFile();
                    // If the url is a mobile site url...
                    if (urlParsed.getAuthority().equalsIgnoreCase(context.getString(R.string.url_site_base).toLowerCase(Locale.US)) ||
                            urlParsed.getAuthority().equalsIgnoreCase(context.getString(R.string.url_site_base_secure).toLowerCase(Locale.US)))
                    {
                        // Add the SiteArea.
                        siteAreas.add(SiteArea.SAHMobile);
                        // Examine the path.
                        if (urlPath.contains(context.getString(R.string.url_account).toLowerCase(Locale.US)))
                        {
                            // This branch is chosen when the url's authority equals either the
                            // plain or the secure site base resource. Every check in it is an
                            // independent substring test on the lowercased path, so one url can
                            // collect several areas; a path containing both the account and
                            // forgot-password strings yields Account and ForgotPassword as well as
                            // SAHMobile.
                            siteAreas.add(SiteArea.Account);
                        }
                        if (urlPath.contains(context.getString(R.string.url_account_forgot_password).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.ForgotPassword);
                        }
                        if (urlPath.contains(context.getString(R.string.url_deals).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.DailyDeals);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.Settings);
                        }
                        if (TextHelper.isNullOrWhitespace(urlPath) || urlPath.equals("/"))
                        {
                            siteAreas.add(SiteArea.ForYou);
                        }
                        if (urlFile.contains(context.getString(R.string.url_search_merchant_text).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.CouponSearch);
                        }
                        if (urlPath.contains(context.getString(R.string.url_outclick).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.OutclickRedirect);
                        }
                        if (urlFile.contains(context.getString(R.string.url_shop_page).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.ShopPage);
                        }
                        if (urlPath.contains(context.getString(R.string.url_account_sign_in).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SignIn);
                        }
                        if (urlPath.contains(context.getString(R.string.url_account_sign_out).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SignOut);
                        }
                        if (urlPath.contains(context.getString(R.string.url_account_sign_up).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SignUp);
                        }
                        if (urlPath.contains(context.getString(R.string.url_account_social_provider_redirect).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SocialProviderRedirect);
                        }
                        if (urlPath.contains(context.getString(R.string.url_store_page).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.StorePage);
                        }
                        if (urlPath.contains(context.getString(R.string.url_mall_page).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.Mall);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help_faq).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.FAQs);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help_terms).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.TermsAndConditions);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help_privacy).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.PrivacyPolicy);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help_contact).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.ContactUs);
                        }
                        if (urlPath.contains(context.getString(R.string.url_help_eula).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.NoticeToEndUser);
                        }
                        // Unlike the substring tests, AppDownload needs the path to equal the
                        // resource exactly, or to start with the resource followed by "/". If the
                        // resource were "/app", then "/app" and "/app/ios" would match but "/apps"
                        // would not. The equality test ignores case and the prefix test lowercases
                        // the resource, since the path is already lowercase.
                        if (urlPath.equalsIgnoreCase(context.getString(R.string.url_app_download)) || urlPath.startsWith((context.getString(R.string.url_app_download) + "/").toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.AppDownload);
                        }
                        if (urlPath.contains(context.getString(R.string.url_history_cash_back).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.HistoryCashBack);
                        }
                        if (urlPath.contains(context.getString(R.string.url_instore_interstitial_page).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.InStoreCouponInterstitial);
                        }
                        if (urlPath.contains(context.getString(R.string.url_instore_multiple_deals_page).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.InStoreCouponMultipleDeals);
                        }
                        if (urlPath.contains(context.getString(R.string.url_for_you_clipped_deals).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SavedItems);
                        }
                        if (urlPath.contains(context.getString(R.string.url_for_you_favorite_stores).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.FavoriteStores);
                        }
                        if (urlPath.contains(context.getString(R.string.url_big_flash_deal_detail).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.BigFlashDealDetail);
                        }
                        if (urlPath.contains(context.getString(R.string.url_special_event).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.SingleSpecialEvent);
                        }
                    }
                    // If the url is a portal url...
                    else if (urlParsed.getAuthority().equalsIgnoreCase(context.getString(R.string.url_portal_site_base).toLowerCase(Locale.US)) ||
                            urlParsed.getAuthority().equalsIgnoreCase(context.getString(R.string.url_portal_site_base_secure).toLowerCase(Locale.US)))
                    {
                        // Add the SiteArea.
                        siteAreas.add(SiteArea.SAHPortal);
                        // Examine the path.
                        if (TextHelper.isNullOrWhitespace(urlPath) || urlPath.equals("/"))
                        {
                            // Portal urls are chosen when the authority equals the plain or secure
                            // portal base. They use the same root rule for ForYou and their own
                            // path strings for the other areas.
                            siteAreas.add(SiteArea.ForYou);
                        }
                        if (urlPath.contains(context.getString(R.string.url_portal_outclick).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.OutclickRedirect);
                        }
                        if (urlPath.contains(context.getString(R.string.url_portal_top_stores).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.PopularStores);
                        }
                        if (urlPath.contains(context.getString(R.string.url_portal_deals).toLowerCase(Locale.US)))
                        {
                            siteAreas.add(SiteArea.DailyDeals);
                        }
                        // Check for a match for the old store page pattern in the portal.
                        Pattern pattern = Pattern.compile(context.getString(R.string.regex_portal_store_page_old));
                        // The regex comes from a string resource and is compiled on each uncached
                        // portal url. find() accepts a match anywhere in the path, and because the
                        // path has been lowercased, the pattern must match lowercase text.
                        Matcher matcher = pattern.matcher(urlPath);
                        if (matcher.find())
                        {
                            siteAreas.add(SiteArea.StorePageOld);
                        }
                        // Check for a match for the new store page pattern in the portal.
                        pattern = Pattern.compile(context.getString(R.string.regex_portal_store_page_new));
                        // The old and new store patterns are tested independently, so a path
                        // matching both yields StorePageOld and StorePage. Any authority other
                        // than the site or portal bases falls to the else branch and is tagged
                        // Outclicked alone, and that result is cached like the others.
                        matcher = pattern.matcher(urlPath);
                        if (matcher.find())
                        {
                            siteAreas.add(SiteArea.StorePage);
                        }
                    }
                    else
                    {
                        // The url is not one of ours, get out.
                        siteAreas.add(SiteArea.Outclicked);
                    }
                    // Add the result to the cache.
                    siteAreaCache.put(url, siteAreas);
                }
                catch (MalformedURLException e)
                {
                    // Just print it and return what we have.
                    e.printStackTrace();
                }
            }
        }
        // Return result.
        return siteAreas;
    }
}
