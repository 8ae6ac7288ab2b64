package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Stand-in for Google Maps' CameraUpdate (the served play-services-maps needs AndroidX): a camera
 * move made by CameraUpdateFactory, worked out against the map it is applied to.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int boundsPadding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int boundsPadding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.boundsPadding = boundsPadding;
    }

    /**
     * The camera after this move: a target with the zoom kept or set, or the bounds centred at the
     * greatest zoom that shows them whole within the map's padded area less the bounds' padding.
     */
    CameraPosition apply(GoogleMap map) {
        CameraPosition current = map.getCameraPosition();
        if (this.bounds == null) {
            return new CameraPosition(this.target, Float.isNaN(this.zoom) ? current.zoom : this.zoom, current.tilt, current.bearing);
        }
        double west = GoogleMap.worldX(this.bounds.southwest.longitude);
        double east = GoogleMap.worldX(this.bounds.northeast.longitude);
        double spanX = east >= west ? east - west : east + 1.0 - west;
        double north = GoogleMap.worldY(this.bounds.northeast.latitude);
        double south = GoogleMap.worldY(this.bounds.southwest.latitude);
        double spanY = south - north;
        double tilePixels = GoogleMap.TILE_SIZE_DP * map.getDensity();
        double width = Math.max(1, map.getVisibleWidth() - 2 * this.boundsPadding);
        double height = Math.max(1, map.getVisibleHeight() - 2 * this.boundsPadding);
        double zoomX = spanX > 0 ? Math.log(width / (spanX * tilePixels)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        double zoomY = spanY > 0 ? Math.log(height / (spanY * tilePixels)) / Math.log(2) : GoogleMap.MAX_ZOOM;
        LatLng centre = new LatLng(GoogleMap.latitudeOf((north + south) / 2.0), this.bounds.getCenter().longitude);
        return new CameraPosition(centre, (float) Math.min(zoomX, zoomY), current.tilt, current.bearing);
    }
}
