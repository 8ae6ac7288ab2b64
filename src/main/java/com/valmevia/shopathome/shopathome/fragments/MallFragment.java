/*
 * Shows one mall: an expandable list that groups each merchant's in-store coupons under the
 * merchant's name, and a child map in satellite mode with one marker at the mall's coordinates.
 * The mall id comes from the arguments. onStart sets up the map and starts a load, and any change
 * in authentication starts another. A finished load replaces the mall and the merchant array,
 * refreshes the list, shows the title, places the marker and logs the page view. Until a load
 * succeeds, mall is an empty Mall and the list has no groups.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.valmevia.shopathome.datalayer.interfaces.NetworkLoadableTypedCompletable;
import com.valmevia.shopathome.datalayer.interfaces.SignInSignUpRequestable;
import com.valmevia.shopathome.datalayer.models.LoggingData;
import com.valmevia.shopathome.datalayer.models.Mall;
import com.valmevia.shopathome.datalayer.models.MallMerchantData;
import com.valmevia.shopathome.datalayer.models.MerchantDataDeal;
import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.MallProvider;
import com.valmevia.shopathome.helpers.helpers.ObjectHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.databinding.ExpandableListSectionHeaderViewBinding;
import com.valmevia.shopathome.shopathome.interfaces.InStoreDealChosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.shopathome.viewholders.StandardDealViewHolder;
import com.valmevia.shopathome.shopathome.viewmodels.StandardDealViewModel;
import com.valmevia.shopathome.utilities.interfaces.Authenticatable;
import com.valmevia.shopathome.utilities.interfaces.IndeterminateProgressReportable;
import com.valmevia.shopathome.utilities.interfaces.TitleDefinable;
import com.valmevia.shopathome.utilities.interfaces.TitleDisplayable;
import com.valmevia.shopathome.utilities.views.BindingViewHolder;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A {@link Fragment} subclass that shows a single mall's information with deals and merchants, a map, and other information.
 */
