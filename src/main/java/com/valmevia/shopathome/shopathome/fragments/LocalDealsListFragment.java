/*
 * Lists merchant locations as rows for the list page. The parent fragment supplies data through
 * setMerchantLocations, which copies the collection into an array that the BaseAdapter indexes.
 * Rows come from a typed view holder factory. Each holder fills in a logo, a name, a tagline or
 * coupon count, and a distance. A row click goes to the listener as a store or a mall choice,
 * depending on the location type.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.shopathome.interfaces.MallChosable;
import com.valmevia.shopathome.shopathome.interfaces.StoreChoosable;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolder;
import com.valmevia.shopathome.utilities.views.AbstractTypedDataViewHolderFactory;
import com.valmevia.shopathome.utilities.views.MerchantLogo;

import java.text.DecimalFormat;
import java.util.Collection;

/**
 * LocalDeals ListFragment
 *
 */
public class LocalDealsListFragment extends BaseFragment<LocalDealsListFragment.LocalDealsListFragmentListener>
{
    //region OBJECT LISTENER

    public interface LocalDealsListFragmentListener extends MallChosable, StoreChoosable
    {
    }

    //endregion

    //region CLASS MEMBERS

    private BaseAdapter listViewAdapter;
    /**
     * Null until setMerchantLocations succeeds, and the adapter counts null as zero rows.
     */
    private MerchantLocation[] merchantLocations;

    //endregion

    //region STATIC METHODS

    public static LocalDealsListFragment getInstance()
    {
        LocalDealsListFragment newFragment = new LocalDealsListFragment();
        newFragment.setFragmentListenerType(LocalDealsListFragmentListener.class);

        // An empty Bundle is set as the arguments, so they are not null.
        newFragment.setArguments(new Bundle());

        return newFragment;
    }

    //endregion

