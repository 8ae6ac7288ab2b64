/*
 * Shows one in-store coupon inside a child WebViewFragment. The coupon, merchant and source ids
 * arrive through the arguments. onStart loads the merchant's data, and setViews finds the matching
 * coupon among the merchant's in-store coupons, records its type and gets an outclick URL from
 * InStoreDealProvider. It then places a WebViewFragment for that URL into the container, but only
 * if the container is empty. The fragment implements the web view listener callbacks and maps page
 * progress to start and stop calls on the host's progress indicator. logFragment is called only
 * from setViews after merchantData is set, and getLoggingData reads merchantData.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.providers.InStoreDealProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.fragments.WebViewFragment;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;

/**
 * Shows a web view of a single in-store deal.
 *
 */

public class InStoreDealViewerFragment extends BaseFragment<InStoreDealViewerFragment.InStoreDealViewerFragmentListener> implements WebViewFragment.WebViewFragmentListener{
    //initial values
    private int inStoreCouponId;
    /**
     * This stays 0 when the arguments lack the key, and onStart then loads nothing.
     */
    private int merchantId;
    /**
     * This is passed with merchantId to MerchantProvider.getMerchantData.
     */
    private int merchantSourceId;

    //Logging values
    private int inStoreCouponType;

    //Calculated values
    private MerchantData merchantData;

    public interface InStoreDealViewerFragmentListener extends IndeterminateProgressReportable, TitleDisplayable{}

    /**
     * Creates and returns a new InStoreDealViewerFragment instance
     * @param bundle bundle containing inStoreCouponId, merchantId and merchantSourceId keys.
     * @return new instance of InStoreDealViewerFragment.
     */
    public static InStoreDealViewerFragment getInstance(final Bundle bundle){
        InStoreDealViewerFragment fragment = new InStoreDealViewerFragment();
        // The listener type is set before the arguments; getFragmentListener is later used for
        // progress and title calls.
        fragment.setFragmentListenerType(InStoreDealViewerFragmentListener.class);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Creates and returns a new InStoreDealViewerFragment instance.
     * @param referrer The referrer.
     * @param inStoreDealId Id of the inStoreDeal to view.
     * @param merchantId Id of the merchant.
     * @param merchantSourceId Id of the source.
     * @return new instance of InStoreDealViewerFragment.
     */
    public static InStoreDealViewerFragment getInstance(String referrer, int inStoreDealId, int merchantId, int merchantSourceId){
        Bundle bundle = new Bundle();
        // These keys must match the ones onCreate reads. "referrer" is stored but is not read in
        // this class.
        bundle.putString("referrer",referrer);
        bundle.putInt("inStoreCouponId", inStoreDealId);
        bundle.putInt("merchantId", merchantId);
        bundle.putInt("merchantSourceId", merchantSourceId);

        return getInstance(bundle);
    }

    @Override
    protected LoggingData getLoggingData(){
        // merchantData must be non-null here. The coupon type is turned into a string by
        // concatenation, so type 3 is logged as "3".
        return super.getLoggingData()
                .setMerchantId(merchantData.getMerchantId())
                .setCouponType(""+inStoreCouponType)
                .setCouponId(inStoreCouponId)
                .setInStore(true);
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_In_Store_Deal_Viewer);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_InStoreCouponViewer);
    }

    /**
     * Reads the initial values from the arguments.
     * @param savedInstanceState ignore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        //get initial values from the arguments
        Bundle args = this.getArguments();

        // Without arguments all ids stay 0, so onStart never starts a load.
        if(args != null){
            inStoreCouponId = args.getInt("inStoreCouponId", 0);
            merchantId = args.getInt("merchantId", 0);
            merchantSourceId = args.getInt("merchantSourceId",0);
        }
    }

    /**
     * Creates the view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // The layout only holds the container that setViews fills with the web view fragment.
        return inflater.inflate(R.layout.single_fragment_view, container, false);
    }

    /**
     * Loads data and assigns the data to the views.
     */
    @Override
    public void onStart(){
        super.onStart();

        // Zero or negative merchant ids leave the view empty and unlogged.
        if(merchantId > 0) {
            MerchantProvider.getMerchantData(getActivity(), merchantId, merchantSourceId, 0.0f, new NetworkLoadableTypedCompletable<MerchantData>() {
                @Override
                public void onComplete(MerchantData data) {
                    // The indicator is stopped before the active check, so it does not keep
                    // running after the fragment has left.
                    getFragmentListener().onStopIndeterminateProgress();

                    //check for continuation at completion
                    if (!getFragmentIsActive())
                        return;

                    merchantData = data;

                    // getView can be null once the view is destroyed, and setViews does nothing in
                    // that case.
                    setViews(getView());
                }

                @Override
                public void onGoingToNetwork() {
                    getFragmentListener().onStartIndeterminateProgress();
                }
            });
        }
    }

    @Override
    public void onWebViewPageFinished(WebView view, String url) {
        getFragmentListener().onStopIndeterminateProgress();
    }

    @Override
    public void onWebViewCreated(WebView view) {
    }

    @Override
    public void onWebViewProgressChanged(WebView view, int progress) {
        // For example, progress 40 starts the indicator and progress 100 stops it, so the
        // indicator follows each page load.
        if( progress >= 100 ){
            getFragmentListener().onStopIndeterminateProgress();
        }else{
            getFragmentListener().onStartIndeterminateProgress();
        }
    }

    @Override
    public boolean onWebViewShouldOverrideUrlLoading(WebView view, String url) {
        // These viewport settings are applied on each URL change rather than at creation, since
        // onWebViewCreated does nothing.
        view.getSettings().setUseWideViewPort( true );
        view.getSettings().setLoadWithOverviewMode( true );
        return false;
    }

    private void setViews(View v) {
        // Both a live view and loaded data are needed, or nothing is shown or logged.
        if (v != null && merchantData != null) {
            getFragmentListener().onDisplayTitle(merchantData.getMerchantName());

            MerchantDataDeal inStoreCoupon = null;

            // The search is linear, so if two coupons share an id, the first one in the list is
            // used.
            for (MerchantDataDeal currentInStoreCoupon : merchantData.getInStoreCoupons()) {
                if(currentInStoreCoupon.getCouponId() == inStoreCouponId){
                    inStoreCoupon = currentInStoreCoupon;
                    break;
                }
            }

            // With no matching coupon the method returns before any web view or logging, leaving a
            // blank page with only the title set.
            if(inStoreCoupon == null) return;
            inStoreCouponType = inStoreCoupon.getCouponType();

            FragmentManager fm = getChildFragmentManager();

            // onStart reloads on every start, and this check limits the outclick call and the web
            // view creation to the first time the container is empty; later starts reuse the
            // existing child.
            if (fm.findFragmentById(R.id.SingleFragmentView_FragmentContainer) == null) {
                //Outclick
                String outclickURL = InStoreDealProvider.outclickInStoreDeal(getActivity(), inStoreCoupon);

                //Create fragment
                FragmentTransaction ft = fm.beginTransaction();

                ft.replace(R.id.SingleFragmentView_FragmentContainer, WebViewFragment.getInstance(outclickURL));

                ft.commit();
            }
            // The page is logged each time setViews finds the coupon, even when the web view
            // already existed.
            logFragment();
        }
    }
}
