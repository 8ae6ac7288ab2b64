package com.google.android.gms.maps;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap (the served play-services-maps needs AndroidX; a map
 * renderer is not rebuilt). It keeps the markers added, the camera moved to, the map type,
 * padding and settings, places points on its MapView by the Web Mercator projection, and calls
 * the marker click listener when a marker is tapped. Camera moves are not animated.
 */
public final class GoogleMap {
    /** No base map is drawn. */
    public static final int MAP_TYPE_NONE = 0;
    /** The road map. */
    public static final int MAP_TYPE_NORMAL = 1;
    /** Satellite images. */
    public static final int MAP_TYPE_SATELLITE = 2;
    /** The terrain map. */
    public static final int MAP_TYPE_TERRAIN = 3;
    /** Satellite images with roads. */
    public static final int MAP_TYPE_HYBRID = 4;

    static final float TILE_SIZE_DP = 256f;
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    /**
     * Told when a marker is tapped.
     */
    public interface OnMarkerClickListener {
        /**
         * @param marker the marker tapped
         * @return true when the tap was handled; false lets the map centre on the marker
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * Told once, when the map has rendered.
     */
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private final Rect padding = new Rect();
    private CameraPosition cameraPosition;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener onMarkerClickListener;
    private MapView view;
    private final Runnable redraw = new Runnable() {
        @Override
        public void run() {
            MapView mapView = GoogleMap.this.view;
            if (mapView != null) {
                mapView.postInvalidate();
            }
        }
    };

    GoogleMap(CameraPosition camera) {
        this.cameraPosition = camera != null ? camera : new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    }

    void attach(MapView mapView) {
        this.view = mapView;
    }

    /**
     * @param options the marker's position and image
     * @return the marker, now on the map
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, this.redraw);
        this.markers.add(marker);
        this.redraw.run();
        return marker;
    }

    /**
     * Removes every marker.
     */
    public void clear() {
        this.markers.clear();
        this.redraw.run();
    }

    /**
     * @return the camera's current position
     */
    public CameraPosition getCameraPosition() {
        return this.cameraPosition;
    }

    /**
     * @param update the camera move; the zoom is kept between 2 and 21
     */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(this);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        this.cameraPosition = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        this.redraw.run();
    }

    /**
     * @param update the camera move, made at once
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /**
     * @param callback told once the map's view has drawn its next frame, or at once without a view
     */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback == null) {
            return;
        }
        if (this.view == null) {
            callback.onMapLoaded();
            return;
        }
        this.view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    /**
     * @param type one of the MAP_TYPE_ constants
     */
    public void setMapType(int type) {
        this.mapType = type;
        this.redraw.run();
    }

    int getMapType() {
        return this.mapType;
    }

    /**
     * @return whether the device's location is shown
     */
    public boolean isMyLocationEnabled() {
        return this.myLocationEnabled;
    }

    /**
     * @param enabled whether to show the device's location
     */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /**
     * @return the map's controls and gestures
     */
    public UiSettings getUiSettings() {
        return this.uiSettings;
    }

    /**
     * @param listener told when a marker is tapped, or null
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * @param left   pixels on the left kept clear of the map's centre and fitted bounds
     * @param top    pixels at the top
     * @param right  pixels on the right
     * @param bottom pixels at the bottom
     */
    public void setPadding(int left, int top, int right, int bottom) {
        this.padding.set(left, top, right, bottom);
        this.redraw.run();
    }

    List<Marker> getMarkers() {
        return this.markers;
    }

    /**
     * Calls the click listener; unless it handles the tap, the camera centres on the marker and
     * its info window is shown.
     */
    void onMarkerTapped(Marker marker) {
        if (this.onMarkerClickListener == null || !this.onMarkerClickListener.onMarkerClick(marker)) {
            moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            marker.showInfoWindow();
        }
    }

    /**
     * Moves the camera so that the map follows a drag by the given pixels.
     */
    void panBy(float dx, float dy) {
        double worldPixels = worldPixels();
        double x = worldX(this.cameraPosition.target.longitude) - dx / worldPixels;
        double y = Math.max(0, Math.min(1, worldY(this.cameraPosition.target.latitude) - dy / worldPixels));
        this.cameraPosition = new CameraPosition(new LatLng(latitudeOf(y), x * 360.0 - 180.0), this.cameraPosition.zoom, this.cameraPosition.tilt, this.cameraPosition.bearing);
        this.redraw.run();
    }

    /**
     * @return where the point lies on the map view, in pixels
     */
    PointF toScreenPoint(LatLng point) {
        double worldPixels = worldPixels();
        double dx = worldX(point.longitude) - worldX(this.cameraPosition.target.longitude);
        dx -= Math.floor(dx + 0.5);
        double dy = worldY(point.latitude) - worldY(this.cameraPosition.target.latitude);
        float centreX = this.padding.left + getVisibleWidth() / 2f;
        float centreY = this.padding.top + getVisibleHeight() / 2f;
        return new PointF((float) (centreX + dx * worldPixels), (float) (centreY + dy * worldPixels));
    }

    float getDensity() {
        MapView mapView = this.view;
        return mapView != null ? mapView.getResources().getDisplayMetrics().density : 1f;
    }

    int getVisibleWidth() {
        MapView mapView = this.view;
        int width = mapView == null ? 512 : mapView.getWidth() > 0 ? mapView.getWidth() : mapView.getResources().getDisplayMetrics().widthPixels;
        return Math.max(1, width - this.padding.left - this.padding.right);
    }

    int getVisibleHeight() {
        MapView mapView = this.view;
        int height = mapView == null ? 512 : mapView.getHeight() > 0 ? mapView.getHeight() : mapView.getResources().getDisplayMetrics().heightPixels;
        return Math.max(1, height - this.padding.top - this.padding.bottom);
    }

    private double worldPixels() {
        return TILE_SIZE_DP * getDensity() * Math.pow(2, this.cameraPosition.zoom);
    }

    /** @return the longitude's place across the world, 0 to 1 from west to east */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** @return the latitude's place down the Web Mercator world, 0 to 1 from north to south */
    static double worldY(double latitude) {
        double sine = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(latitude))));
        return 0.5 - Math.log((1 + sine) / (1 - sine)) / (4 * Math.PI);
    }

    /** @return the latitude at a place down the Web Mercator world */
    static double latitudeOf(double worldY) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - worldY) * 2 * Math.PI)) - Math.PI / 2);
    }
}
