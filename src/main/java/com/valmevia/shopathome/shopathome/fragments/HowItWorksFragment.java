/*
 * Shows a description and an FAQ link, fetched from the home-page provider each time the fragment
 * starts. onStart calls loadData, which reports indeterminate progress to the host while the
 * request is on the network. When the data arrives, loadData fills the two text views, points the
 * FAQ click at the host's URL loader and logs the page. A result that arrives after the fragment
 * stops being active still stops the progress but updates nothing.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.HowItWorksData;
import com.valmevia.shopathome.datalayer.providers.HomePageProvider;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.HowItWorksViewBinding;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.UrlLoadable;

public class HowItWorksFragment extends BaseFragment<HowItWorksFragment.HowItWorksFragmentListener> implements TitleDefinable {

    @Override
    public String getLoggingTitle() {
        return getResources().getString(R.string.PageName_HowItWorks);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_HowItWorks);
    }

    public static HowItWorksFragment getInstance() {
        HowItWorksFragment result = new HowItWorksFragment();
        result.setFragmentListenerType(HowItWorksFragmentListener.class);
        result.setArguments(new Bundle());
        return result;
    }

    private HowItWorksViewBinding howItWorksViewBinding;

    /**
     * Starts as an empty model until the first load replaces it. The FAQ click handler reads this
     * field at click time, so it uses the latest loaded URL.
     */
    HowItWorksData howItWorksData = new HowItWorksData();

    private void loadData() {
        HomePageProvider.getHowItWorksData(getActivity(), new NetworkLoadableTypedCompletable<HowItWorksData>() {
            @Override
            public void onGoingToNetwork() {
                getFragmentListener().onStartIndeterminateProgress();
            }

            @Override
            public void onComplete(HowItWorksData result) {
                // Progress is stopped before the active check, so the indicator is not left
                // running when a late result is dropped.
                getFragmentListener().onStopIndeterminateProgress();
                if (!getFragmentIsActive()) return;

                howItWorksData = result;

                ViewHelper.setTextViewContent(howItWorksViewBinding.HowItWorksDescription, howItWorksData.getDescription(), true);
                ViewHelper.setTextViewContent(howItWorksViewBinding.HowItWorksFAQ, howItWorksData.getFaqTitle(), true);
                howItWorksViewBinding.HowItWorksFAQ.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentListener().onLoadUrl(howItWorksData.getFaqUrl());
                    }
                });

                // The page is logged only after data has been shown, not when the fragment starts.
                logFragment();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        howItWorksViewBinding = HowItWorksViewBinding.inflate(inflater, container, false);
        return howItWorksViewBinding.getRoot();
    }

    @Override
    public String onDefineTitle() {
        return getResources().getString(R.string.label_how_it_works);
    }

    /**
     * Data is fetched again on every start, including when the user returns to this fragment.
     */
    @Override
    public void onStart() {
        super.onStart();

        loadData();
    }

    public interface HowItWorksFragmentListener extends IndeterminateProgressReportable, UrlLoadable {
    }

}