    //region FRAGMENT METHODS

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.generic_list_view, container, false);
        view.setBackgroundColor(ResourcesHelper.getColor(getContext(), android.R.color.white));

        ListView listView = (ListView) view.findViewById(R.id.GenericList_ListView);
        listView.setSelector(R.drawable.selectable_item);

        // The factory is built for NearbyListFragmentViewHolder, and instantiateViewHolder
        // supplies each new holder with the activity as its context.
        final AbstractTypedDataViewHolderFactory abstractViewHolderFactory = new AbstractTypedDataViewHolderFactory<NearbyListFragmentViewHolder, MerchantLocation>(NearbyListFragmentViewHolder.class)
        {
            @Override
            public NearbyListFragmentViewHolder instantiateViewHolder()
            {
                return new NearbyListFragmentViewHolder(getActivity());
            }
        };

        listViewAdapter = new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                // A null array shows an empty list instead of throwing.
                return merchantLocations != null ? merchantLocations.length : 0;
            }

            @Override
            public MerchantLocation getItem(int position)
            {
                return merchantLocations[position];
            }

            @Override
            public long getItemId(int position)
            {
                // The row position is used as the id, so ids change whenever the data changes.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // The holder returned for this row's location is cast back to
                // NearbyListFragmentViewHolder, and its root view is returned as the row.
                return ((NearbyListFragmentViewHolder) abstractViewHolderFactory.getViewHolderFromViewWithData(convertView, getItem(position))).getRootView();
            }
        };

        listView.setAdapter(listViewAdapter);

        return view;
    }

    //endregion

    //region PAGE LOGGABLE

    @Override
    public String getLoggingTitle()
    {
        return getString(R.string.PageName_Nearby_List);
    }

    @Override
    public int getPageCode()
    {
        // This code is also sent, as a string, as the callerId when a mall is chosen.
        return getResources().getInteger(R.integer.PageCode_Nearby_List);
    }

    //endregion

    //region VIEW HOLDER

    private class NearbyListFragmentViewHolder extends AbstractTypedDataViewHolder<MerchantLocation>
    {
        //region CLASS MEMBERS

        private TextView couponCountTextView;
        private TextView distanceTextView;
        private TextView locationNameTextView;
        private MerchantLogo merchantLogoImageView;

        //endregion

        //region CONSTRUCTORS

        public NearbyListFragmentViewHolder(Context context)
        {
            super(context);
        }

        //endregion

        //region OVERRIDE METHODS

        @Override
        protected int getRootViewLayoutResourceId()
        {
            return R.layout.compact_merchant_locations_view;
        }

        @Override
        protected void findChildViewsById(View view)
        {
            this.couponCountTextView = (TextView) view.findViewById(R.id.CompactMerchant_CouponCount);
            this.distanceTextView = (TextView) view.findViewById(R.id.CompactMerchant_Distance);
            this.locationNameTextView = (TextView) view.findViewById(R.id.CompactMerchant_LocationName);
            this.merchantLogoImageView = (MerchantLogo) view.findViewById(R.id.CompactMerchant_MerchantImage);

            // Only the location name gets the medium typeface.
            TypefaceProvider.setTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoMedium, this.locationNameTextView);
        }

        @Override
        public void setViewData(final MerchantLocation data)
        {
            // A mall location is shown with the mall image, an airport with the airport image
            if (data.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL)
            {
                merchantLogoImageView.setImageResource(R.drawable.image_default_mall);
                ViewHelper.setTextViewContent(locationNameTextView, data.getLocationName(), true);
                ViewHelper.setTextViewContent(couponCountTextView, data.getLocationTagLine(), true);
            }
            else if (data.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT)
            {
                merchantLogoImageView.setImageResource(R.drawable.image_default_airport);
                ViewHelper.setTextViewContent(locationNameTextView, data.getLocationName(), true);
                ViewHelper.setTextViewContent(couponCountTextView, data.getLocationTagLine(), true);
            }
            else
            {
                // Any other location type loads the merchant's logo from its id, name and URL, and
                // shows the merchant name and the coupon count text.
                merchantLogoImageView.load(data.getMerchantId(), data.getMerchantName(), data.getMerchantLogoUrl());
                ViewHelper.setTextViewContent(locationNameTextView, data.getMerchantName(), true);
                ViewHelper.setTextViewContent(couponCountTextView, data.getCouponCountString(), true);
            }

            // The pattern ".#mi" prints at most one decimal digit and no leading zero. For
            // example, 2.34 gives "2.3mi" and 0.46 gives ".5mi".
            ViewHelper.setTextViewContent(distanceTextView, new DecimalFormat(".#mi").format(data.getDistance()), true);

            // Set the on click listener
            getRootView().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Stores and vendors open the store, malls and airports open the mall
                    if (data.getLocationType() == MerchantLocation.LOCATION_TYPE_STORE || data.getLocationType() == MerchantLocation.LOCATION_TYPE_VENDOR)
                    {
                        // A store or vendor opens in the InStore display with its merchant,
                        // location and special source ids. A location of any other type than the
                        // four checked here does nothing when tapped.
                        getFragmentListener().onStoreChosen(data.getMerchantId(), data.getMerchantLocationId(), data.getSpecialSourceId(), StoreChoosable.StoreDisplayType.InStore);
                    }
                    else if (data.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL || data.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT)
                    {
                        // The page code, made into a string, is passed as the caller id.
                        getFragmentListener().onMallChosen(getPageCode() + "", data.getMerchantLocationId());
                    }
                }
            });
        }

        //endregion



    }

    //endregion

     //region INNER METHODS

    public void setMerchantLocations(Collection<MerchantLocation> merchantLocations)
    {
        // The call is ignored when the collection is null or before onCreateView has built the
        // adapter. The collection is copied into an array so getItem can index it.
        if (merchantLocations != null && listViewAdapter != null)
        {
            this.merchantLocations = merchantLocations.toArray(new MerchantLocation[merchantLocations.size()]);

            // Tells the ListView to rebuild its rows from the new array.
            listViewAdapter.notifyDataSetChanged();
        }
    }

    //endregion
}
