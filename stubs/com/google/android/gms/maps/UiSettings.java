package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps' UiSettings (the served play-services-maps needs AndroidX): which
 * controls and gestures a map offers. Of the gestures, MapView offers dragging to pan.
 */
public final class UiSettings {
    private boolean myLocationButtonEnabled = true;
    private boolean zoomControlsEnabled;
    private boolean gesturesEnabled = true;

    UiSettings() {
    }

    /**
     * @param enabled whether the my-location button is offered
     */
    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }

    /**
     * @param enabled whether zoom buttons are offered
     */
    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }

    /**
     * @return whether zoom buttons are offered
     */
    public boolean isZoomControlsEnabled() {
        return this.zoomControlsEnabled;
    }

    /**
     * @param enabled whether the map answers gestures
     */
    public void setAllGesturesEnabled(boolean enabled) {
        this.gesturesEnabled = enabled;
    }

    boolean areGesturesEnabled() {
        return this.gesturesEnabled;
    }
}
