/*
 * Shows a dialog where the user picks a search radius, a merchant and a location type for the
 * merchant map, and hands the picks to the listener when the search button is tapped. The starting
 * values come from the arguments built by getInstance and are then overridden by any saved state.
 * On each start, the spinners are filled from a nearby-filters request built from the device's
 * last known location and the current radius. Every spinner selection copies all three spinners
 * back into the fields. A change of distance reloads the options, because the request depends on
 * the radius.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.datalayer.providers.TypefaceProvider;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.adapters.KeyValueArrayAdapter;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.valmevia.shopathome.utilities.interfaces.AbstractBaseDialogFragmentListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold the current picks from creation until the search tap. categoryId is never
 * changed by any control here, so it reaches the listener exactly as it arrived.
 */
public class MerchantLocationMapFilterDialogFragment extends BaseDialogFragment<MerchantLocationMapFilterDialogFragment.MerchantLocationMapFilterDialogFragmentListener> {

    public interface MerchantLocationMapFilterDialogFragmentListener extends AbstractBaseDialogFragmentListener {
        void onMapFilterSelectionComplete(float radius, int merchantId, int categoryId, int locationTypeId, int merchantSourceId);
    }
    private Spinner distanceSpinner, merchantSpinner, locationTypeSpinner;
    private float radius;
    private int merchantId, categoryId, locationTypeId, merchantSourceId;
    private boolean lockedToSingleMerchant;
    private KeyValueArrayAdapter<Integer, String> distanceAdapter, merchantAdapter, locationTypeAdapter;
    /**
     * Maps a merchant spinner item to its merchant source id. It starts empty so that optInt gives
     * 0 before the first response, and each load replaces it.
     */
    private JSONObject merchantSourceMappings = new JSONObject();

    /**
     * Stores every value in the arguments Bundle rather than in fields, so onCreate can read them
     * back when the system recreates the dialog.
     */
    public static MerchantLocationMapFilterDialogFragment getInstance(float radius, int merchantId, int categoryId, int locationTypeId, boolean lockedToSingleMerchant, int merchantSourceId) {
        MerchantLocationMapFilterDialogFragment dialogFragment = new MerchantLocationMapFilterDialogFragment();
        dialogFragment.setFragmentListenerType(MerchantLocationMapFilterDialogFragmentListener.class);

        Bundle args = new Bundle();
        args.putFloat("radius", radius);
        args.putInt("merchantId", merchantId);
        args.putInt("categoryId", categoryId);
        args.putInt("locationTypeId", locationTypeId);
        args.putBoolean("lockedToSingleMerchant", lockedToSingleMerchant);
        args.putInt("merchantSourceId", merchantSourceId);
        dialogFragment.setArguments(args);

        return dialogFragment;
    }

