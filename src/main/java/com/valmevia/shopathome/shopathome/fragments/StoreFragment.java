/*
 * Shows a merchant's deals on two swipeable tab pages, in-store and online, and passes the child
 * pages' callbacks up to its own listener. getInstance packs the arguments, onCreate reads them
 * back and onCreateView builds the pager, picking the first page from the display type. onStart
 * and each authentication change call loadData, which fetches the merchant data, sends the
 * merchant name up as the title and swaps in a tab listener that logs whichever page is selected.
 * The loaded merchantData is the shared state that onDefineTitle reads.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.models.CommunityReward;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.utilities.adapters.TrackingFragmentStatePagerAdapter;
import com.valmevia.shopathome.utilities.fragments.AbstractLoggableDialogFragment;
import com.valmevia.shopathome.utilities.fragments.AbstractLoggableFragment;
import com.valmevia.shopathome.utilities.interfaces.Authenticatable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;

/**
 * A fragment showing a merchant's in-store and online deals in two tabs.
 * Merchant data is loaded on start and whenever the authentication status changes.
 */
public class StoreFragment extends BaseFragment<StoreFragment.StoreFragmentListener> implements StoreInStoreDealsFragment.InStoreDealsFragmentListener, StoreOnlineDealsFragment.OnlineStoreDealsFragmentListener, Authenticatable, TitleDefinable {

    // Arguments
    private int merchantId;
    /**
     * Passed only to the in-store page; it is not part of the merchant data request.
     */
    private int merchantLocationId;
    /**
     * Sent with the merchant data request and given to both pages.
     */
    private int merchantSourceId;
    /**
     * Picks the starting page in onCreateView: InStore or InStore_ClearBackStack opens page 0, and
     * any other value, including null, opens page 1.
     */
    private StoreChoosable.StoreDisplayType storeDisplayType;

    // Execution variables
    private float mapRadius;

    // UX components
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TrackingFragmentStatePagerAdapter trackingFragmentStatePagerAdapter;
    /**
     * Kept so the listener added by the previous load can be removed before a new one is added;
     * otherwise each reload would stack one more listener and log a page once per listener.
     */
    private TabLayout.OnTabSelectedListener currentTabSelectedListener;

    // Data
    private MerchantData merchantData = null;

    /**
     * Creates a new instance of this class for the input merchant Id
     */
    public static StoreFragment getInstance(int merchantId, int merchantLocationId, int merchantSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
        StoreFragment sf = new StoreFragment();
        sf.setFragmentListenerType(StoreFragmentListener.class);

        // These keys must match the ones onCreate reads; a key left out leaves that field at its
        // default.
        Bundle arguments = new Bundle();
        arguments.putInt("merchantId", merchantId);
        arguments.putInt("merchantLocationId", merchantLocationId);
        arguments.putSerializable("displayType", storeDisplayType);
        arguments.putInt("merchantSourceId", merchantSourceId);
        sf.setArguments(arguments);
        return sf;
    }

