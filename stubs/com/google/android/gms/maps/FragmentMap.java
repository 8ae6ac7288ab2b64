package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Google Maps stand-in: what MapFragment and SupportMapFragment share. The map lives as
 * long as its fragment, across views; getMapAsync hands it over once the fragment's view exists.
 */
final class FragmentMap {
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    /**
     * @param callback given the map once the fragment's view exists
     * @param view     the fragment's view, or null while it has none
     */
    void getMapAsync(OnMapReadyCallback callback, View view) {
        this.pendingCallbacks.add(callback);
        if (view instanceof MapView) {
            handOver((MapView) view);
        }
    }

    /**
     * @return the fragment's view: a MapView of the fragment's map, which starts with the camera in
     * the fragment's arguments
     */
    MapView createView(Context context, Bundle arguments) {
        if (this.map == null) {
            this.map = new GoogleMap(GoogleMapOptions.cameraFrom(arguments));
        }
        return new MapView(context, null, this.map);
    }

    void handOver(MapView mapView) {
        for (OnMapReadyCallback callback : this.pendingCallbacks) {
            mapView.getMapAsync(callback);
        }
        this.pendingCallbacks.clear();
    }
}
