package com.google.android.gms.maps;

import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google Maps' GoogleMapOptions (the served play-services-maps needs AndroidX): the
 * camera a new map starts with. A map fragment keeps it in its arguments, so a fragment made
 * again by its manager starts the same way.
 */
public final class GoogleMapOptions {
    private static final String ARG_LATITUDE = "com.google.android.gms.maps.camera_latitude";
    private static final String ARG_LONGITUDE = "com.google.android.gms.maps.camera_longitude";
    private static final String ARG_ZOOM = "com.google.android.gms.maps.camera_zoom";

    private CameraPosition camera;

    /**
     * @param camera the camera the map starts with
     * @return these options
     */
    public GoogleMapOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    /**
     * @return the camera the map starts with, or null for the default one
     */
    public CameraPosition getCamera() {
        return this.camera;
    }

    Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (this.camera != null) {
            bundle.putDouble(ARG_LATITUDE, this.camera.target.latitude);
            bundle.putDouble(ARG_LONGITUDE, this.camera.target.longitude);
            bundle.putFloat(ARG_ZOOM, this.camera.zoom);
        }
        return bundle;
    }

    static CameraPosition cameraFrom(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(ARG_LATITUDE)) {
            return null;
        }
        return CameraPosition.builder()
                .target(new LatLng(bundle.getDouble(ARG_LATITUDE), bundle.getDouble(ARG_LONGITUDE)))
                .zoom(bundle.getFloat(ARG_ZOOM))
                .build();
    }
}
