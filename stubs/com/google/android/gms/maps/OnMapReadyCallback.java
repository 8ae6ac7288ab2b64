package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' OnMapReadyCallback (the served play-services-maps needs AndroidX):
 * told when a map can be used.
 */
public interface OnMapReadyCallback {
    /**
     * Called on the main thread once the map can be used.
     *
     * @param googleMap the map
     */
    void onMapReady(GoogleMap googleMap);
}