    /**
     * The fields are set before super.onCreate runs. If there are no arguments and no saved state,
     * they keep their Java defaults: a radius of 0, ids of 0 and unlocked.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null) {
            radius = args.getFloat("radius");
            merchantId = args.getInt("merchantId");
            categoryId = args.getInt("categoryId");
            locationTypeId = args.getInt("locationTypeId");
            lockedToSingleMerchant = args.getBoolean("lockedToSingleMerchant");
            merchantSourceId = args.getInt("merchantSourceId");
        }

        // Saved values are applied after the arguments, so a restored dialog keeps the user's last
        // picks instead of the values it was first given.
        if(savedInstanceState != null) {
            if(savedInstanceState.containsKey("radius")) {
                radius = savedInstanceState.getFloat("radius");
            }
            if(savedInstanceState.containsKey("merchantId")) {
                merchantId = savedInstanceState.getInt("merchantId");
            }
            if(savedInstanceState.containsKey("categoryId")) {
                categoryId = savedInstanceState.getInt("categoryId");
            }
            if(savedInstanceState.containsKey("categoryId")) {
                locationTypeId = savedInstanceState.getInt("locationTypeId");
            }
            if(savedInstanceState.containsKey("lockedToSingleMerchant")) {
                lockedToSingleMerchant = savedInstanceState.getBoolean("lockedToSingleMerchant");
            }
            if(savedInstanceState.containsKey("merchantSourceId")) {
                merchantSourceId = savedInstanceState.getInt("merchantSourceId");
            }
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.map_filter_view, container, false);

        distanceSpinner = (Spinner)rootView.findViewById(R.id.MapFilter_Distance);
        merchantSpinner = (Spinner)rootView.findViewById(R.id.MapFilter_MerchantName);
        locationTypeSpinner = (Spinner)rootView.findViewById(R.id.MapFilter_LocationType);

        // Shared by all spinners, it reads every selection at once, so it does not matter which
        // spinner fired. Radius is cast through int, so it always holds a whole number after any
        // selection. The merchant source lookup uses the selected item, cast to String, as the
        // key; optInt gives 0 when that key is missing.
        final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                radius = (int)distanceSpinner.getSelectedItemId();
                merchantId = (int)merchantSpinner.getSelectedItemId();
                locationTypeId = (int)locationTypeSpinner.getSelectedItemId();

                merchantSourceId = merchantSourceMappings.optInt((String) merchantSpinner.getSelectedItem());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        };

        merchantSpinner.setOnItemSelectedListener(onItemSelectedListener);
        locationTypeSpinner.setOnItemSelectedListener(onItemSelectedListener);
        // loadFilters calls setSelection on the distance spinner, and that fires this listener
        // again. Comparing the old and new radius stops a reload loop. For example, with a radius
        // of 5, a reload selects key 5, the radius stays 5, and no new request is sent. If the
        // user picks 10, then 10 differs from 5 and the options are loaded again for 10.
        distanceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                float oldRadius = radius;
                onItemSelectedListener.onItemSelected(parent, view, position, id);
                if(radius != oldRadius)
                    loadFilters();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        TextView title = (TextView)rootView.findViewById(R.id.MapFilter_Title);
        title.setTypeface(TypefaceProvider.getTypeface(getActivity(), TypefaceProvider.TypefaceType.RobotoLight));

        // Reports whatever the fields hold at the moment of the tap, even if no response has
        // filled the spinners yet. The dialog is dismissed only after the listener has been
        // called.
        rootView.findViewById(R.id.MapFilter_SearchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentListener().onMapFilterSelectionComplete(radius, merchantId, categoryId, locationTypeId, merchantSourceId);
                getDialog().dismiss();
            }
        });

        // When locked, only the distance control stays visible. The merchant and location-type
        // spinners are still filled and selected on each load.
        if(lockedToSingleMerchant) {
            ViewHelper.setBulkViewVisibility(View.GONE, rootView, new int[]{R.id.MapFilter_MerchantNameLabel, R.id.MapFilter_MerchantName, R.id.MapFilter_LocationTypeLabel, R.id.MapFilter_LocationType});
        }

        return rootView;
    }

    /**
     * Writes the same keys that onCreate reads back, except lockedToSingleMerchant.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putFloat("radius", radius);
        outState.putInt("merchantId", merchantId);
        outState.putInt("categoryId", categoryId);
        outState.putInt("locationTypeId", locationTypeId);
        outState.putInt("merchantSourceId", merchantSourceId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs in two stages: first it gets the last known location, then it sends an HTTP GET whose
     * URL is built by formatting latitude, longitude and radius into a string resource. The reply
     * is read as an array of objects: element 0 holds the distances, 1 the merchants, 3 the
     * location types and 4, if present, the merchant source mappings.
     */
    private void loadFilters() {
        DeviceLocationProvider.getDeviceLastLocation(getActivity(), new TypedCompletable<Location>() {
            @Override
            public void onComplete(Location result) {
                // The location callback can arrive after the dialog has gone away, so getString
                // and getActivity are only reached while the fragment is still active.
                if (!getFragmentIsActive())
                    return;
                ServiceHelper.httpGet(
                        getActivity(),
                        "https://" + getString(R.string.url_site_base) + String.format(getString(R.string.url_api_nearby_filters), result.getLatitude(), result.getLongitude(), radius),
                        Utilities.getCustomHeaderMap(getActivity()),
                        JSONArray.class,
                        true,
                        new BasicHttpRequestListener<JSONArray>() {
                            @Override
                            protected void onRequestComplete(int statusCode, JSONArray jsonResult) {
                                // The response is checked again, because the request can finish
                                // after the dialog closes, and the spinners would then belong to a
                                // dead view.
                                if(!getFragmentIsActive())
                                    return;
                                // Each adapter is set and then its saved key is selected, which
                                // fires the selection listener with the restored values. If
                                // getJSONObject fails partway through, the spinners filled before
                                // the failure keep their new adapters and the later ones keep
                                // their old ones.
                                try {
                                    distanceAdapter = ViewHelper.getArrayAdapterForJSONObject(getActivity(), jsonResult.getJSONObject(0), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, ViewHelper.KeyValueSortType.Key, null);
                                    distanceSpinner.setAdapter(distanceAdapter);
                                    distanceSpinner.setSelection(distanceAdapter.getPositionForKey((int)radius));

                                    // Merchants are sorted by value and given an extra entry, (0,
                                    // "None Selected"), so a merchantId of 0 still has a position
                                    // to select.
                                    merchantAdapter = ViewHelper.getArrayAdapterForJSONObject(getActivity(), jsonResult.getJSONObject(1), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, ViewHelper.KeyValueSortType.Value, new Pair<Integer, String>(0, "None Selected"));
                                    merchantSpinner.setAdapter(merchantAdapter);
                                    merchantSpinner.setSelection(merchantAdapter.getPositionForKey(merchantId));

                                    locationTypeAdapter = ViewHelper.getArrayAdapterForJSONObject(getActivity(), jsonResult.getJSONObject(3), android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, ViewHelper.KeyValueSortType.Value, new Pair<Integer, String>(0, "None Selected"));
                                    locationTypeSpinner.setAdapter(locationTypeAdapter);
                                    locationTypeSpinner.setSelection(locationTypeAdapter.getPositionForKey(locationTypeId));

                                    // A missing element 4 resets the mappings to empty rather than
                                    // keeping those from an earlier load.
                                    if(jsonResult.optJSONObject(4) != null) {
                                        merchantSourceMappings = jsonResult.optJSONObject(4);
                                    } else {
                                        merchantSourceMappings = new JSONObject();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                );

            }
        });
    }

    /**
     * Loads the options on every start, so they follow the device's current location.
     */
    @Override
    public void onStart() {
        super.onStart();
        loadFilters();
    }

    @Override
    public String getLoggingTitle() {
        return null;
    }

    @Override
    public int getPageCode() {
        return 0;
    }
}