public class MallFragment extends BaseFragment<MallFragment.MallFragmentListener>
        implements MerchantLocationMapFragment.MerchantLocationMapFragmentListener, Authenticatable, TitleDefinable {

    /**
     * Set from the arguments in onCreate (0 if absent); used for loading and as the merchant id in
     * logging data.
     */
    private int mallId;
    private MerchantLocationMapFragment merchantLocationMapFragment;
    private BaseExpandableListAdapter expandableListAdapter;
    /**
     * Array copy of the mall's merchants so the adapter can index groups; null until the first
     * successful load, which getGroupCount treats as zero groups.
     */
    private MallMerchantData[] mallMerchantDatas;
    /**
     * Starts as an empty Mall so onDefineTitle can call getName before any load has finished.
     */
    private Mall mall = new Mall();

    public interface MallFragmentListener
            extends   SignInSignUpRequestable
                    , InStoreDealChosable
                    , StoreChoosable
                    , StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener
                    , StandardDealViewHolder.StandardDealViewHolderListener
                    , IndeterminateProgressReportable
                    , TitleDisplayable {
    }

    /**
     * Required empty public constructor
     */
    public MallFragment() {
    }

    /**
     * Use this factory method to create a new instance of this fragment using the provided parameters.
     *
     * @param mallId The ID of the mall to display information for.
     * @param referrer The referrer to track page hits and responses with.
     * @return A new instance of fragment MallFragment.
     */
    public static MallFragment getInstance(int mallId, String referrer) {
        MallFragment fragment = new MallFragment();

        fragment.setReferrer( referrer );
        fragment.setFragmentListenerType(MallFragmentListener.class);

        Bundle arguments = new Bundle();
        arguments.putInt("mallId", mallId );
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    protected LoggingData getLoggingData() {
        // Adds the mall id, stored in the merchant-id slot, to the base logging data for every
        // event this page logs.
        return super.getLoggingData().setMerchantId( mallId );
    }

    @Override
    public String getLoggingTitle() {
        return getString(R.string.PageName_Mall);
    }

    @Override
    public int getPageCode() {
        return getResources().getInteger(R.integer.PageCode_Mall);
    }

    private void loadMall() {
        // onGoingToNetwork starts the progress indicator and onComplete stops it; onComplete stops
        // it even on a path where onGoingToNetwork was never called.
        MallProvider.getMall(getActivity(), mallId, new NetworkLoadableTypedCompletable<Mall>() {
            @Override
            public void onComplete(final Mall mall) {
                // Stop the progress view.
                getFragmentListener().onStopIndeterminateProgress();

                // Check to see if still active.  If not active, then stop!
                if (!getFragmentIsActive())
                    return;

                // No mall came back (an unknown id or a failed request): keep the empty one.
                if (mall == null)
                    return;

                // Set the mall, the merchant data, and notify the adapter to change.
                MallFragment.this.mall = mall;
                // Copies the merchants into an array of exactly their size, which fixes the group
                // order the adapter uses until the next load.
                MallFragment.this.mallMerchantDatas = mall.getMerchants().toArray(new MallMerchantData[mall.getMerchants().size()]);
                // The adapter reads the field directly, so it must be told to redraw after the
                // array has been replaced.
                MallFragment.this.expandableListAdapter.notifyDataSetChanged();

                // Display the title.
                getFragmentListener().onDisplayTitle( mall.getName());

                // Place the mall's marker on the map.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a later pass of the looper of the thread that built the Handler,
                        // after onComplete returns; it uses the final mall parameter captured
                        // here, not the field.
                        setMallMapMarker(mall);
                    }
                });

                // Log the fragment here because it is dependent on the mall being loaded.
                logFragment();
            }

            @Override
            public void onGoingToNetwork() {
                // Start the progress view.
                getFragmentListener().onStartIndeterminateProgress();
            }
        });
    }

    @Override
    public void onAuthenticationChanged(boolean authenticated) {
        // Repeats the whole load, which replaces the list data, the title and the marker with
        // freshly loaded values.
        loadMall();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        // Initialize from the arguments.
        if (arguments != null)
            mallId = arguments.getInt("mallId");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mall_view, container, false );
        ExpandableListView expandableListView = (ExpandableListView)rootView.findViewById(R.id.Mall_ListView);

        // Create an expandable list view with all deals.
        expandableListAdapter = new BaseExpandableListAdapter() {
            @Override
            public int getGroupCount() {
                // The null check is what keeps the list empty before the first load.
                return mallMerchantDatas != null ? mallMerchantDatas.length : 0;
            }

            @Override
            public int getChildrenCount(int groupPosition) {
                // There is no null check here; it is only reached for groups that getGroupCount
                // reported, so mallMerchantDatas is already set.
                return mallMerchantDatas[groupPosition].getInStoreCoupons().size();
            }

            @Override
            public MallMerchantData getGroup(int groupPosition) {
                return mallMerchantDatas[groupPosition];
            }

            @Override
            public MerchantDataDeal getChild(int groupPosition, int childPosition) {
                // Converts the coupon collection to an array on every call, so child order is the
                // collection's iteration order and each lookup copies the whole collection.
                return (MerchantDataDeal) mallMerchantDatas[groupPosition].getInStoreCoupons().toArray()[childPosition];
            }

            @Override
            public long getGroupId(int groupPosition) {
                // Positions serve as ids while hasStableIds returns true, so an id refers to a
                // different merchant whenever a reload reorders the array.
                return groupPosition;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public boolean hasStableIds() {
                return true;
            }

            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    // A new header is inflated only when there is no recycled view; in both cases
                    // the holder is then recovered from the view itself.
                    convertView = new BindingViewHolder<ExpandableListSectionHeaderViewBinding>(ExpandableListSectionHeaderViewBinding.inflate(LayoutInflater.from(getContext()), parent, false ), true).getRootView();
                }

                BindingViewHolder<ExpandableListSectionHeaderViewBinding> viewHolder = (BindingViewHolder<ExpandableListSectionHeaderViewBinding>)BindingViewHolder.getViewHolderFromView(convertView);

                viewHolder.getBinding().setLabel( getGroup( groupPosition).getMerchantName() );

                return convertView;
            }

            @Override
            public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

                View layoutView = convertView;

                // The holder is tagged onto its root view so getViewHolderFromView can recover it
                // from recycled views; a favorite change redraws every row so other coupons from
                // the same merchant show the new state.
                layoutView = ObjectHelper.ensureObjectValue(layoutView,  new StandardDealViewHolder( parent, new StandardDealViewHolder.DealMenuActionAwareDelegatedStandardDealViewHolderListener((StandardDealViewHolder.DealMenuAwareStandardDealViewHolderListener) getFragmentListener()) {
                    @Override
                    public void onMerchantFavoriteAction(int merchantId, boolean newFavoriteState) {
                        // Set a reload of everything.
                        expandableListAdapter.notifyDataSetChanged();
                    }
                }, new StandardDealViewHolder.Options().setTagViewHolderToView(true).setShowCashBack(false) ).getRootView() );


                // Set the view state from the view holder.
                StandardDealViewHolder viewHolder = (StandardDealViewHolder)StandardDealViewHolder.getViewHolderFromView(layoutView);
                // Each row's view model pairs the deal with its owning merchant group, which
                // supplies the merchant details the deal row needs.
                viewHolder.setViewData( new StandardDealViewModel( getGroup(groupPosition), getChild(groupPosition, childPosition)));

                // Return the view.
                return layoutView;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }
        };
        expandableListView.setAdapter( expandableListAdapter );

        // Set the map fragment.
        merchantLocationMapFragment = (MerchantLocationMapFragment) getChildFragmentManager().findFragmentById(R.id.Mall_MapFragmentContainer);
        // Reuses a map fragment restored by the child fragment manager; otherwise it adds a new
        // one using the default radius resource, since a single mall has no search radius.
        if( merchantLocationMapFragment == null ) {
            merchantLocationMapFragment = MerchantLocationMapFragment.getInstance( getResources().getInteger(R.integer.DefaultMapRadius) );
            getChildFragmentManager().beginTransaction().add(R.id.Mall_MapFragmentContainer, merchantLocationMapFragment).commit();
        }

        return rootView;
    }

    /**
     * Marker taps are ignored because the only marker is the mall itself.
     */
    @Override
    public void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int index) {}

    @Override
    public String onDefineTitle() {
        // Before a load completes, this returns the name of the empty Mall created with the field.
        return mall.getName();
    }

    @Override
    public void onStart() {
        // The map fragment was assigned in onCreateView, which runs before onStart, so it is set
        // before map setup and loading.
        super.onStart();

        // Set up the initial map type and interactions.
        setupInitialMapState();

        // Kick off the mall loading task.
        loadMall();
    }

    /**
     * Builds a one-item collection holding a location that has only coordinates, which replaces
     * any markers already on the map.
     */
    private void setMallMapMarker(Mall mall) {
        MerchantLocation location = new MerchantLocation();
        location.setCoordinates(mall.getCoordinates() );
        Collection<MerchantLocation> locations = new ArrayList<MerchantLocation>();
        locations.add(location);
        merchantLocationMapFragment.getMerchantLocationMapDelegate().setMerchantLocations(locations);
    }

    private void setupInitialMapState() {
        // Satellite imagery with the same interaction flags the nearby map uses; this runs on
        // every onStart, before the load that places the marker.
        merchantLocationMapFragment.getMerchantLocationMapDelegate().setMapType( GoogleMap.MAP_TYPE_SATELLITE );
        merchantLocationMapFragment.getMerchantLocationMapDelegate().enableMapInteractions(true, false, true);
    }
}
