/*
 * Builds plain-text ACTION_SEND chooser intents for deals, big flash deals and community rewards,
 * with subject and body formatted from string resources. Sharing a deal by id first loads it
 * through DealProvider.getDeal. Sharing a reward first asks the server for a share record with a
 * promo code. Both of these finish asynchronously, while the other paths share at once. Deal and
 * generic shares end in shareGenericWorker, which chooses Fragment, Activity or plain Context
 * launching by the runtime type of the object it receives, while rewards build their own chooser.
 */
package com.valmevia.shopathome.datalayer.providers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.AbstractDeal;
import com.valmevia.shopathome.datalayer.models.BigFlashDeal;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.MerchantDataDealExtended;
import com.valmevia.shopathome.datalayer.models.ShareCommunityReward;
import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.utilities.Utilities;

import java.util.Map;

public class ShareProvider  {

    /**
     * Fetches the deal for merchantId and couponId, then uses the deal's own merchant name in the
     * text. Nothing is reported back to the caller, and the network-start callback is ignored.
     */
    public static void shareAbstractDeal(final Context context, final String appName, final String shareUrl, final String shareDialogTitle, final int couponId, int merchantId) {
        DealProvider.getDeal(context, merchantId, couponId, new NetworkLoadableTypedCompletable<MerchantDataDealExtended>(){
            @Override
            public void onGoingToNetwork() {

            }

            @Override
            public void onComplete(MerchantDataDealExtended deal) {
                // A deal with a coupon id of zero or less is treated as not found, and no chooser
                // is shown.
                if ( deal.getCouponId() > 0 ) {
                    ShareProvider.shareAbstractDeal(context, deal.getMerchantName(), appName, shareUrl, shareDialogTitle, deal );
                }
            }
        } );
    }

    /**
     * The subject resource takes only the merchant name. The content resource takes merchant name,
     * deal title, app name and share URL, in that order.
     */
    public static void shareAbstractDeal(Context context, String merchantName, String appName, String shareUrl, String shareDialogTitle, AbstractDeal deal) {
        shareGeneric(context, String.format(context.getString(R.string.label_share_deal_subject), merchantName), String.format(context.getString(R.string.label_share_deal_content), merchantName, deal.getTitle(), appName, shareUrl), shareDialogTitle);
    }

    /**
     * Uses the same subject and content resources as the AbstractDeal overload, reading the title
     * from a BigFlashDeal.
     */
    public static void shareBigFlashDeal(Context context, String merchantName, String appName, String shareUrl, String shareDialogTitle, BigFlashDeal deal) {
        shareGeneric(context, String.format(context.getString(R.string.label_share_deal_subject), merchantName), String.format(context.getString(R.string.label_share_deal_content), merchantName, deal.getTitle(), appName, shareUrl), shareDialogTitle);

    }

    public static void shareCommunityReward(final Activity context, final CommunityReward communityReward, final String appName, final String shareUrl, final String shareDialogTitle, final NetworkLoadableTypedCompletable<ShareCommunityReward> listener) {

        // The reward id is appended as the last path segment after the secure base and the
        // reward-share path.
        String url = "https://" + context.getString(R.string.url_site_base_secure) + context.getString(R.string.url_api_community_share_reward) + "/" + communityReward.getId();

        Map<String, String> customHeaderMap = Utilities.getCustomHeaderMap(context);

        BasicHttpRequestListener<ShareCommunityReward> requestListener = new BasicHttpRequestListener<ShareCommunityReward>() {

            @Override
            public void onGoingToNetwork() {
                if (listener != null) {
                    listener.onGoingToNetwork();
                }
            }

            @Override
            protected void onRequestComplete(int responseCode, ShareCommunityReward shareReward) {
                // Only a true status opens the chooser; the listener below still receives the
                // response object when the status is false.
                if (shareReward.getStatus()) {
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The value is cast to int, dropping any fraction, so 5.75 is shown as 5. Type
                    // 1 selects the gift-card label and every other type the generic reward label.
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(context.getString(R.string.label_share_reward_subject), (int) communityReward.getValue(), (communityReward.getType() == 1 ? context.getString(R.string.label_gift_card) : context.getString(R.string.label_reward))));
                    // The content resource receives value, label, app name, the promo code from
                    // the response and the share URL, in that order.
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            String.format(context.getString(R.string.label_share_reward_content),
                                    (int) communityReward.getValue(),
                                    (communityReward.getType() == 1 ? context.getString(R.string.label_gift_card) : context.getString(R.string.label_reward)),
                                    appName, shareReward.getPromoCode(), shareUrl));
                    shareIntent.setType("text/plain");
                    // The context is an Activity here, so the chooser starts without a new-task
                    // flag.
                    context.startActivity(Intent.createChooser(shareIntent, shareDialogTitle));
                }

                // Runs after the chooser is started, whatever the status was.
                if ( listener != null ) {
                    listener.onComplete(shareReward);
                }
            }
        };

        ServiceHelper.httpGet(context, url, customHeaderMap, ShareCommunityReward.class, true, requestListener);
    }

    /**
     * The Activity and Fragment overloads pass the request code through, so a positive code leads
     * to a result callback.
     */
    public static void shareGeneric(Activity context, String subject, String extraText, String dialogTitle, int requestCode) {
        shareGenericWorker(context, subject, extraText, dialogTitle, requestCode);
    }

    public static void shareGeneric(Fragment context, String subject, String extraText, String dialogTitle, int requestCode) {
        shareGenericWorker(context, subject, extraText, dialogTitle, requestCode);
    }

    public static void shareGeneric(Context context, String subject, String extraText, String dialogTitle) {
        // Passing zero selects plain startActivity in every branch of the worker.
        shareGenericWorker(context, subject, extraText, dialogTitle, 0);
    }

    /**
     * Takes Object so one body can serve support Fragments, which are not Contexts, as well as
     * Activities and plain Contexts. A null or any other type starts nothing.
     */
    private static void shareGenericWorker(Object context, String subject, String extraText, String dialogTitle, int requestCode) {
        boolean isFragment = context instanceof Fragment;

        if ( isFragment || context instanceof Activity || context instanceof  Context) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TEXT, extraText);
            shareIntent.setType("text/plain");

            // Branch order matters: Activity is tested before Context because every Activity is
            // also a Context, and only the plain Context branch adds the new-task flag. So the
            // Context overload of shareGeneric still reaches the Activity branch when it is given
            // an Activity at runtime.
            if ( isFragment ) {
                // Only a positive request code uses startActivityForResult; zero or a negative
                // code starts without a result.
                if ( requestCode > 0 ) {
                    ((Fragment) context).startActivityForResult(Intent.createChooser(shareIntent, dialogTitle), requestCode);
                } else {
                    ((Fragment) context).startActivity(Intent.createChooser(shareIntent, dialogTitle));
                }
            } else if ( context instanceof Activity ) {
                if ( requestCode > 0 ) {
                    ((Activity) context).startActivityForResult(Intent.createChooser(shareIntent, dialogTitle), requestCode);
                } else {
                    ((Activity) context).startActivity( Intent.createChooser(shareIntent, dialogTitle) );
                }
            } else if ( context instanceof Context ) {
                Intent chooserIntent = Intent.createChooser(shareIntent, dialogTitle);
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that
                // is not an Activity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Context) context).startActivity( chooserIntent );
            }
        }
    }
}
