package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Marker (the served play-services-maps needs AndroidX): a marker on a
 * GoogleMap, made by GoogleMap.addMarker. Changing its image redraws the map.
 */
public final class Marker {
    private final LatLng position;
    private final Runnable onChanged;
    private BitmapDescriptor icon;

    /**
     * @param options   the marker's position and image
     * @param onChanged run after the marker changes, to redraw the map
     */
    public Marker(MarkerOptions options, Runnable onChanged) {
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("no position is set for the marker");
        }
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.onChanged = onChanged;
    }

    /**
     * @return where the marker stands
     */
    public LatLng getPosition() {
        return this.position;
    }

    /**
     * @return the marker's image, or null for the default marker
     */
    public BitmapDescriptor getIcon() {
        return this.icon;
    }

    /**
     * @param icon the marker's new image
     */
    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        this.onChanged.run();
    }

    /**
     * Shows the marker's info window. Markers here have no title or snippet, and, as with Google
     * Maps, a marker without them shows no info window.
     */
    public void showInfoWindow() {
    }
}
