/*
 * Shows nearby merchant locations as markers on a child map with a swipeable pager of compact
 * location cards beneath it, and keeps the two in step. The radius comes in through the factory's
 * arguments and is kept across recreation through saved state. It is passed to the map fragment
 * when that fragment is created and again whenever locations are set. Swiping the pager selects
 * the matching marker, a marker chosen on the map scrolls the pager to it, and tapping the
 * selected card asks the hosting listener to open a store or a mall. setMerchantLocations only
 * takes effect after onCreateView has created both the map fragment and the pager.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.MallChosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.views.CompactMerchantLocationsViewPager;

import java.util.Collection;

/**
 * A {@link Fragment} subclass that displays a map of nearby merchant locations.
 */
public class LocalDealsMapFragment extends BaseFragment<LocalDealsMapFragment.LocalDealsMapFragmentListener>
        implements MerchantLocationMapFragment.MerchantLocationMapFragmentListener {
    /**
     * Read in onCreate from the arguments, overridden by any saved value, and sent to the map both
     * at creation and in every setMerchantLocations call.
     */
    private float                         filterRadius;
    /**
     * The location last chosen from either the pager or the map; it stays null until one is
     * chosen, and card taps are ignored while it is null.
     */
    private MerchantLocation              selectedMerchantLocation;
    private MerchantLocationMapFragment   merchantLocationMapFragment;
    private CompactMerchantLocationsViewPager compactMerchantLocationsViewPager;

    public interface LocalDealsMapFragmentListener extends MallChosable, StoreChoosable {
    }

    public LocalDealsMapFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param filterRadius Radius to keep all markers in within the specified distance unit in the search parameters.
     * @return A new instance of fragment LocalDealsMapFragment.
     */
    public static LocalDealsMapFragment getInstance(float filterRadius) {
        LocalDealsMapFragment localDealsMapFragment = new LocalDealsMapFragment();

        // Tells the base class which listener interface getFragmentListener() serves; the click
        // handler below relies on it for onStoreChosen and onMallChosen.
        localDealsMapFragment.setFragmentListenerType(LocalDealsMapFragmentListener.class);

        Bundle arguments = new Bundle();
        // Kept in the arguments bundle rather than a field so the radius survives the system
        // re-creating the fragment through the empty constructor.
        arguments.putFloat("filterRadius", filterRadius );
        localDealsMapFragment.setArguments(arguments);

        return localDealsMapFragment;
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Nearby_Map);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Nearby_Map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();

        // Initialize from the arguments.
        if (arguments != null) {
            // If the key is absent, getFloat returns 0f, so the radius is 0 when the fragment was
            // not built by getInstance.
            filterRadius = arguments.getFloat("filterRadius");
        }

        // Override from the saved instance state if possible.
        if( savedInstanceState != null ) {
            // The containsKey check keeps the argument value when the saved state has no radius,
            // instead of overwriting it with 0f.
            if (savedInstanceState.containsKey("filterRadius"))
                filterRadius = savedInstanceState.getFloat("filterRadius");
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.local_deals_map_view, container, false);

        compactMerchantLocationsViewPager = (CompactMerchantLocationsViewPager)layout.findViewById(R.id.NearbyMap_ViewPager);
        // After re-creation the child fragment manager restores the map fragment, so it is looked
        // up first; only when none exists is a new one built and added, which avoids stacking two
        // maps in the same container.
        merchantLocationMapFragment = (MerchantLocationMapFragment)this.getChildFragmentManager().findFragmentById(R.id.NearbyMap_MapFragment);
        if( merchantLocationMapFragment == null ) {
            merchantLocationMapFragment = MerchantLocationMapFragment.getInstance( filterRadius );

            // commit() is asynchronous, so the map fragment's own views may not exist yet when
            // this method returns.
            getChildFragmentManager().beginTransaction().add(R.id.NearbyMap_MapFragment, merchantLocationMapFragment).commit();
        }

        compactMerchantLocationsViewPager.setCompactMerchantLocationsViewPagerListener(new CompactMerchantLocationsViewPager.CompactMerchantLocationsViewPagerListener() {
            @Override
            public void onMerchantLocationChanged(MerchantLocation merchantLocation) {
                selectedMerchantLocation = merchantLocation;
                // Mirrors the pager's swipe onto the map so the marker highlight follows the
                // visible card.
                merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocationSelected(merchantLocation );
            }

            @Override
            public void onMerchantLocationClick() {
                // Only locations with a usable id are routed; for example, a store-type location
                // with merchantId 0 fails the first test and also fails the mall test because of
                // its type, so the tap does nothing.
                if( selectedMerchantLocation != null ) {
                    // Store and vendor locations open a store; mall and airport locations open a
                    // mall.
                    if( (selectedMerchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_STORE || selectedMerchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_VENDOR) &&
                            selectedMerchantLocation.getMerchantId() > 0 ) {
                        getFragmentListener().onStoreChosen( selectedMerchantLocation.getMerchantId(), selectedMerchantLocation.getMerchantLocationId(), selectedMerchantLocation.getSpecialSourceId(), StoreChoosable.StoreDisplayType.InStore );
                    } else if( (selectedMerchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL || selectedMerchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT) &&
                            selectedMerchantLocation.getMerchantLocationId() > 0 ) {
                        // The page code is turned into its decimal string, so the mall page
                        // receives this page's numeric code as a string argument.
                        getFragmentListener().onMallChosen("" + getPageCode(), selectedMerchantLocation.getMerchantLocationId() );
                    }
                }
            }
        });


        return layout;
    }

    @Override
    public void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int index) {
        selectedMerchantLocation = merchantLocation;
        // The index is passed through unchanged, so it must match the pager's order;
        // setMerchantLocations gives both the map and the pager the same collection.
        compactMerchantLocationsViewPager.setCurrentItem(index, true );
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Save the radius.
        outState.putFloat("filterRadius", filterRadius);

        // The radius is written before the base class saves, so onCreate can prefer it over the
        // original argument after re-creation.
        super.onSaveInstanceState(outState);
    }

    /**
     * Set the merchant locations and adjust the padding on the map to make them look good.
     * @param merchantLocations The merchant locations to show on the map and in the pager.
     */
    public void setMerchantLocations(Collection<MerchantLocation> merchantLocations ) {
        // This method does nothing if it is called with null or before onCreateView has assigned
        // both views.
        if( merchantLocations != null && merchantLocationMapFragment != null && compactMerchantLocationsViewPager != null) {
            // Bottom padding equal to the pager's height keeps markers out from under the pager
            // that overlays the map; before the first layout pass, getHeight() returns 0 and no
            // padding is added.
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(0, 0, 0, compactMerchantLocationsViewPager.getHeight() );
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setRadius(filterRadius );
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocations(merchantLocations);
            merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(true, false, true);

            // The pager takes a MerchantData, so the same locations are wrapped in a new one to
            // fill its cards.
            MerchantData merchantData = new MerchantData();
            merchantData.setLocations(merchantLocations);

            compactMerchantLocationsViewPager.SetMerchantData(merchantData);
        }
    }
}
