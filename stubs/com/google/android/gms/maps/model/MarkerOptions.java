package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions (the served play-services-maps needs AndroidX): the
 * position and image of a marker to add.
 */
public final class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;

    /**
     * @param position where the marker stands
     * @return these options
     */
    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * @param icon the marker's image; null draws the default marker
     * @return these options
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /**
     * @return where the marker stands
     */
    public LatLng getPosition() {
        return this.position;
    }

    /**
     * @return the marker's image, or null
     */
    public BitmapDescriptor getIcon() {
        return this.icon;
    }
}
