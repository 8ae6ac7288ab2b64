/*
 * Shows one in-store deal for a merchant, along with a map and a swipeable pager of that
 * merchant's locations. onCreate reads the arguments set by getInstance. After that, onStart, a
 * sign-in change, a saved-state toggle and a new filter radius each call loadData, which fetches
 * merchant data asynchronously and passes it to setViews. setViews picks the selected location and
 * the matching coupon, then fills the header, location details, save button and no-locations
 * message, and turns the map on or off through enableMapView. selectedMerchantLocation, the pager
 * and the map markers are kept in step. A slide listener built in onCreateView animates the
 * content panel down to reveal the map and back, tracked by mapEnabled and mapClosed.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpCompletionListener;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.MerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.objects.SignInSignUpOptions;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.datalayer.providers.MerchantProvider;
import com.valmevia.shopathome.datalayer.providers.SavedItemsProvider;
import com.valmevia.shopathome.datalayer.providers.ShareProvider;
import com.valmevia.shopathome.helpers.helpers.StatusHelper;
import com.valmevia.shopathome.helpers.helpers.TextHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.helpers.objects.ValueBox;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.utilities.Utilities;
import com.valmevia.shopathome.shopathome.views.CompactMerchantLocationsViewPager;
import com.valmevia.shopathome.utilities.animations.SimpleAnimationListener;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;
import com.valmevia.shopathome.utilities.interfaces.Authenticatable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;
import com.valmevia.shopathome.utilities.views.MerchantLogo;
import com.google.android.gms.maps.GoogleMap;

import java.text.DecimalFormat;

public class InStoreDealDetailFragment extends BaseFragment<InStoreDealDetailFragment.InStoreDealDetailFragmentListener> implements MerchantLocationMapFilterDialogFragment.MerchantLocationMapFilterDialogFragmentListener, MerchantLocationMapFragment.MerchantLocationMapFragmentListener, Authenticatable
{
    

    /**
     * Stores the numeric inputs in the arguments Bundle so they survive fragment recreation;
     * onCreate reads them back under the same string keys, so the keys must match on both sides.
     * The referrer and listener type go through BaseFragment setters instead of the Bundle. A
     * merchantLocationId of zero or less makes setViews pick the first loaded location.
     */
    public static InStoreDealDetailFragment getInstance(String _referrer, int _inStoreCouponId, int _merchantId, int _merchantSourceId, float _mapRadius, int _merchantLocationId)
    {
        InStoreDealDetailFragment f_return = new InStoreDealDetailFragment();
        f_return.setReferrer(_referrer);
        f_return.setFragmentListenerType(InStoreDealDetailFragmentListener.class);

        Bundle f_args = new Bundle();
        f_args.putInt("inStoreCouponId", _inStoreCouponId);
        f_args.putInt("merchantId", _merchantId);
        f_args.putFloat("mapRadius", _mapRadius);
        f_args.putInt("merchantLocationId", _merchantLocationId);
        f_args.putInt("merchantSourceId", _merchantSourceId);
        f_return.setArguments(f_args);

        return f_return;
    }

    /**
     * The coupon to show; setViews compares it with the id of each of the merchant's in-store
     * coupons. The Use button also sends it to the host directly, without waiting for a load.
     */
    private int inStoreCouponId;
    private int merchantId;
    private int merchantSourceId;
    /**
     * Radius sent to the merchant query, the map fragment and the filter dialog; it is replaced by
     * the filter result and shown truncated to an int in the no-stores message. Defaults to 25
     * when the argument is missing.
     */
    private float mapRadius;
    /**
     * Location requested by the caller; setViews looks it up by id when it is positive and uses
     * the first location otherwise.
     */
    private int merchantLocationId;
    /**
     * Location currently shown in the details area. It is written by setViews, by pager swipes and
     * by marker taps, and stays null until data with locations has loaded, which the See all and
     * Directions buttons check.
     */
    private MerchantLocation selectedMerchantLocation;
    /**
     * Boxed so the anonymous listeners can reach the matched coupon through a final field.
     * setViews sets it only when a coupon id matches, and nothing in this class clears it.
     */
    private final ValueBox<MerchantDataDeal> selectedInStoreDeal = new ValueBox<>();
    /**
     * Result of the latest loadData call; null before the first load completes or when the
     * provider returns null, and setViews returns early in that case.
     */
    private MerchantData merchantData;

    // Layout elements

    private View.OnClickListener mapSlideOnClickListener;
    /**
     * Child map fragment; found again in the child fragment manager after recreation, or added
     * fresh by onCreateView.
     */
    private MerchantLocationMapFragment merchantLocationMapFragment;
    private CompactMerchantLocationsViewPager compactMerchantLocationsViewPager;

    // Map
    private boolean mapEnabled;
    /**
     * True while the content panel covers the map. It starts true, is set false when the open
     * animation ends, and is set true when the close animation starts. The field above it,
     * mapEnabled, is written only by enableMapView, and the slide listener ignores clicks while it
     * is false.
     */
    private boolean mapClosed;

    /**
     * Implemented by the host. It joins sign-in requests, store navigation, dialog reporting,
     * progress display and title display with one extra callback fired by the Use button, which
     * receives the page code as a string.
     */
    public interface InStoreDealDetailFragmentListener
            extends SignInSignUpRequestable, StoreChoosable, AbstractBaseDialogFragmentListener, IndeterminateProgressReportable, TitleDisplayable
    {
        void onInStoreDealViewed(String _pageCode, int _inStoreCouponId, int _merchantId, int _merchantSourceId);
    }

    /**
     * Adds merchant and coupon fields to the base logging data; the coupon type becomes a String
     * by concatenation with "". It reads merchantData and the boxed deal, so it relies on a load
     * having finished and a coupon having matched, which is the only point where setViews calls
     * logFragment.
     */
    @Override
    public LoggingData getLoggingData()
    {
        return super.getLoggingData()
                .setMerchantId(this.merchantData.getMerchantId())
                .setCouponType(this.selectedInStoreDeal.getValue().getCouponType() + "")
                .setCouponId(this.selectedInStoreDeal.getValue().getCouponId())
                .setInStore(true)
        ;
    }

    @Override
    public String getLoggingTitle()
    {
        return this.getString(R.string.PageName_In_Store_Deal_Detail);
    }

    /**
     * Page code read from resources; it is also sent, as a string, with the Use button callback
     * and the save-button touch action.
     */
    @Override
    public int getPageCode()
    {
        return this.getResources().getInteger(R.integer.PageCode_InStoreCouponDetail);
    }

    /**
     * Fills the fields from the arguments; missing keys fall back to 0, or to 25 for the radius.
     * setHasOptionsMenu is needed so that onCreateOptionsMenu runs and adds the filter action.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Get state
        Bundle f_args = this.getArguments();
        if (f_args != null)
        {
            this.inStoreCouponId = f_args.getInt("inStoreCouponId", 0);
            this.merchantId = f_args.getInt("merchantId", 0);
            this.mapRadius = f_args.getFloat("mapRadius", 25);
            this.merchantLocationId = f_args.getInt("merchantLocationId", 0);
            this.merchantSourceId = f_args.getInt("merchantSourceId", 0);
        }

        this.setHasOptionsMenu(true);
    }

    /**
     * The filter item opens the map filter dialog through the child fragment manager, seeded with
     * the current radius, merchant and source. This fragment implements the dialog's listener
     * interface, and its onMapFilterSelectionComplete reloads using the chosen radius.
     */
    @Override
    public void onCreateOptionsMenu(Menu _menu, MenuInflater _inflater)
    {
        // Inflate the menu items for use in the action bar
        _inflater.inflate(R.menu.filter, _menu);

        // Add actions
        _menu.findItem(R.id.FilterMenu_Filter).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem)
            {
                MerchantLocationMapFilterDialogFragment.getInstance(InStoreDealDetailFragment.this.mapRadius, InStoreDealDetailFragment.this.merchantId, 0, 0, true, merchantSourceId).show(getChildFragmentManager(), null);

                return true;
            }
        });

        super.onCreateOptionsMenu(_menu, _inflater);
    }

    /**
     * Wires the buttons, attaches or reuses the map child fragment, hooks up the pager and builds
     * the slide listener. No merchant data is bound here; that waits for the loadData call made in
     * onStart.
     */
    @Override
    public View onCreateView(LayoutInflater _inflater, ViewGroup _container, Bundle savedInstanceState)
    {
        // Inflate view
        final View f_view = _inflater.inflate(R.layout.in_store_deal_detail_view, _container, false);

        // Let the user view the in-store coupon
        f_view.findViewById(R.id.InStoreDealDetail_UseButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View _v)
            {
                // Sends the ids taken from the arguments, not the loaded deal, so the button works
                // even before any data arrives.
                getFragmentListener().onInStoreDealViewed("" + InStoreDealDetailFragment.this.getPageCode(), InStoreDealDetailFragment.this.inStoreCouponId, InStoreDealDetailFragment.this.merchantId, InStoreDealDetailFragment.this.merchantSourceId);
            }
        });
        f_view.findViewById(R.id.InStoreDealDetail_SeeAllButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // With no location selected yet, 0 is sent as the location id, so the host gets
                // only the merchant.
                if (InStoreDealDetailFragment.this.selectedMerchantLocation == null)
                {
                    InStoreDealDetailFragment.this.getFragmentListener().onStoreChosen(InStoreDealDetailFragment.this.merchantId, 0, merchantSourceId, StoreChoosable.StoreDisplayType.InStore_ClearBackStack);
                }
                else
                {
                    InStoreDealDetailFragment.this.getFragmentListener().onStoreChosen(InStoreDealDetailFragment.this.merchantId, InStoreDealDetailFragment.this.selectedMerchantLocation.getMerchantLocationId(), merchantSourceId, StoreChoosable.StoreDisplayType.InStore_ClearBackStack);
                }
            }
        });
        // Does nothing without a selected location. This button is visible only after enableMapView(true),
        // which setViews calls only when the merchant has locations.
        f_view.findViewById(R.id.InStoreDealDetail_DirectionsButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (InStoreDealDetailFragment.this.selectedMerchantLocation == null) return;

                // Navigate using an intent
                InStoreDealDetailFragment.this.selectedMerchantLocation.getLocationAddress().navigate(InStoreDealDetailFragment.this.getActivity());
            }
        });
        ((LinearLayout) f_view.findViewById(R.id.InStoreDealDetail_ShareButton)).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reads merchantData and the boxed deal, which hold values only after a successful
                // load and a matching coupon.
                ShareProvider.shareAbstractDeal(InStoreDealDetailFragment.this.getActivity(), InStoreDealDetailFragment.this.merchantData.getMerchantName(), InStoreDealDetailFragment.this.getString(R.string.app_name), InStoreDealDetailFragment.this.getString(R.string.url_share_app), InStoreDealDetailFragment.this.getString(R.string.label_share_dialog_title), selectedInStoreDeal.getValue());
            }
        });

        // Map
        this.merchantLocationMapFragment = (MerchantLocationMapFragment)this.getChildFragmentManager().findFragmentById(R.id.InStoreDealDetail_MapFragment);
        // After recreation the child manager already holds the map fragment, so a new one is added
        // only when none is found; otherwise a second map would be placed in the same container.
        if (this.merchantLocationMapFragment == null)
        {
            // Insert map fragment
            this.merchantLocationMapFragment = MerchantLocationMapFragment.getInstance(this.mapRadius);
            this.getChildFragmentManager().beginTransaction()
                    .add(R.id.InStoreDealDetail_MapFragment, this.merchantLocationMapFragment)
                    .commit();
        }

        // View pager
        this.compactMerchantLocationsViewPager = (CompactMerchantLocationsViewPager)f_view.findViewById(R.id.InStoreDealDetail_ViewPager);
        // A swipe updates the selected field, the highlighted map marker and the detail text
        // together. A tap on a page toggles the map in the same way as a tap on the overlay.
        this.compactMerchantLocationsViewPager.setCompactMerchantLocationsViewPagerListener(new CompactMerchantLocationsViewPager.CompactMerchantLocationsViewPagerListener()
        {
            @Override
            public void onMerchantLocationChanged(MerchantLocation _merchantLocation)
            {
                InStoreDealDetailFragment.this.selectedMerchantLocation = _merchantLocation;
                InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocationSelected(_merchantLocation);
                setMerchantLocationDetails(f_view, InStoreDealDetailFragment.this.selectedMerchantLocation);
            }

            @Override
            public void onMerchantLocationClick()
            {
                // The null check covers calls made before initializeMapSlideOnClickListener has
                // assigned the listener.
                if (InStoreDealDetailFragment.this.mapSlideOnClickListener != null)
                    InStoreDealDetailFragment.this.mapSlideOnClickListener.onClick(InStoreDealDetailFragment.this.compactMerchantLocationsViewPager);
            }
        });

        // Set visibility of compact details
        f_view.findViewById(R.id.InStoreDealDetail_CompactDetailsContainer).setVisibility(View.INVISIBLE);

        // Map click listener
        initializeMapSlideOnClickListener(f_view);

        return f_view;
    }

    /**
     * Reloads every time the fragment starts, so returning to it refreshes both the merchant data
     * and the saved state.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        loadData(this.getView());
    }
    
    /**
     * After clearing the logged flag, the reload runs setViews again, which can then log the deal
     * under the new sign-in state.
     */
    @Override
    public void onAuthenticationChanged(boolean _isAuthenticated)
    {
        // Allow this to be logged for the new auth status
        this.setFragmentHasBeenLogged(false);

        loadData(this.getView());
    }

    /**
     * Only the radius is used; the merchant, category, location type and source in the result are
     * ignored, because this screen stays on one merchant.
     */
    @Override
    public void onMapFilterSelectionComplete(float _radius, int _merchantId, int _categoryId, int _locationTypeId, int _merchantSourceId)
    {
        this.mapRadius = _radius;
        this.loadData(this.getView());
    }

    /**
     * The view is captured when the call is made; if getView returned null, setViews later returns
     * without doing anything. Progress starts only when the provider reports a network trip, and
     * it is stopped on every completion.
     */
    private void loadData(final View _view)
    {
        MerchantProvider.getMerchantData(InStoreDealDetailFragment.this.getActivity(), InStoreDealDetailFragment.this.merchantId, InStoreDealDetailFragment.this.merchantSourceId, InStoreDealDetailFragment.this.mapRadius, new NetworkLoadableTypedCompletable<MerchantData>()
        {
            @Override
            public void onComplete(MerchantData _data)
            {
                // Stopped before the active check so the host's indicator does not keep running
                // after this fragment has gone away.
                InStoreDealDetailFragment.this.getFragmentListener().onStopIndeterminateProgress();

                // Validate fragment
                if (!InStoreDealDetailFragment.this.getFragmentIsActive()) return;

                // Set data internally
                InStoreDealDetailFragment.this.merchantData = _data;

                // A null result sets an empty title; setViews then returns early and leaves the
                // old view content in place.
                InStoreDealDetailFragment.this.getFragmentListener().onDisplayTitle(merchantData != null ? merchantData.getMerchantName() : "");

                // Set view content
                setViews(_view);
            }

            @Override
            public void onGoingToNetwork()
            {
                InStoreDealDetailFragment.this.getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    /**
     * A marker tap stores the location and smooth-scrolls the pager to the marker's position, so
     * the pager shows the same store as the map.
     */
    @Override
    public void onMerchantLocationMarkerChosen(MerchantLocation _merchantLocation, int _position)
    {
        // Save selected location
        InStoreDealDetailFragment.this.selectedMerchantLocation = _merchantLocation;

        InStoreDealDetailFragment.this.compactMerchantLocationsViewPager.setCurrentItem(_position, true);
    }

    /**
     * Dialog lifecycle events from the child dialog are passed straight on to the host.
     */
    @Override
    public void onReportDialogCreated(Dialog dialog)
    {
        this.getFragmentListener().onReportDialogCreated(dialog);
    }

    @Override
    public void onReportDialogDestroyed(Dialog dialog)
    {
        this.getFragmentListener().onReportDialogDestroyed(dialog);
    }

    /**
     * Binds the loaded merchant data to the view, in this order: header and buttons, the pager,
     * then either the map with location details or the no-locations message, then coupon matching,
     * the save button and logging. It returns early when there is no view yet or no data.
     */
    private void setViews(View _view)
    {
        if (_view == null || this.merchantData == null) return;

        // Set headers
        ((MerchantLogo)_view.findViewById(R.id.InStoreDealDetail_MerchantImage)).load(this.merchantData.getMerchantId(), this.merchantData.getMerchantName(), this.merchantData.getMerchantLogoUrl());
        ((Button)_view.findViewById(R.id.InStoreDealDetail_UseButton)).setText(getString(this.merchantData.getIsPicky() ? R.string.label_store_in_store_deal_detail_use_offer : R.string.label_store_in_store_deal_detail_use_coupon));
        ((Button)_view.findViewById(R.id.InStoreDealDetail_SeeAllButton)).setText(getString(this.merchantData.getIsPicky() ? R.string.label_store_in_store_deal_detail_see_all_offers : R.string.label_store_in_store_deal_detail_see_all_coupons));
        // In the no-locations state, tapping the phone view dials the merchant-level number, not a
        // location's number.
        _view.findViewById(R.id.InStoreDealDetail_NoLocationsPhone).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Utilities.dialAndLogPhoneNumber(InStoreDealDetailFragment.this.getActivity(), merchantData, getPageCode(), getReferrer());
            }
        });

        // View pager
        this.compactMerchantLocationsViewPager.SetMerchantData(this.merchantData);

        // There are locations to display
        if (this.merchantData.getLocations().size() > 0)
        {
            // Use at least 1 location, even if it isn't specified
            this.enableMapView(true, _view);

            // Set location
            if (this.merchantLocationId <= 0)
            {
                // Use the first location
                this.selectedMerchantLocation = (MerchantLocation)this.merchantData.getLocations().toArray()[0];
            }
            else
            {
                // Use the specified location
                this.selectedMerchantLocation = this.merchantData.getLocationById(this.merchantLocationId);
            }

            // Setup map
            this.merchantLocationMapFragment.getMerchantLocationMapDelegate().addOnMapLoadedCallback(new MerchantLocationMapDelegate.OnMapLoadedCallback()
            {
                // Runs once the map is ready, reading the selected location at that moment. The
                // bottom padding is the map container height minus the content's top margin minus
                // 40dp. For example, a 600px container, a 150px margin and 120px for 40dp give
                // 330px, which keeps the marker in the strip not covered by content. The selected
                // location is shown at zoom 14.
                @Override
                public void onMapLoaded(GoogleMap _googleMap)
                {
                    // Add padding to the maps view to display the correct region
                    InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(0, 0, 0, _view.findViewById(R.id.InStoreDealDetail_MapContainer).getHeight() - ((ViewGroup.MarginLayoutParams) _view.findViewById(R.id.InStoreDealDetail_Content).getLayoutParams()).topMargin - ViewHelper.getPixelsForDips(getActivity(), 40));

                    // Set the locations to display on the map
                    InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocations(InStoreDealDetailFragment.this.merchantData.getLocations());

                    // Set the map to display the selected location
                    InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocationSelected(InStoreDealDetailFragment.this.selectedMerchantLocation, 14f);
                }
            });

            // Set details for location
            this.setMerchantLocationDetails(_view, this.selectedMerchantLocation);
        }
        else
        {
            // Set the map view to display a message if locations were not loaded
            this.enableMapView(false, _view);

            // Display message about not having any stores nearby
            TextView f_noLocationsView = (TextView)_view.findViewById(R.id.InStoreDealDetail_NoLocations);
            // The radius-based message is shown only when device location is available; otherwise
            // a generic location-services message replaces it.
            if (DeviceLocationProvider.isDeviceLocationAvailable(this.getActivity()))
            {
                // Dynamic messaging
                StringBuilder f_sb = new StringBuilder();
                // The radius is cast to int before formatting, so 12.9 shows as 12.
                f_sb.append(String.format(this.getString(R.string.label_store_in_store_no_stores_nearby), (int)this.mapRadius));

                // Mention the phone number when the merchant has one
                if (TextHelper.isNullOrWhitespace(this.merchantData.getPhone()) == false)
                    f_sb.append(this.getString(R.string.label_store_in_store_no_stores_phone_number));

                f_noLocationsView.setText(f_sb.toString());
            }
            else
            {
                // Forced message
                f_noLocationsView.setText(this.getString(R.string.label_location_services_not_available));
            }

            // Set the phone number to display
            ViewHelper.setTextViewContent(_view, R.id.InStoreDealDetail_NoLocationsPhone, this.merchantData.getPhone(), true);
        }

        // Set the current deal internally
        for (MerchantDataDeal f_inStoreCoupon : this.merchantData.getInStoreCoupons())
        {
            // The first coupon whose id matches wins, and the loop breaks; when none matches, the
            // box keeps whatever value it already had.
            if (f_inStoreCoupon.getCouponId() != this.inStoreCouponId) continue;

            // Save deal
            this.selectedInStoreDeal.setValue(f_inStoreCoupon);

            // Break to use deal
            break;
        }

        // Set deal
        if (this.selectedInStoreDeal.hasValue())
        {
            // Set data for display
            ((TextView)_view.findViewById(R.id.InStoreDealDetail_SavingsAmount)).setText(TextHelper.isNullOrWhitespace(this.selectedInStoreDeal.getValue().getFormattedSavingsAmount()) ? this.getString(R.string.label_home_default_savings_amount) : this.selectedInStoreDeal.getValue().getFormattedSavingsAmount() + " " + this.getString(R.string.label_home_savings_amount_append));
            ((TextView)_view.findViewById(R.id.InStoreDealDetail_Title)).setText(this.selectedInStoreDeal.getValue().getTitle());

            // Save and show icon for the deal
            if (this.merchantData.getMerchantType() == MerchantData.MerchantType.ShopAtHome)
            {
                // Set content description tool tip toast
                StatusHelper.setLongClickContentDescriptionToast(this.getActivity(), _view.findViewById(R.id.MergeSaveItem_TouchTarget), true);

                // The saved-state lookup is asynchronous, so its callback checks that the fragment
                // is still active before touching views. The touch action is given the current
                // state; once a toggle finishes, it stops progress and reloads everything, which
                // queries the saved state again and rebinds this button.
                SavedItemsProvider.getItemIsSaved(this.selectedInStoreDeal.getValue(), this.getActivity(), new TypedCompletable<Boolean>()
                {
                    @Override
                    public void onComplete(final Boolean _isSaved)
                    {
                        // Make sure the fragment is active
                        if (!InStoreDealDetailFragment.this.getFragmentIsActive()) return;

                        // Set the button on the UI
                        SavedItemsProvider.setCommonSaveButtonLookAndFeel(InStoreDealDetailFragment.this.getActivity(), (ImageView)_view.findViewById(R.id.MergeSaveItem_ImageView), _isSaved);

                        // Set touch action
                        SavedItemsProvider.setCommonDealSaveButtonTouchAction(InStoreDealDetailFragment.this.getActivity(), "" + InStoreDealDetailFragment.this.getPageCode(), _view.findViewById(R.id.MergeSaveItem_TouchTarget), (ImageView) _view.findViewById(R.id.MergeSaveItem_ImageView), InStoreDealDetailFragment.this.merchantId, InStoreDealDetailFragment.this.selectedInStoreDeal.getValue().getCouponType(), InStoreDealDetailFragment.this.selectedInStoreDeal.getValue().getCouponId(), _isSaved, true, new SavedItemsProvider.CommonDealSaveButtonTouchActionListener()
                        {
                            @Override
                            public void onComplete(Boolean _isSaved)
                            {
                                // Stop the progress indicator
                                InStoreDealDetailFragment.this.getFragmentListener().onStopIndeterminateProgress();

                                // Make sure the fragment is active
                                if (!InStoreDealDetailFragment.this.getFragmentIsActive()) return;

                                // Reload the data
                                InStoreDealDetailFragment.this.loadData(InStoreDealDetailFragment.this.getView());
                            }

                            @Override
                            public void onRequestShowSignInSignUp(SignInSignUpOptions _options, SignInSignUpCompletionListener _listener)
                            {
                                InStoreDealDetailFragment.this.getFragmentListener().onRequestShowSignInSignUp(_options, _listener);
                            }
                        });
                    }
                });
                // Shown right away, while its look and touch action arrive later, when the
                // saved-state lookup returns.
                _view.findViewById(R.id.InStoreDealDetail_MergeSaveItem).setVisibility(View.VISIBLE);
            }
            else
            {
                // Hide the save button
                _view.findViewById(R.id.InStoreDealDetail_MergeSaveItem).setVisibility(View.GONE);
            }

            // Log on deal chosen
            this.logFragment();
        }
    }

    /**
     * Fills the distance, address and phone for one location, skipping null locations and ids of
     * zero or less. The distance pattern drops the leading zero and keeps one decimal digit, so
     * 3.46 becomes "3.5mi" and 0.4 becomes ".4mi".
     */
    private void setMerchantLocationDetails(View _view, final MerchantLocation _merchantLocation)
    {
        // Make sure there is a location to use
        if (_merchantLocation == null || _merchantLocation.getMerchantLocationId() <= 0) return;

        // Set details
        ViewHelper.setTextViewContent(_view, R.id.InStoreDealDetail_Distance, new DecimalFormat(".#mi").format(_merchantLocation.getDistance()), true);
        // The two toString calls pass complementary flag sets to the same address, filling the
        // Address and CityStateZip views separately.
        ViewHelper.setTextViewContent(_view, R.id.InStoreDealDetail_Address, _merchantLocation.getLocationAddress().toString(true, true, false, false, false), true);
        ViewHelper.setTextViewContent(_view, R.id.InStoreDealDetail_CityStateZip, _merchantLocation.getLocationAddress().toString(false, false, true, true, true), true);
        String f_phone = _merchantLocation.getLocationPhone();
        ViewHelper.setTextViewContent(_view, R.id.InStoreDealDetail_Phone, f_phone, true);

        // Set phone number
        if (TextHelper.isNullOrWhitespace(f_phone) == false)
        {
            // The dial listener is attached only when the location has a non-blank phone number,
            // and it dials and logs using the location, not the merchant.
            _view.findViewById(R.id.InStoreDealDetail_Phone).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View _view)
                {
                    Utilities.dialAndLogPhoneNumber(InStoreDealDetailFragment.this.getActivity(), _merchantLocation, getPageCode(), getReferrer());
                }
            });
        }
    }

    /**
     * Starts with the map closed and the content covering it, then builds one listener that
     * toggles between the two states. The listener is shared by the map overlay and the pager's
     * tap callback, and enableMapView calls it to close the map.
     */
    private void initializeMapSlideOnClickListener(final View _view)
    {
        // Set initial visibility
        ViewHelper.setBulkViewVisibility(View.VISIBLE, _view, new int[]{R.id.InStoreDealDetail_MapOverlay, R.id.InStoreDealDetail_Content});
        ViewHelper.setBulkViewVisibility(View.GONE, _view, new int[]{R.id.InStoreDealDetail_CompactDetailsContainer});
        this.mapClosed = true;

        // Set click listener for hiding/showing the map
        this.mapSlideOnClickListener = new View.OnClickListener()
        {
            // These views and layout params are looked up once, when the listener is built, and
            // reused for every toggle.
            private final View contentContainerView = _view.findViewById(R.id.InStoreDealDetail_Content);
            private final View merchantHeaderView = _view.findViewById(R.id.InStoreDealDetail_DealContainer);
            private final ViewGroup.MarginLayoutParams merchantHeaderMarginLayoutParams = (ViewGroup.MarginLayoutParams)this.merchantHeaderView.getLayoutParams();
            // The header's original left margin is saved before any change so it can later be
            // restored to both sides after the open animation sets them to zero.
            private final int originalMerchantHeaderSideMargins = this.merchantHeaderMarginLayoutParams.leftMargin;

            // Ignored while the map is disabled. The slide distance is the map container height
            // minus the content's top margin minus the pager height; for example, 600 - 150 - 240
            // = 210px, which leaves the content just above where the pager sits.
            @Override
            public void onClick(View _v)
            {
                // Return if the map isn't in the correct state to do this animation
                if (!InStoreDealDetailFragment.this.mapEnabled) return;

                // Generate the animation to use based on the current state
                TranslateAnimation f_animation;

                // Calculate the position above the compact details pager
                final int f_offset = _view.findViewById(R.id.InStoreDealDetail_MapContainer).getHeight() - ((ViewGroup.MarginLayoutParams)this.contentContainerView.getLayoutParams()).topMargin - getResources().getDimensionPixelSize(R.dimen.CompactMerchantLocationsViewPager_Height);

                // Create animation
                if (InStoreDealDetailFragment.this.mapClosed)
                {
                    // Slide the content down to reveal the map
                    f_animation = new TranslateAnimation(0, 0, 0, f_offset);
                    // Opening: at the start the header's side margins are removed. At the end the
                    // map padding is reduced to the pager height, map gestures are enabled, the
                    // content is hidden and the pager is shown, the margins are restored, and the
                    // options menu is refreshed. The content is hidden at the end because the
                    // animation does not keep its final position.
                    f_animation.setAnimationListener(new SimpleAnimationListener()
                    {
                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            // Set padding so the map still shows the marker above the compact details pager
                            InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.CompactMerchantLocationsViewPager_Height));

                            // Enable map interactions while the map is open
                            InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(true, false, true);

                            // Set the visibility of content
                            ViewHelper.setBulkViewVisibility(View.GONE, _view, new int[]{R.id.InStoreDealDetail_MapOverlay, R.id.InStoreDealDetail_Content});
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, _view, new int[]{R.id.InStoreDealDetail_CompactDetailsContainer});

                            this.restoreFullPaddingOnMerchantHeader();

                            // Set the state
                            InStoreDealDetailFragment.this.mapClosed = false;

                            // Refresh the options menu
                            InStoreDealDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                        }

                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            this.removeSideMarginsOnMerchantHeader();

                            super.onAnimationStart(animation);
                        }

                        private void removeSideMarginsOnMerchantHeader()
                        {
                            // Remove the spacing on the header so the view can touch the compact location pager
                            merchantHeaderMarginLayoutParams.leftMargin = merchantHeaderMarginLayoutParams.rightMargin = 0;
                            merchantHeaderView.requestLayout();
                        }

                        private void restoreFullPaddingOnMerchantHeader()
                        {
                            // Restore the spacing around the merchant header
                            merchantHeaderMarginLayoutParams.leftMargin = merchantHeaderMarginLayoutParams.rightMargin = originalMerchantHeaderSideMargins;
                            merchantHeaderView.requestLayout();
                        }
                    });
                }
                else
                {
                    // Slide the content back up over the map
                    f_animation = new TranslateAnimation(0, 0, f_offset, 0);
                    // Closing: everything is switched at the start. The padding goes back to the
                    // covered-map value, gestures are disabled and the content becomes visible, so
                    // the animation can show it sliding up from the offset into place.
                    f_animation.setAnimationListener(new SimpleAnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            // Set padding so the map still shows the markers above the content
                            InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().setPadding(0, 0, 0, _view.findViewById(R.id.InStoreDealDetail_MapContainer).getHeight() - ((ViewGroup.MarginLayoutParams)contentContainerView.getLayoutParams()).topMargin - ViewHelper.getPixelsForDips(InStoreDealDetailFragment.this.getActivity(), 40));

                            // Disable map interactions while the map is closed
                            InStoreDealDetailFragment.this.merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(false, false, false);

                            // Set the visibility of content
                            ViewHelper.setBulkViewVisibility(View.VISIBLE, _view, new int[]{R.id.InStoreDealDetail_MapOverlay, R.id.InStoreDealDetail_Content});
                            ViewHelper.setBulkViewVisibility(View.GONE, _view, new int[]{R.id.InStoreDealDetail_CompactDetailsContainer});

                            // Set the state
                            InStoreDealDetailFragment.this.mapClosed = true;

                            // Refresh the options menu
                            InStoreDealDetailFragment.this.getActivity().supportInvalidateOptionsMenu();
                        }
                    });
                }

                // Set properties
                f_animation.setInterpolator(new DecelerateInterpolator());
                // A decelerating curve with the app's shared medium duration, applied to the
                // content panel only; the map stays fixed underneath.
                f_animation.setDuration(getResources().getInteger(R.integer.GlobalAnimationDuration_Medium));

                // Run the animation on the content
                this.contentContainerView.startAnimation(f_animation);
            }
        };

        // Set click listener on map overlay so tapping on it will show the map
        _view.findViewById(R.id.InStoreDealDetail_MapOverlay).setOnClickListener(this.mapSlideOnClickListener);
    }

    /**
     * Switches between the map layout and the no-locations layout by changing visibility,
     * backgrounds and the content's top margin: 50dp with a map, or the medium form padding
     * without one. The close call must come before mapEnabled is set false, since the slide
     * listener returns early once mapEnabled is false; it passes a null view because the listener
     * does not use its argument.
     */
    private void enableMapView(boolean _enabled, View _view)
    {
        // Close the map if it is open
        if (!_enabled && !this.mapClosed)
            this.mapSlideOnClickListener.onClick(null);

        // Set visibility of content when the map is disabled
        _view.findViewById(R.id.InStoreDealDetail_NoLocations).setVisibility(_enabled ? View.GONE : View.VISIBLE);
        _view.findViewById(R.id.InStoreDealDetail_NoLocationsPhone).setVisibility(_enabled ? View.GONE : View.VISIBLE);

        // Set visibility of content when the map is enabled
        ViewHelper.setBulkViewVisibility(_enabled ? View.VISIBLE : View.GONE, _view, new int[]{R.id.InStoreDealDetail_Distance, R.id.InStoreDealDetail_Address, R.id.InStoreDealDetail_CityStateZip, R.id.InStoreDealDetail_Phone, R.id.InStoreDealDetail_DirectionsButton, R.id.InStoreDealDetail_ButtonContainerShadow});

        // Set the visibility of views and the margins on the top detail container
        ViewHelper.setBulkViewVisibility(_enabled ? View.VISIBLE : View.INVISIBLE, _view, new int[]{R.id.InStoreDealDetail_MapFragment});
        _view.findViewById(R.id.InStoreDealDetail_MapOverlay).setBackgroundResource(_enabled ? android.R.color.transparent : R.drawable.background_diagonal_pattern_tile);
        _view.findViewById(R.id.InStoreDealDetail_ButtonContainer).setBackgroundResource(!_enabled ? android.R.color.transparent : R.drawable.background_diagonal_pattern_tile);
        ((ViewGroup.MarginLayoutParams) _view.findViewById(R.id.InStoreDealDetail_Content).getLayoutParams()).topMargin = _enabled ? ViewHelper.getPixelsForDips(this.getActivity(), 50) : (int)this.getResources().getDimension(R.dimen.Form_ItemPadding_Medium);

        // Set state
        this.mapEnabled = _enabled;
    }
}