    @Override
    public int getPageCode() {
        return 0;
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    private void loadData() {
        // A merchantId of 0, the value when the argument is missing, skips the request entirely,
        // so no progress indicator or title is shown.
        if (merchantId > 0) {      // merchant id is valid
            MerchantProvider.getMerchantData(getActivity(), merchantId, merchantSourceId, 0.0f, new NetworkLoadableTypedCompletable<MerchantData>() {
                @Override
                public void onComplete(MerchantData data) {
                    // Progress is stopped before the active check so the indicator is cleared even
                    // when the fragment is no longer active.
                    getFragmentListener().onStopIndeterminateProgress();
                    if(!getFragmentIsActive()) {
                        return;
                    }

                    // A null result keeps the earlier merchantData and tab listener unchanged.
                    if (data != null) {
                        merchantData = data;
                        // set the display title of this merchant.
                        getFragmentListener().onDisplayTitle(data.getMerchantName());
                        // handle the tab selected listener.
                        final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
                            @Override
                            public void onTabSelected(TabLayout.Tab tab) {
                                super.onTabSelected(tab);
                                // Asks the adapter for the fragment at the tab's position, so the
                                // logging applies to the page being shown.
                                Fragment viewPagerItem = (Fragment)trackingFragmentStatePagerAdapter.instantiateItem(viewPager, tab.getPosition());
                                if(viewPagerItem instanceof AbstractLoggableFragment) {
                                    ((AbstractLoggableFragment) viewPagerItem).logFragment();
                                }
                                // The two checks cover both loggable base classes; a page that
                                // extends neither is not logged.
                                if(viewPagerItem instanceof AbstractLoggableDialogFragment) {
                                    ((AbstractLoggableDialogFragment) viewPagerItem).logFragment();
                                }
                            }
                        };

                        // Replaces the old listener rather than adding beside it, so each tab
                        // selection logs once.
                        tabLayout.removeOnTabSelectedListener(currentTabSelectedListener);
                        currentTabSelectedListener = onTabSelectedListener;
                        tabLayout.addOnTabSelectedListener(onTabSelectedListener);
                        // Selecting the tab that is already current raises no selection event, so
                        // the current page is logged by hand. The call is posted to run after the
                        // current work on this thread's looper.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // For example, if the pager is on page 1, tab 1 is passed in and
                                // the online page is logged.
                                onTabSelectedListener.onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
                            }
                        });
                    }
                }

                @Override
                public void onGoingToNetwork() {
                    // This is the only place the progress indicator starts, and it runs only when
                    // the provider goes to the network.
                    getFragmentListener().onStartIndeterminateProgress();
                }
            });

        }
    }

    @Override
    public void onAuthenticationChanged(boolean signedIn) {
        // Reloads on both sign-in and sign-out, since the signedIn value is ignored.
        loadData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read arguments.
        Bundle arguments = getArguments();
        // With no arguments the ints stay 0 and storeDisplayType stays null, which in turn
        // disables loading and opens the online page.
        if (arguments != null) {
            if (arguments.containsKey("merchantId")) {
                merchantId = arguments.getInt("merchantId");
            }

            if (arguments.containsKey("merchantLocationId")) {
                merchantLocationId = arguments.getInt("merchantLocationId");
            }

            if (arguments.containsKey("merchantSourceId")) {
                merchantSourceId = arguments.getInt("merchantSourceId");
            }

            if (arguments.containsKey("displayType")) {
                storeDisplayType = (StoreChoosable.StoreDisplayType) arguments.getSerializable("displayType");
            }
        }

        // Read resources.
        mapRadius = getResources().getInteger(R.integer.MaxMapRadius);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.sliding_tab_view_pager_view, container, false);

        viewPager = (ViewPager) view.findViewById(R.id.SlidingTabViewPager_ViewPager);

        // Uses the child fragment manager so both pages belong to this fragment and follow its
        // lifecycle.
        trackingFragmentStatePagerAdapter = new TrackingFragmentStatePagerAdapter(getChildFragmentManager(), false) {
            @Override
            public Fragment getItem(int position) {
                // Positions other than 0 and 1 would return null, but getCount limits the pager to
                // those two.
                Fragment fragment = null;
                switch (position) {
                    case 0:
                        fragment = StoreInStoreDealsFragment.getInstance(merchantId, merchantLocationId, merchantSourceId, mapRadius);
                        break;

                    case 1:
                        // The special id comes from the instance value bundle under the
                        // key_special_id string, and is 0 when no value is stored there.
                        fragment = StoreOnlineDealsFragment.getInstance(merchantId, merchantSourceId, getInstanceValueBundle().getInt(getString(R.string.key_special_id), 0), false);
                        break;
                }
                return fragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // An unknown position gets an empty title rather than null.
                String title = "";
                switch (position) {
                    case 0:
                        title = getString(R.string.label_store_in_store_tab);
                        break;

                    case 1:
                        title = getString(R.string.label_store_online_tab);
                        break;
                }
                return title;
            }

            @Override
            public int getCount() {
                return 2;
            }
        };

        viewPager.setAdapter(trackingFragmentStatePagerAdapter);
        // The current item is set before setupWithViewPager, so the tab that starts out selected
        // matches this page.
        viewPager.setCurrentItem(storeDisplayType == StoreChoosable.StoreDisplayType.InStore || storeDisplayType == StoreChoosable.StoreDisplayType.InStore_ClearBackStack ? 0 : 1);
        tabLayout = (TabLayout) view.findViewById(R.id.SlidingTabViewPager_TabLayoutInclude);
        // Builds the tabs from the adapter's page titles, so it must run after setAdapter.
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    @Override
    public String onDefineTitle() {
        // The merchant name is read only after a successful load; until then the title is empty.
        return merchantData != null ? merchantData.getMerchantName() : "";
    }

    /**
     * Listeners and proxies.
     */
    @Override
    public void onFragmentPopFromBackStackRequested() {
        // Each callback below passes its arguments unchanged to the parent listener, so this
        // fragment only relays the events of its two pages.
        getFragmentListener().onFragmentPopFromBackStackRequested();
    }

    @Override
    public void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId) {
        getFragmentListener().onInStoreDealChosen(pageCode, specialDealId, merchantId);
    }

    @Override
    public void onInStoreDealChosen(String pageCode, int specialDealId, int merchantId, int merchantLocationId, int merchantSourceId) {
        // This overload also passes the location and source ids, unlike the three-argument form
        // above.
        getFragmentListener().onInStoreDealChosen(pageCode, specialDealId, merchantId, merchantLocationId, merchantSourceId);
    }

    @Override
    public void onOnlineDealChosen(int merchantId, int couponType, int specialId) {
        getFragmentListener().onOnlineDealChosen(merchantId, couponType, specialId);
    }

    @Override
    public void onOutclickMerchant(int merchantId) {
        getFragmentListener().onOutclickMerchant(merchantId);
    }

    @Override
    public void onPopularStoresChosen() {
        // Passes a request for the popular stores list up to the parent listener.
        getFragmentListener().onPopularStoresChosen();

    }

    @Override
    public void onReportDialogCreated(Dialog dialog) {
        // Dialog creation and destruction are both relayed, so the parent sees each report dialog
        // open and close.
        getFragmentListener().onReportDialogCreated(dialog);
    }

    @Override
    public void onReportDialogDestroyed(Dialog dialog) {
        getFragmentListener().onReportDialogDestroyed(dialog);
    }

    @Override
    public void onRequestShowSignInSignUp(SignInSignUpOptions signInSignUpOptions, SignInSignUpCompletionListener signInSignUpCompletionListener) {
        getFragmentListener().onRequestShowSignInSignUp(signInSignUpOptions, signInSignUpCompletionListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads on every start, so coming back to this fragment refetches the merchant data and
        // re-logs the current page.
        loadData();
    }

    @Override
    public void onStoreChosen(int merchantId, StoreChoosable.StoreDisplayType storeDisplayType) {
        getFragmentListener().onStoreChosen(merchantId, storeDisplayType);
    }


    @Override
    public void onStartIndeterminateProgress() {
        getFragmentListener().onStartIndeterminateProgress();
    }

    @Override
    public void onStartIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void onStopIndeterminateNonIntrusiveProgress() {
        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
    }

    @Override
    public void requestCommunityReward(int merchantId, NetworkLoadableTypedCompletable<CommunityReward> completion) {
        // The completion callback goes up unchanged, so the parent answers the page that asked for
        // the reward directly.
        getFragmentListener().requestCommunityReward(merchantId, completion);
    }

    @Override
    public void onStopIndeterminateProgress() {
        getFragmentListener().onStopIndeterminateProgress();
    }

    @Override
    public void onStoreChosen(int merchantId, int locationId, int merchantSourceId, StoreChoosable.StoreDisplayType storeDisplayType) {
        // This overload carries the location and source ids as well as the display type.
        getFragmentListener().onStoreChosen(merchantId, locationId, merchantSourceId, storeDisplayType);
    }

    /**
     * Listener receiving the events proxied from the sub-fragments of the store fragment.
     */
    public interface StoreFragmentListener extends StoreInStoreDealsFragment.InStoreDealsFragmentListener, StoreOnlineDealsFragment.OnlineStoreDealsFragmentListener, TitleDisplayable {
    }

}
