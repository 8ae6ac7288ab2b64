/*
 * Shows nearby merchant locations on two pager pages, a map at position 0 and a list at position
 * 1, with a filter panel that slides open and closed. The filter radius, category id and display
 * type are copied from the arguments into the instance value bundle in onCreate, and every later
 * read and write goes through that bundle. loadLocations fetches up to 250 locations and pushes
 * them to whichever page fragments already exist. instantiateItem pushes the cached collection to
 * pages created later. A finished filter selection stores the new values and calls loadLocations
 * again.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.MallChosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.utilities.adapters.TrackingFragmentStatePagerAdapter;
import com.valmevia.shopathome.utilities.animations.MarginAnimation;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;
import com.valmevia.shopathome.utilities.fragments.AbstractLoggableFragment;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Shows nearby merchant locations as a map tab and a list tab, with a collapsible filter panel.
 */
public class LocalDealsFragment extends BaseFragment<LocalDealsFragment.LocalDealsFragmentListener> implements LocalDealsListFragment.LocalDealsListFragmentListener, LocalDealsMapFragment.LocalDealsMapFragmentListener,MerchantLocationMapFilterFragment.MerchantLocationMapFilterFragmentListener, TitleDefinable
{

    //region OBJECT LISTENER

    public interface LocalDealsFragmentListener extends MallChosable, StoreChoosable, AbstractBaseDialogFragmentListener, IndeterminateProgressReportable
    {
    };

    //endregion

    //region ENUMS
    public enum LocalDealsDisplayType
    {
        /**
         * Map selects pager position 0 and List selects position 1; onCreateView treats any other
         * value, including null, as Map.
         */
        Map,
        List
    }

    //endregion

    //region CLASS MEMBERS

    private ViewPager viewPager;
    /**
     * Also used by the tab listener in loadLocations to get the fragment behind a tab.
     */
    private TrackingFragmentStatePagerAdapter trackingFragmentStatePagerAdapter;
    /**
     * Set only in the adapter's instantiateItem, so it stays null until the pager creates that
     * page; loadLocations checks for null before using it.
     */
    private LocalDealsMapFragment localDealsMapFragment;
    private LocalDealsListFragment localDealsListFragment;
    /**
     * Starts empty so a page created before the first load gets an empty collection rather than
     * null; each non-null result replaces it whole.
     */
    private Collection<MerchantLocation> merchantLocations = new ArrayList<>();
    private View filterContainer;
    private TabLayout tabLayout;
    /**
     * Kept so a reload can remove the previous listener before adding a new one; otherwise every
     * reload would add one more listener and each tab selection would be logged several times.
     */
    private TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * Passed to the provider as the request count, so at most this many locations are asked for.
     */
    private static final int MERCHANT_LOCATION_REQUEST_COUNT = 250;

    //endregion

    //region STATIC METHODS

    public static LocalDealsFragment getInstance(float filterRadius, LocalDealsDisplayType displayType)
    {
        // The listener type is set before returning, so it is in place before the fragment is
        // attached.
        LocalDealsFragment newFragment = new LocalDealsFragment();
        newFragment.setFragmentListenerType(LocalDealsFragmentListener.class);

        // Set the argument
        Bundle arguments = new Bundle();
        arguments.putFloat("filterRadius", filterRadius);
        // Category 0 is the starting category; onMapFilterSelectionComplete later replaces it in
        // the instance value bundle.
        arguments.putInt("filterCategoryId", 0);
        arguments.putSerializable("localDealsDisplayType", displayType);

        newFragment.setArguments(arguments);

        return newFragment;
    }

    //endregion

    //region INNER METHODS

