/*
 * Shows a seek bar for choosing the map search radius from the distance options the nearby-filters
 * service returns. The radius and category live in the base class's instance value bundle, and the
 * arguments only fill in keys that are not already there. On start, and after each change of
 * radius, the last known location is fetched and the service is queried. The response's first
 * object does two jobs: it builds a key-sorted adapter that turns seek-bar positions into radius
 * keys, and it supplies the text labels laid out beneath the bar. Releasing the bar on a new step
 * stores the radius, reloads the options and notifies the listener.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.location.Location;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmevia.shopathome.datalayer.networking.BasicHttpRequestListener;
import com.valmevia.shopathome.datalayer.networking.ServiceHelper;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.datalayer.utilities.Utilities;
import com.valmevia.shopathome.helpers.adapters.KeyValueArrayAdapter;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantLocationMapFilterFragment extends BaseFragment<MerchantLocationMapFilterFragment.MerchantLocationMapFilterFragmentListener> {

    public interface MerchantLocationMapFilterFragmentListener {
        void onMapFilterSelectionComplete(float radius, int categoryId);
    }

    private SeekBar distanceSeekBar;
    private KeyValueArrayAdapter<Integer, String> distanceAdapter;

    /**
     * Keeps the values in the arguments Bundle so that onCreate can seed the instance values from
     * it.
     */
    public static MerchantLocationMapFilterFragment getInstance(float radius, int categoryId) {
        MerchantLocationMapFilterFragment fragment = new MerchantLocationMapFilterFragment();
        fragment.setFragmentListenerType(MerchantLocationMapFilterFragmentListener.class);

        Bundle args = new Bundle();
        args.putFloat("radius", radius);
        args.putInt("categoryId", categoryId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The arguments are copied only when the instance bundle lacks a key, so a value already
     * stored there is not overwritten. The seeding happens before super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if(args != null) {
            if(!getInstanceValueBundle().containsKey("radius"))
                getInstanceValueBundle().putFloat("radius", args.getFloat("radius"));
            if(!getInstanceValueBundle().containsKey("categoryId"))
                getInstanceValueBundle().putInt("categoryId", args.getInt("categoryId"));
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.merchant_location_map_filter_view, container, false);

        distanceSeekBar = (SeekBar)rootView.findViewById(R.id.MerchantLocationMapFilter_Distance);

        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            // The radius is acted on only when the thumb is released, not while it is dragged. For
            // example, with sorted keys 1, 5, 10 and 25, releasing at progress 2 stores a radius
            // of 10.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The adapter is null until the first response arrives, and there is no key to map
                // a position to before then, so early drags are ignored.
                if(distanceAdapter == null)
                    return;
                float oldRadius = getInstanceValueBundle().getFloat("radius");
                getInstanceValueBundle().putFloat("radius", distanceAdapter.getKey(distanceSeekBar.getProgress()));
                // The reload and the listener call happen only when the radius actually changes.
                // Releasing on the same step therefore sends no request and no callback.
                // categoryId is passed on as stored.
                if(getInstanceValueBundle().getFloat("radius") != oldRadius) {
                    loadFilters();
                    getFragmentListener().onMapFilterSelectionComplete(getInstanceValueBundle().getFloat("radius"), getInstanceValueBundle().getInt("categoryId"));
                }
            }
        });

        return rootView;
    }

    /**
     * Works like a two-step chain: first the last known location, then a GET whose URL is built by
     * formatting latitude, longitude and the stored radius. The reply is an array, and only its
     * first object, the distances, is read here.
     */
    private void loadFilters() {
        DeviceLocationProvider.getDeviceLastLocation(getActivity(), new TypedCompletable<Location>() {
            @Override
            public void onComplete(Location result) {
                if (!getFragmentIsActive())
                    return;
                ServiceHelper.httpGet(
                        getActivity(),
                        "https://" + getString(R.string.url_site_base) + String.format(getString(R.string.url_api_nearby_filters), result.getLatitude(), result.getLongitude(), getInstanceValueBundle().getFloat("radius")),
                        Utilities.getCustomHeaderMap(getActivity()),
                        JSONArray.class,
                        true,
                        new BasicHttpRequestListener<JSONArray>() {
                            @Override
                            protected void onRequestComplete(int statusCode, JSONArray jsonResult) {
                                // Skips the response if the fragment is no longer active, since
                                // getView would then give no layout to fill.
                                if(!getFragmentIsActive())
                                    return;

                                try {
                                    JSONObject distanceJsonObject = jsonResult.getJSONObject(0);

                                    distanceAdapter = ViewHelper.getArrayAdapterForJSONObject(getActivity(), distanceJsonObject, android.R.layout.simple_spinner_item, android.R.layout.simple_spinner_dropdown_item, ViewHelper.KeyValueSortType.Key, null);

                                    LinearLayout distanceContainer = (LinearLayout)getView().findViewById(R.id.MerchantLocationMapFilter_Distances);
                                    // Clearing the container first stops repeated loads from
                                    // stacking duplicate labels.
                                    distanceContainer.removeAllViews();

                                    // The labels follow the iteration order of the JSON keys,
                                    // while the adapter is sorted by key.
                                    Iterator<String> iterator = distanceJsonObject.keys();
                                    while(iterator.hasNext()) {
                                        TextView text = new TextView(getActivity());
                                        text.setText(distanceJsonObject.getString(iterator.next()));
                                        text.setTextColor(ResourcesHelper.getColor(getContext(), R.color.black_translucent_40));
                                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.Text_Small));
                                        text.setMinWidth(ViewHelper.getPixelsForDips(getActivity(), 16));
                                        text.setGravity(Gravity.CENTER_HORIZONTAL);
                                        distanceContainer.addView(text);

                                        // A spacer with weight 1 goes between labels but not after
                                        // the last one, so the labels spread across the full
                                        // width. For example, four options give four labels and
                                        // three spacers.
                                        if(iterator.hasNext()) {
                                            FrameLayout distanceLabelSpacer = new FrameLayout(getActivity());
                                            distanceLabelSpacer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                                            distanceContainer.addView(distanceLabelSpacer);
                                        }
                                    }

                                    // Gives one step per option, so four options mean a maximum of
                                    // 3 and positions 0 to 3. Setting the progress in code does
                                    // not pass through onStopTrackingTouch, so it triggers no
                                    // reload.
                                    distanceSeekBar.setMax(distanceJsonObject.length() - 1);
                                    distanceSeekBar.setProgress(distanceAdapter.getPositionForKey((int) getInstanceValueBundle().getFloat("radius")));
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
     * Loads the options on every start, so the labels and steps follow the device's current
     * location.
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
