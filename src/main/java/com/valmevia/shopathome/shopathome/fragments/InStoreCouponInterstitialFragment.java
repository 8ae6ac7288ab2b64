/*
 * Shows one deal, looked up by a coupon id, with merchant logo, title, cash back and share,
 * use-now and save controls. onCreate reads the coupon id from the arguments, and onStart fetches
 * the deal when the id is positive. setViews then fills the inflated layout and starts a second
 * async lookup of the deal's saved state before wiring the save button. User actions go to the
 * host listener: use-now becomes an online deal choice, a save that completes with true opens
 * saved deals, and sign-in prompts are passed through unchanged.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.MerchantDataDealExtended;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.DealProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.OnlineDealChoosable;
import com.valmevia.shopathome.shopathome.interfaces.SavedDealsChoosable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

public class InStoreCouponInterstitialFragment extends BaseFragment<InStoreCouponInterstitialFragment.InStoreCouponInterstitialFragmentListener> {

    /**
     * 0 means no coupon was given; loadData then does nothing, and the layout stays unfilled with
     * no progress shown.
     */
    private int couponId = 0;
    private static final String COUPON_ID_KEY = "couponId";

    /**
     * The id travels in the arguments Bundle under COUPON_ID_KEY and is read back in onCreate.
     */
    public static InStoreCouponInterstitialFragment getInstance(int couponId) {
        InStoreCouponInterstitialFragment result = new InStoreCouponInterstitialFragment();
        result.setFragmentListenerType(InStoreCouponInterstitialFragmentListener.class);
        Bundle args = new Bundle();
        args.putInt(COUPON_ID_KEY, couponId);
        result.setArguments(args);
        return result;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_InStoreCouponInterstitial);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_InStoreCouponInterstitial);
    }

    private void loadData() {
        // Ids of zero or below skip the fetch entirely.
        if (couponId > 0) {
            DealProvider.getDeal(getActivity(), couponId, 0, new NetworkLoadableTypedCompletable<MerchantDataDealExtended>() {
                @Override
                public void onGoingToNetwork() {
                    getFragmentListener().onStartIndeterminateProgress();
                }

                @Override
                public void onComplete(MerchantDataDealExtended result) {
                    getFragmentListener().onStopIndeterminateProgress();
                    // A result that arrives after the fragment is inactive is dropped once the
                    // progress has been stopped.
                    if (!getFragmentIsActive()) return;

                    // getView() can return null; setViews checks for that and for a null deal, and
                    // does nothing in either case.
                    setViews(getView(), result);
                    logFragment();
                }
            });
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so couponId is already set when the base
        // class's onCreate runs.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey(COUPON_ID_KEY)) {
                couponId = args.getInt(COUPON_ID_KEY, 0);
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The plain layout is inflated here; setViews looks up the child views by id each time a
        // deal is shown.
        return inflater.inflate(R.layout.in_store_coupon_interstitial_view, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        loadData();
    }

    /**
     * The click listeners below capture deal and rootView, so each click uses the deal shown when
     * setViews ran.
     */
    private void setViews(View rootView, MerchantDataDealExtended deal) {
        if (rootView != null && deal != null) {
            // The host shows the merchant name as the screen title.
            getFragmentListener().onDisplayTitle(deal.getMerchantName());

            MerchantLogo merchantLogo = (MerchantLogo) rootView.findViewById(R.id.InStoreInterstitialView_MerchantLogo);

            TextView cashBackPrefixView = (TextView) rootView.findViewById(R.id.InStoreInterstitialView_CashBackPrefix);

            TextView cashBackView = (TextView) rootView.findViewById(R.id.InStoreInterstitialView_CashBack);

            ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.StandaloneOnlineCoupon_Share);

            Button useNowButton = (Button) rootView.findViewById(R.id.InStoreInterstitialView_UseNow);

            final ImageView saveButtonImageView = (ImageView) rootView.findViewById(R.id.MergeSaveItem_ImageView);

            final FrameLayout saveButtonTouchTarget = (FrameLayout) rootView.findViewById(R.id.MergeSaveItem_TouchTarget);

            merchantLogo.load(deal.getMerchantId(), deal.getMerchantName(), deal.getMerchantLogoUrl());

            ViewHelper.setTextViewContent((TextView) rootView.findViewById(R.id.InStoreInterstitialView_Title), deal.getTitle(), true);

            ViewHelper.setTextViewContent(cashBackPrefixView, getResources().getString(R.string.label_plus_earn), true);

            // The cash back text is set in the RobotoMedium typeface so it stands out next to the
            // fixed prefix.
            ViewHelper.setTextViewContent(cashBackView, deal.getCashBackString(), true);
            TypefaceProvider.setTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoMedium, cashBackView);

            useNowButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The in-store deal is reported to the host as an online deal choice, using
                    // its merchant id, coupon type and coupon id.
                    getFragmentListener().onOnlineDealChosen(deal.getMerchantId(), deal.getCouponType(), deal.getCouponId());
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShareProvider.shareAbstractDeal(getContext(), deal.getMerchantName(), rootView.getContext().getString(R.string.app_name), rootView.getContext().getString(R.string.url_share_app), rootView.getContext().getString(R.string.label_share_dialog_title), deal);
                }
            });

            // The saved state is looked up asynchronously, so the save button gets its look and
            // its touch action only when the lookup returns while the fragment is still active.
            SavedItemsProvider.getItemIsSaved(deal, getContext(), new TypedCompletable<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    if (!getFragmentIsActive()) return;
                    SavedItemsProvider.setCommonSaveButtonLookAndFeel(getContext(), saveButtonImageView, result);

                    // The page code is passed as a string by concatenation, and the looked-up
                    // saved state is passed as the button's starting state.
                    SavedItemsProvider.setCommonDealSaveButtonTouchAction(getContext(),
                            "" + getPageCode(),
                            saveButtonTouchTarget, saveButtonImageView, deal.getMerchantId(), deal.getCouponType(), deal.getCouponId(), result,
                            false,
                            new SavedItemsProvider.CommonDealSaveButtonTouchActionListener() {
                                @Override
                                public void onComplete(Boolean result) {
                                    // Only a true result moves the host to saved deals; false
                                    // leaves this screen as it is.
                                    if (result) {
                                        getFragmentListener().onSavedDealsChosen();
                                    }
                                }

                                @Override
                                public void onRequestShowSignInSignUp(@NonNull SignInSignUpOptions signInSignUpOptions, SignInSignUpCompletionListener signInSignUpCompletionListener) {
                                    getFragmentListener().onRequestShowSignInSignUp(signInSignUpOptions, signInSignUpCompletionListener);
                                }
                            });
                }
            });
        }
    }

    /**
     * The host must handle sign-in requests, online deal choices, saved-deal navigation, progress
     * and titles, which are the only listener calls this fragment makes.
     */
    public interface InStoreCouponInterstitialFragmentListener extends SignInSignUpRequestable, OnlineDealChoosable, SavedDealsChoosable, IndeterminateProgressReportable, TitleDisplayable {

    }
}