    private void loadLocations()
    {
       // Load the nearby merchant locations for the current filter
        MerchantProvider.getNearbyMerchantLocations(getActivity(), 0, getInstanceValueBundle().getInt("filterCategoryId"), getInstanceValueBundle().getFloat("filterRadius"), MERCHANT_LOCATION_REQUEST_COUNT, 0, true, 0, 0, new NetworkLoadableTypedCompletable<Collection<MerchantLocation>>() {
            // The indicator starts only when the provider reports a network trip, and onComplete
            // stops it.
            @Override
            public void onGoingToNetwork() {
                // Show the progress indicator
                getFragmentListener().onStartIndeterminateProgress();
            }

            // Progress is stopped before the active check, so the indicator is not left running
            // when the fragment has gone inactive.
            @Override
            public void onComplete(Collection<MerchantLocation> data) {
                // Hide the progress indicator
                getFragmentListener().onStopIndeterminateProgress();

                // Once the fragment is inactive, its views and page fragments must not be touched,
                // so the result is dropped.
                if (!getFragmentIsActive())
                {
                    return;
                }

                // A null result keeps the previous locations and tab listener as they are.
                if (data != null)
                {
                    merchantLocations = data;


                    // Set the merchants locations to the map fragment
                    if (localDealsMapFragment != null)
                    {
                        localDealsMapFragment.setMerchantLocations(merchantLocations);
                    }

                    // Set the merchants locations to the view adapter
                    if (localDealsListFragment != null)
                    {
                        localDealsListFragment.setMerchantLocations(merchantLocations);
                    }

                    // The base listener moves the pager to the chosen tab's page; this override
                    // also logs that page's fragment.
                    final TabLayout.OnTabSelectedListener listener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager)
                    {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab)
                        {
                            super.onTabSelected(tab);

                            // This calls the overridden instantiateItem below, so the page also
                            // receives the current merchantLocations again.
                            Fragment fragment = (Fragment) trackingFragmentStatePagerAdapter.instantiateItem(viewPager, tab.getPosition());

                            // Only pages that extend AbstractLoggableFragment are logged; any
                            // other page is skipped.
                            if(fragment instanceof AbstractLoggableFragment) {

                                ((AbstractLoggableFragment)fragment).logFragment();
                            }
                        }
                    };

                    // The old listener is removed so that only the newest one reacts to tab
                    // changes.
                    if (tabSelectedListener != null)
                    {
                        tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                    }
                    tabSelectedListener = listener;
                    tabLayout.addOnTabSelectedListener(listener);

                    // Log the currently selected tab on the next message loop pass
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {

                            // The tab that was already selected never fires the new listener, so
                            // it is called once by hand; posting to a Handler runs it after the
                            // current message finishes.
                            listener.onTabSelected(tabLayout.getTabAt(viewPager.getCurrentItem()));
                        }
                    });


                }
            }
        });
    }

    /**
     * A negative bottomMargin means the panel is closed, so the value in the second slot is 0
     * (open it); otherwise it is minus the height (close it). Example: height 120 and margin 0
     * give -120.
     */
    private void toggleFilterContainer()
    {
        // Determine which side to start from
        int[] startAndEndCoordinates = new int[4];

        // The cast requires the panel's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) filterContainer.getLayoutParams());

        startAndEndCoordinates[0] = 0;
        startAndEndCoordinates[1] = layoutParams.bottomMargin < 0 ? 0 : -filterContainer.getHeight();
        startAndEndCoordinates[2] = 0;
        startAndEndCoordinates[3] = 0;

        MarginAnimation animation = new MarginAnimation(filterContainer, startAndEndCoordinates[0], startAndEndCoordinates[1], startAndEndCoordinates[2], startAndEndCoordinates[3]);

        // The slide takes 300 ms.
        animation.setDuration(300);

        animation.setAnimationListener(new SimpleAnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The final margin decides the state: a negative margin hides the panel with GONE
                // and stores filtersOpen false, and any other margin stores true. The pre-draw
                // listener in onCreateView reads this flag back.
                super.onAnimationEnd(animation);

                // Determine if it was shown or not
                if (((RelativeLayout.LayoutParams) filterContainer.getLayoutParams()).bottomMargin < 0)
                {
                    // Hide the container once it is closed
                    filterContainer.setVisibility(View.GONE);

                    // Remember that it is closed
                    getInstanceValueBundle().putBoolean("filtersOpen", false);
                }
                else
                {
                    getInstanceValueBundle().putBoolean("filtersOpen", true);
                }
            }

            @Override
            public void onAnimationStart(Animation animation)
            {
                // The panel must be VISIBLE before it moves, or an opening slide would not be
                // seen.
                super.onAnimationStart(animation);

                // Set the visibility pre animation
                filterContainer.setVisibility(View.VISIBLE);
            }
        });

        filterContainer.startAnimation(animation);
    }
    //endregion

    //region FRAGMENT METHODS

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // A value is copied only when the instance value bundle lacks its key, so values already
        // there, such as a filter chosen earlier, are not overwritten by the original arguments.
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            if (!getInstanceValueBundle().containsKey("filterRadius"))
            {
                getInstanceValueBundle().putFloat("filterRadius", bundle.getFloat("filterRadius"));
            }

            if (!getInstanceValueBundle().containsKey("filterCategoryId"))
            {
                getInstanceValueBundle().putInt("filterCategoryId", bundle.getInt("filterCategoryId"));
            }

            if (!getInstanceValueBundle().containsKey("localDealsDisplayType"))
            {
                getInstanceValueBundle().putSerializable("localDealsDisplayType", bundle.getSerializable("localDealsDisplayType"));
            }
        }

        // Without this call, onCreateOptionsMenu is not invoked and the filter item does not
        // appear.
        setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
    }

    //endregion

    //region OPTIONS MENU

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.filter, menu);

        // Returning true consumes the click after the panel is toggled.
        menu.findItem(R.id.FilterMenu_Filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                toggleFilterContainer();
                return true;
            }
        });

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View fragmentView = inflater.inflate(R.layout.local_deals_view, container, false);

        viewPager = (ViewPager) fragmentView.findViewById(R.id.LocalDeals_ViewPager);

        trackingFragmentStatePagerAdapter = new TrackingFragmentStatePagerAdapter(getChildFragmentManager(), false) {

            @Override
            public Fragment getItem(int position) {

                // Any position other than 0 or 1 returns null, but getCount limits positions to
                // those two.
                BaseFragment fragment = null;

                switch (position) {

                    case 0: {

                        // The map page gets the radius only when it is created; a later filter
                        // change does not rebuild it with the new radius.
                        fragment = LocalDealsMapFragment.getInstance(getInstanceValueBundle().getFloat("filterRadius"));

                        break;
                    }
                    case 1: {

                        fragment = LocalDealsListFragment.getInstance();

                        break;
                    }
                }

                return fragment;
            }

            @Override
            public int getCount() {

                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {

                String title = "";

                switch (position) {

                    case 0: {

                        title = getString(R.string.label_nearby_map_tab);
                        break;
                    }
                    case 1: {

                        title = getString(R.string.label_nearby_list_tab);
                        break;
                    }
                }

                return title;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {

                // The super call returns the fragment for this position. Keeping the reference and
                // pushing the cached locations lets a page created after a load show the data
                // already fetched.
                Object object = super.instantiateItem(container, position);

                switch (position) {

                    case 0: {

                        localDealsMapFragment = (LocalDealsMapFragment)object;

                        localDealsMapFragment.setMerchantLocations(merchantLocations);

                        break;
                    }
                    case 1: {

                        localDealsListFragment = (LocalDealsListFragment)object;

                        localDealsListFragment.setMerchantLocations(merchantLocations);

                        break;
                    }
                }

                return object;
            }
        };

         // Set the view adapter
        viewPager.setAdapter(trackingFragmentStatePagerAdapter);
        // The stored display type picks the first page: List opens position 1, and anything else
        // opens position 0.
        viewPager.setCurrentItem(getInstanceValueBundle().getSerializable("localDealsDisplayType") == LocalDealsDisplayType.List ? 1 : 0);

        tabLayout = (TabLayout) fragmentView.findViewById(R.id.LocalDeals_TabLayoutInclude);

        // The tab titles come from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);



        // The load starts after viewPager and tabLayout are set, because its completion callback
        // uses both.
        loadLocations();

        filterContainer = fragmentView.findViewById(R.id.LocalDeals_FilterContainer);

        // A filter fragment is added only when none is already in the container, so it is never
        // added twice.
        if(getChildFragmentManager().findFragmentById(filterContainer.getId()) == null) {

            getChildFragmentManager().beginTransaction().add(filterContainer.getId(), MerchantLocationMapFilterFragment.getInstance(getInstanceValueBundle().getFloat("filterRadius"), getInstanceValueBundle().getInt("filterCategoryId"))).commit();
        }

        // Capture the filter container height pre draw so that we can hide the container
        filterContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                // The listener removes itself first so it runs only once. By this point the panel
                // has been measured, so getHeight is valid. A closed panel gets margin -height and
                // GONE, which matches the negative-margin test in toggleFilterContainer.
                filterContainer.getViewTreeObserver().removeOnPreDrawListener(this);

                // Check to see if the filter container should be hidden or visible
                if (!getInstanceValueBundle().getBoolean("filtersOpen", false))
                {
                    ((RelativeLayout.LayoutParams) filterContainer.getLayoutParams()).bottomMargin = -filterContainer.getHeight();
                    filterContainer.setVisibility(View.GONE);
                }

                // Returning true lets this draw pass go on.
                return true;
            }
        });
        return fragmentView;
    }



    @Override
    public String onDefineTitle() {

        return getString(R.string.label_local);
    }

    //endregion

    //region LOCAL DEALS MAP FILTER FRAGMENT LISTENER

    @Override
    public void onMapFilterSelectionComplete(float radiusInMiles, int categoryId)
    {
        // The new values are stored before the reload, because loadLocations reads the filter from
        // the instance value bundle.
        getInstanceValueBundle().putFloat("filterRadius", radiusInMiles);
        getInstanceValueBundle().putInt("filterCategoryId", categoryId);

        loadLocations();
    }


    //endregion

    //region LOCAL DEALS MAP FRAGMENT LISTENER

    @Override
    public void onMallChosen(String callerId, int merchantLocationId)
    {
        // Map and list choices are passed straight up to the parent listener.
        getFragmentListener().onMallChosen(callerId, merchantLocationId);
    }

    @Override
    public void onStoreChosen(int merchantId, int merchantLocationId, int specialSourceId, StoreChoosable.StoreDisplayType displayType)
    {
        getFragmentListener().onStoreChosen(merchantId, merchantLocationId, specialSourceId, displayType);
    }

    //endregion

    //region NEARBY STORES LIST FRAGMENT LISTENER
    @Override
    public void onStoreChosen(int storeId, StoreDisplayType displayType)
    {
        // This two-argument overload is also forwarded unchanged.
        getFragmentListener().onStoreChosen(storeId, displayType);
    }

    //endregion

    @Override
    public String getLoggingTitle() {
        // Returns null as the logging title and 0 as the page code, unlike the list page, which
        // reads both from resources.
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }
}
