package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' MapFragment (the served play-services-maps needs AndroidX): a
 * framework fragment whose view is a MapView. The map lives as long as the fragment, across views;
 * getMapAsync hands it over once the view exists.
 */
public class MapFragment extends Fragment {
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    /**
     * @param callback given the map on the main thread once the fragment's view exists
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        this.pendingCallbacks.add(callback);
        if (getView() instanceof MapView) {
            handOver((MapView) getView());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.map == null) {
            this.map = new GoogleMap(GoogleMapOptions.cameraFrom(getArguments()));
        }
        return new MapView(inflater.getContext(), null, this.map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        handOver((MapView) view);
    }

    private void handOver(MapView mapView) {
        for (OnMapReadyCallback callback : this.pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        this.pendingCallbacks.clear();
    }
}
