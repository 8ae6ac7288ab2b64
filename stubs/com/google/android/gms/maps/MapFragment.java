package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Google Maps' MapFragment (the served play-services-maps needs AndroidX): a
 * framework fragment whose view is a MapView. FragmentMap keeps its map across views.
 */
public class MapFragment extends Fragment {
    private final FragmentMap fragmentMap = new FragmentMap();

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
