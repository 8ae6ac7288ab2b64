package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' SupportMapFragment (the served play-services-maps needs AndroidX): a
 * support fragment whose view is a MapView. FragmentMap keeps its map across views.
 */
public class SupportMapFragment extends Fragment {
    private final FragmentMap fragmentMap = new FragmentMap();

    /**
     * @param options the camera the map starts with
     * @return the fragment
     */
    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        fragment.setArguments(options.toBundle());
        return fragment;
    }

    /**
     * @param callback given the map on the main thread once the fragment's view exists
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        this.fragmentMap.getMapAsync(callback, getView());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return this.fragmentMap.createView(inflater.getContext(), getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.fragmentMap.handOver((MapView) view);
    }
}
