package com.valmevia.shopathome.shopathome.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.InStoreDealChosable;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.shopathome.views.CompactMerchantLocationsViewPager;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

import java.text.DecimalFormat;

/**
 * This fragment shows a merchant's in-store deals under a map of its locations. It listens to the
 * map for marker choices and to the filter dialog for radius changes.
 */
public class StoreInStoreDealsFragment extends BaseFragment<StoreInStoreDealsFragment.InStoreDealsFragmentListener> implements
        MerchantLocationMapFilterDialogFragment.MerchantLocationMapFilterDialogFragmentListener,
        MerchantLocationMapFragment.MerchantLocationMapFragmentListener {

    private MerchantLocationMapFragment merchantLocationMapFragment;
    private int merchantId;
    private int merchantLocationId;
    private int merchantSourceId;
    private float mapRadius;
    private boolean mapEnabled;
    private MerchantData merchantData;
    private RecyclerView.Adapter recyclerViewAdapter;
    private CompactMerchantLocationsViewPager compactMerchantLocationsViewPager;
    private boolean mapClosed;
    private View.OnClickListener mapSlideOnClickListener;
    private MerchantLocation selectedMerchantLocation;

    /**
     * enables / disables the map view. also shows / hides the location details and the
     * no-locations message accordingly
     *
     * @param enabled
     *            if true, show the map view and the location details and hide the no-locations
     *            views. if false, do the opposite.
     * @param view
     *            the namesake view
     */
    private void enableMapView(boolean enabled, View view) {
        // The slide listener ignores clicks once mapEnabled is false, so this call has to run
        // before mapEnabled is updated at the end of this method. Moving that assignment earlier
        // would leave an opened map stuck open when locations disappear. Passing null is fine
        // because the listener never reads its argument.
        if (!enabled && !mapClosed) {
            // ------ DESCRIPTION ------
            // Ensure the views are all in the correct location on screen by
            // passing null (so we don't register an onclick of the view).
            mapSlideOnClickListener.onClick(null);
        }
        // The no-locations message and phone are shown exactly when the map is disabled.
        view.findViewById(R.id.InStoreDeals_NoLocations).setVisibility(enabled ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.InStoreDeals_NoLocationsPhone).setVisibility(enabled ? View.GONE : View.VISIBLE);

        // hide / show the detail views
        ViewHelper.setBulkViewVisibility(enabled ? View.VISIBLE : View.GONE, view,
                R.id.InStoreDeals_Distance,
                R.id.InStoreDeals_Address,
                R.id.InStoreDeals_CityStateZip,
                R.id.InStoreDeals_Phone,
                R.id.InStoreDeals_DirectionsButton);


        // show / hide the map view
        ViewHelper.setBulkViewVisibility(enabled ? View.VISIBLE : View.INVISIBLE, view, R.id.InStoreDeals_MapFragment);
        // A disabled map is covered by a patterned tile instead of the transparent overlay.
        view.findViewById(R.id.InStoreDeals_MapOverlay).setBackgroundResource(enabled ? android.R.color.transparent : R.drawable.background_diagonal_pattern_tile);

        // ------
        // change top margin of the detail container
        // ------
        ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.InStoreDeals_Content).getLayoutParams()).topMargin =
                enabled ? ViewHelper.getPixelsForDips(getActivity(), 50) : (int) getResources().getDimension(R.dimen.Form_ItemPadding_Medium);

        // track state
        mapEnabled = enabled;
    }

    /**
     * @param merchantId
     *            the id of the merchant
     * @param merchantSourceId
     *            the id of the merchant source
     * @return the namesake
     */
    public static StoreInStoreDealsFragment getInstance(int merchantId, int merchantLocationId, int merchantSourceId, float mapRadiusMiles) {
        // The values travel in the arguments bundle so they are restored when the fragment is
        // recreated. onCreate reads them back.
        StoreInStoreDealsFragment storeInStoreDealsFragment = new StoreInStoreDealsFragment();
        storeInStoreDealsFragment.setFragmentListenerType(InStoreDealsFragmentListener.class);
        Bundle args = new Bundle();
        args.putInt("merchantId", merchantId);
        args.putInt("merchantLocationId", merchantLocationId);
        args.putInt("merchantSourceId", merchantSourceId);
        args.putFloat("mapRadius", mapRadiusMiles);
        storeInStoreDealsFragment.setArguments(args);
        return storeInStoreDealsFragment;
    }

    @Override
    protected LoggingData getLoggingData() {
        // The base logging data is tagged with this merchant and marked as in-store.
        return super.getLoggingData().setMerchantId(merchantId).setInStore(true);
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Store_In_Store_Deals);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Store);
    }

    /**
     * creates an on click listener for the sliding details view functionality.
     */
    private void initializeMapSlideOnClickListener(final View view) {
        // ------
        // INITIALIZE THE SLIDE ON CLICK LISTENER
        // ------

        // set visibility on overlay
        ViewHelper.setBulkViewVisibility(View.VISIBLE, view, R.id.InStoreDeals_MapOverlay, R.id.InStoreDeals_Content);
        ViewHelper.setBulkViewVisibility(View.GONE, view, R.id.InStoreDeals_CompactDetailsContainer);

        // preset map closed
        mapClosed = true;

        // This listener toggles between two states. Closed means the map is covered by the overlay
        // and the content. Open means the map is interactive with only the compact pager over it.
        // It is shared by the overlay, the compact pager and enableMapView.
        mapSlideOnClickListener = new View.OnClickListener() {

            // ------ FIELDS ------
            final View contentContainerView = view.findViewById(R.id.InStoreDeals_Content);
            final View merchantHeaderView = view.findViewById(R.id.InStoreDeals_MerchantHeader);
            final ViewGroup.MarginLayoutParams merchantHeaderMarginLayoutParams = (ViewGroup.MarginLayoutParams) merchantHeaderView
                    .getLayoutParams();
            // The side margins are read once, when the listener is created. The opening animation
            // sets them to 0 while it runs and restores this value at the end.
            final int originalMerchantHeaderSideMargins = merchantHeaderMarginLayoutParams.leftMargin;

            @Override
            public void onClick(View clickedView) {

                // ignore click if map is not enabled
                if (!mapEnabled) {
                    return;
                }

                // ----
                // map service translation
                // ----

                // translation delta: map container height minus the content's top margin and the
                // compact location pager height
                int translationDelta = view.findViewById(R.id.InStoreDeals_MapContainer).getHeight() -
                        ((ViewGroup.MarginLayoutParams) contentContainerView.getLayoutParams()).topMargin - getResources().getDimensionPixelSize
                        (R.dimen.CompactMerchantLocationsViewPager_Height);

                // the slide animation
                TranslateAnimation translateAnimation;
                // A closed map slides the content down by translationDelta, and an open one slides
                // it back from translationDelta to 0. Example: container height 600px, top margin
                // 150px and pager height 120px give a delta of 330px.
                if (mapClosed) {
                    // TranslateAnimation does not keep its end position, so the content snaps back
                    // once the animation ends. That is why the end callback hides the content and
                    // the overlay instead of leaving them moved.
                    translateAnimation = new TranslateAnimation(0, 0, 0, translationDelta);
                    translateAnimation.setAnimationListener(new SimpleAnimationListener() {
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The bottom padding equals the compact pager height, so the map's
                            // focus stays above the pager that overlays its lower edge.
                            merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(0, 0, 0, getResources()
                                    .getDimensionPixelSize(R
                                            .dimen.CompactMerchantLocationsViewPager_Height));
                            merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(true, false, true);

                            // hide the overlay and content, show the compact details container
                            ViewHelper.setBulkViewVisibility(View.GONE, view, R.id.InStoreDeals_MapOverlay, R.id.InStoreDeals_Content);
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, view, R.id.InStoreDeals_CompactDetailsContainer);

                            merchantHeaderMarginLayoutParams.leftMargin = merchantHeaderMarginLayoutParams.rightMargin =
                                    originalMerchantHeaderSideMargins;
                            merchantHeaderView.requestLayout();

                            // mapClosed flips only when the opening animation ends. Until then the
                            // listener still treats the map as closed. When closing, the flag
                            // flips as soon as the animation starts.
                            mapClosed = false;
                        }

                        @Override
                        public void onAnimationStart(Animation animation) {
                            merchantHeaderMarginLayoutParams.leftMargin = merchantHeaderMarginLayoutParams.rightMargin = 0;
                            merchantHeaderView.requestLayout();
                            super.onAnimationStart(animation);
                        }
                    });
                } else {
                    // The content is made visible when the animation starts, so it is seen sliding
                    // up from the bottom rather than appearing at its final place.
                    translateAnimation = new TranslateAnimation(0, 0, translationDelta, 0);
                    translateAnimation.setAnimationListener(new SimpleAnimationListener() {
                        // ------ METHODS ------
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // adjust map padding and disable map interaction
                            merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(
                                    0,
                                    0,
                                    0,
                                    view.findViewById(R.id.InStoreDeals_MapContainer).getHeight()
                                            - ((ViewGroup.MarginLayoutParams) contentContainerView.getLayoutParams()).topMargin -
                                            ViewHelper.getPixelsForDips(getActivity(), 40));
                            merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(false, false, false);

                            // show the overlay and content, hide the compact details container
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, view, R.id.InStoreDeals_MapOverlay, R.id.InStoreDeals_Content);
                            ViewHelper.setBulkViewVisibility(View.GONE, view, R.id.InStoreDeals_CompactDetailsContainer);

                            mapClosed = true;
                        }
                    });
                }
                // initialize the rest of the animation
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setDuration(getResources().getInteger(R.integer.GlobalAnimationDuration_Medium));
                contentContainerView.startAnimation(translateAnimation);
            }
        };

        // bind the on click listener to the overlay
        view.findViewById(R.id.InStoreDeals_MapOverlay).setOnClickListener(mapSlideOnClickListener);
    }

    private void loadData() {
        MerchantProvider.getMerchantData(getActivity(), merchantId, merchantSourceId, mapRadius, new
                NetworkLoadableTypedCompletable<MerchantData>() {
                    @Override
                    public void onComplete(MerchantData data) {
                        // Progress is stopped before the active check, so the indicator started in
                        // onGoingToNetwork never keeps running after the fragment goes inactive.
                        getFragmentListener().onStopIndeterminateNonIntrusiveProgress();
                        if (!getFragmentIsActive()) {
                            return;
                        }
                        // A null result leaves the previously loaded merchantData and views
                        // unchanged.
                        if (data != null) {
                            merchantData = data;
                            // The adapter is null until onCreateView has run.
                            if (recyclerViewAdapter != null) {
                                recyclerViewAdapter.notifyDataSetChanged();
                            }
                            // getView can be null here; setViews returns early in that case.
                            setViews(getView());
                        }
                    }

                    @Override
                    public void onGoingToNetwork() {
                        getFragmentListener().onStartIndeterminateNonIntrusiveProgress();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Missing arguments default to 0 for the ids and 25 for the radius. A location id of 0
            // or less selects the first location.
            merchantId = args.getInt("merchantId", 0);
            merchantLocationId = args.getInt("merchantLocationId", 0);
            merchantSourceId = args.getInt("merchantSourceId", 0);
            mapRadius = args.getFloat("mapRadius", 25);
        }
        // This is required for onCreateOptionsMenu to be called, which adds the filter item.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.filter, menu);
        menu.findItem(R.id.FilterMenu_Filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Filtering is ignored until merchant data has loaded, but the click is still
                // consumed.
                if (merchantData != null)
                    MerchantLocationMapFilterDialogFragment.getInstance(
                            mapRadius,
                            merchantData.getMerchantId(),
                            0,
                            0,
                            true,
                            merchantData.getMerchantSourceId()).show(getChildFragmentManager(), null);
                return true;
            }
        });
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle saveInstanceState) {

        // ------------------------------------------------
        // INFLATE / GRAB THE NAMESAKE VIEW
        // ------------------------------------------------

        final View view = layoutInflater.inflate(R.layout.store_in_store_deals_view, viewGroup, false);


        // ------------------------------------------------
        // INITIALIZED CLICK HANDLERS
        // ------------------------------------------------

        // ------
        // click handler for the directions button
        // ------
        view.findViewById(R.id.InStoreDeals_DirectionsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Directions do nothing until a location has been selected.
                if (selectedMerchantLocation != null)
                    selectedMerchantLocation.getLocationAddress().navigate(getActivity());
            }
        });


        // ------------------------------------------------
        // INITIALIZED RECYCLER VIEW AND ADAPTER
        // ------------------------------------------------
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.InStoreDeals_RecyclerView);
        StandardDealViewHolder
                .setupRecyclerViewForStandardDealViewHolderUsage(recyclerView, getActivity());

        recyclerViewAdapter = new RecyclerView.Adapter() {
            public MerchantDataDeal getItem(int position) {
                // The index follows the collection's iteration order, and the array is rebuilt on
                // every call. merchantData is non-null here because getItemCount returns 0 until
                // data arrives.
                return (MerchantDataDeal) merchantData.getInStoreCoupons().toArray()[position];
            }

            @Override
            public int getItemCount() {
                return merchantData != null ? merchantData.getInStoreCoupons().size() : 0;
            }

            // Each row gets the location selected at bind time. Rows already bound keep the
            // earlier location until they are rebound.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                ((StandardDealViewHolder) viewHolder).setViewData(new StandardDealViewModel(merchantData, getItem(position), getPageCode(),
                        selectedMerchantLocation));
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                // ------ DEAL MENU OPTIONS ------
                StandardDealViewHolder.Options standardDealViewHolderOptions = new StandardDealViewHolder.Options()
                        .setShowMerchantLogo(false)
                        .setSuppressFavoriteMerchantIndicator(true)
                        .setShowCashBack(false);
                // The per-deal menu does not offer listing all deals.
                standardDealViewHolderOptions.getDealMenuOptions().setSuppressListAllDeals(true);

                return new StandardDealViewHolder(
                        parent,
                        getFragmentListener(),
                        standardDealViewHolderOptions);
            }
        };

        // ------
        // bind the recycler view
        // ------
        recyclerView.setAdapter(recyclerViewAdapter);


        // ------------------------------------------------
        // INITIALIZE THE MERCHANT LOCATION MAP FRAGMENT
        // ------------------------------------------------

        // ------ FETCH IF EXISTS ------
        merchantLocationMapFragment = (MerchantLocationMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.InStoreDeals_MapFragment);

        // ------ CREATE IF IT DOES NOT ------
        if (merchantLocationMapFragment == null) {

            // ------ INITIALIZE INSTANCE ------
            merchantLocationMapFragment = MerchantLocationMapFragment.getInstance(mapRadius);

            // ------ INITIALIZE FRAGMENT TRANSACTION ------
            getChildFragmentManager().beginTransaction().
                    add(R.id.InStoreDeals_MapFragment, merchantLocationMapFragment)
                    .commit();
        }


        // ------------------------------------------------
        // INITIALIZE THE COMPACT MERCHANT LOCATION VIEW PAGER
        // ------------------------------------------------

        // ------ GRAB THE VIEW ------
        this.compactMerchantLocationsViewPager = (CompactMerchantLocationsViewPager) view.findViewById(R.id.InStoreDeals_ViewPager);

        // ------ INITIALIZE COMPACT MERCHANT VIEW PAGER LISTENER ------
        this.compactMerchantLocationsViewPager
                .setCompactMerchantLocationsViewPagerListener(new CompactMerchantLocationsViewPager
                        .CompactMerchantLocationsViewPagerListener() {

                    // The pager drives the selection. Map focus and the detail texts follow each
                    // page change.
                    @Override
                    public void onMerchantLocationChanged(MerchantLocation merchantLocation) {

                        // set selected merchant location
                        selectedMerchantLocation = merchantLocation;

                        // initialize the map to focus on that location
                        merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocationSelected(selectedMerchantLocation);

                        // set merchant location details
                        setMerchantLocationDetails(view, selectedMerchantLocation);
                    }

                    @Override
                    public void onMerchantLocationClick() {

                        // ignore if null, though it's impossible
                        if (mapSlideOnClickListener != null) {
                            // The pager is passed only as the clicked view. The slide listener
                            // does not use it.
                            mapSlideOnClickListener.onClick(compactMerchantLocationsViewPager);
                        }
                    }
                });


        // ------------------------------------------------
        // INITIALIZE THE MAP SLIDE BEHAVIOUR
        // ------------------------------------------------
        view.findViewById(R.id.InStoreDeals_CompactDetailsContainer).setVisibility(View.INVISIBLE);
        // This must run before setViews, which first runs in onStart. enableMapView may call
        // mapSlideOnClickListener, so the listener has to exist by then. It also resets
        // CompactDetailsContainer to GONE and mapClosed to true, overriding the INVISIBLE set just
        // above.
        initializeMapSlideOnClickListener(view);


        // ------ RETURN NAMESAKE VIEW ------
        return view;
    }

    @Override
    public void onMapFilterSelectionComplete(float radius, int merchantId, int categoryId, int locationTypeId, int
            merchantSourceId) {
        // The new radius applies to the next load and to the no-stores message. The other filter
        // values are not used by this fragment.
        mapRadius = radius;
        loadData();
    }

    /**
     * The pager is moved with animation so its position matches the chosen marker.
     */
    @Override
    public void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int index) {

        // ------ SET AS SELECTED ------
        selectedMerchantLocation = merchantLocation;

        // ------ CAUSE NATURAL SLIDE... NO OVERRIDING SPEED ------
        compactMerchantLocationsViewPager.setCurrentItem(index, true);

        // ------ SET MERCHANT LOCATION DETAILS ------
        setMerchantLocationDetails(getView(), selectedMerchantLocation);
    }

    @Override
    public void onReportDialogCreated(Dialog dialog) {
        getFragmentListener().onReportDialogCreated(dialog);
    }

    @Override
    public void onReportDialogDestroyed(Dialog dialog) {
        getFragmentListener().onReportDialogDestroyed(dialog);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any already loaded data is shown right away, then a reload is requested. Data fetched
        // during an earlier start is redrawn before the network answers.
        setViews(getView());
        loadData();
    }

    /**
     * sets the merchant location details on a merchant's location change
     *
     * @param view
     *            the view holding the location details
     * @param merchantLocation
     *            the merchant location to show
     */
    private void setMerchantLocationDetails(View view, final MerchantLocation merchantLocation) {

        // ------ IGNORE IF NO VALID MERCHANT LOCATION ------
        if (merchantLocation == null || merchantLocation.getMerchantLocationId() <= 0) {
            // Locations that are missing or have an id of 0 or less leave the previously shown
            // details untouched.
            return;
        }

        // set merchant location view details
        ViewHelper.setTextViewContent(view, R.id.InStoreDeals_Distance,
                new DecimalFormat(".#mi").format(merchantLocation.getDistance()), true);
        // The distance above uses the pattern ".#mi". For example, 3.27 shows as "3.3mi", and 0.46
        // shows as ".5mi" because the pattern requires no integer digit.
        ViewHelper.setTextViewContent(view,
                R.id.InStoreDeals_Address,
                merchantLocation.getLocationAddress().toString(true, true, false, false, false),
                true);
        ViewHelper.setTextViewContent(view,
                R.id.InStoreDeals_CityStateZip,
                merchantLocation.getLocationAddress().toString(
                        false, false, true, true, true),
                true);

        // --- PROCESS PHONE NUMBER --
        // get the phone number
        String phoneNumber = merchantLocation.getLocationPhone();

        // set the number and wire up the click if we have one
        ViewHelper.setTextViewContent(view, R.id.InStoreDeals_Phone, phoneNumber, true);
        // The phone view gets a click handler only when this location has a non-blank number.
        if (!TextHelper.isNullOrWhitespace(phoneNumber)) {
            // wire up click
            view.findViewById(R.id.InStoreDeals_Phone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utilities.dialAndLogPhoneNumber(getActivity(), merchantLocation, getPageCode(), "");
                }
            });

        }
    }

    /**
     * configures the view of the namesake. if we have the data, use it!
     *
     * @param view
     *            the namesake view to configure
     */
    private void setViews(View view) {
        // Nothing is configured until both the view and the data exist. This method runs from
        // onStart and again after each successful load.
        if (view == null || merchantData == null) {
            return;
        }

        // ------------------------------------------------
        // INITIALIZE MERCHANT LOGO
        // ------------------------------------------------
        ((MerchantLogo) view.findViewById(R.id.InStoreDeals_MerchantImage)).load(merchantData.getMerchantId(), merchantData.getMerchantName(),
                merchantData.getMerchantLogoUrl());


        // ------------------------------------------------
        // SHOW APPROPRIATE USER INTERFACE BASED ON NUMBER OF COUPONS AVAILABLE
        // ------------------------------------------------
        if (merchantData.getInStoreCoupons().size() == 0) {
            // An empty coupon list swaps the list for the no-offers message.
            view.findViewById(R.id.InStoreDeals_RecyclerView).setVisibility(View.GONE);
            view.findViewById(R.id.InStoreDeals_NoOffersMessage).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.InStoreDeals_NoOffersMessage).setVisibility(View.GONE);
            view.findViewById(R.id.InStoreDeals_RecyclerView).setVisibility(View.VISIBLE);
        }


        // ------------------------------------------------
        // INITIALIZE THE PHONE NUMBER (FOR NO LOCATIONS)
        // ------------------------------------------------
        view.findViewById(R.id.InStoreDeals_NoLocationsPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utilities.dialAndLogPhoneNumber(getActivity(), merchantData, getPageCode(), "");
            }
        });

        // ------------------------------------------------
        // SET MERCHANT DATA FOR THE COMPACT LOCATION MANAGER
        // ------------------------------------------------
        this.compactMerchantLocationsViewPager.SetMerchantData(merchantData);


        // ------------------------------------------------
        // CONFIGURE VIEWS DEPENDING ON WHETHER THERE ARE ANY LOCATIONS
        // ------------------------------------------------
        if (merchantData.getLocations().size() > 0) {
            // ------ ENABLE LOCATION EXISTENCE / AVAILABILITY VIEWS  ------
            enableMapView(true, view);

            // ------ PRE PAD FOR INITIAL VIEW ------
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(
                    0,
                    0,
                    0,
                    view.findViewById(R.id.InStoreDeals_MapContainer).getHeight()
                            - ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.InStoreDeals_Content).getLayoutParams()).topMargin -
                            ViewHelper.getPixelsForDips(getActivity(), 40));

            // ------ SET MERCHANT LOCATIONS FOR THE MAP ------
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocations(merchantData.getLocations());

            // ------ GRAB THE FIRST ONE IF THE ID IS INVALID ------
            if (merchantLocationId <= 0)
                selectedMerchantLocation = (MerchantLocation) merchantData.getLocations().toArray()[0];
            else
                selectedMerchantLocation = merchantData.getLocationById(merchantLocationId);

            // ------ TELL THE MAP TO ZOOM AND FOCUS ON THAT LOCATION ------
            merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocationSelected(selectedMerchantLocation, 14);

            // ------ SET MAP DETAILS ------
            setMerchantLocationDetails(view, selectedMerchantLocation);

        } else {
            // ------ ENABLE/DISABLE VIEWS ------
            enableMapView(false, view);

            // ------ WHEN THERE ARE NO LOCATIONS AVAILABLE. SHOW THE MESSAGE ------
            TextView contentView = (TextView) view.findViewById(R.id.InStoreDeals_NoLocations);

            // --- IS LOCATION SERVICES AVAILABLE -- TAILOR MESSAGE ACCORDINGLY ---
            if (DeviceLocationProvider.isDeviceLocationAvailable(getActivity())) {

                // build the message
                StringBuilder stringBuilder = new StringBuilder();
                // The radius is truncated for display, so 7.9 miles shows as 7.
                stringBuilder.append(
                        String.format(
                                getString(R.string.label_store_in_store_no_stores_nearby),
                                (int) mapRadius));

                // check whether we have a number
                if (!TextHelper.isNullOrWhitespace(merchantData.getPhone())) {
                    // The hint about calling is appended only when the merchant has a phone number
                    // to show beneath it.
                    stringBuilder.append(getString(R.string.label_store_in_store_no_stores_phone_number));
                }

                // push the text
                contentView.setText(stringBuilder.toString());

            } else {
                // when location services are not available
                contentView.setText(getString(R.string.label_location_services_not_available));
            }

            // ------ TAILOR PHONE NUMBER INFORMATION AVAILABILITY... MAY NOT EXIST
            ViewHelper.setTextViewContent(view, R.id.InStoreDeals_NoLocationsPhone, merchantData.getPhone(), true);
        }
    }

    /**
     * the in store deals fragment listener list. does nothing but describe an expected set of
     * functions that will provide for a context that is associated with this fragment
     */
    public interface InStoreDealsFragmentListener extends
            SignInSignUpRequestable,
            InStoreDealChosable,
            StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener,
            AbstractBaseDialogFragmentListener,
            IndeterminateProgressReportable {


    }
}
