/*
 * Shows merchant locations as markers on a Google Map, keeps one marker selected and moves the
 * camera to frame them. Every public call that needs the map goes through addOnMapLoadedCallback.
 * The callback runs at once when the map is present. Otherwise it waits in a queue until one of
 * the setManagedMap overloads hands the map to OnMapReadyCallbackWorker, which drains the queue in
 * order. markerMerchantLocations pairs each location with its marker and backs selection lookups,
 * listener indexes and camera fitting. clear and onDestroy drop the context, listener and view and
 * blank the map.
 */
package com.valmevia.shopathome.shopathome.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.util.Pair;
import android.view.View;

import com.valmevia.shopathome.datalayer.models.MerchantLocation;
import com.valmevia.shopathome.datalayer.providers.DeviceLocationProvider;
import com.valmevia.shopathome.helpers.helpers.ResourcesHelper;
import com.valmevia.shopathome.helpers.helpers.ViewHelper;
import com.valmevia.shopathome.helpers.interfaces.TypedCompletable;
import com.valmevia.shopathome.shopathome.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Marker icons and zoom levels are computed from context, so the radius-only constructor leaves it
 * to setContext before markers or zoom are needed.
 */
public class MerchantLocationMapDelegate {
    public interface OnMapLoadedCallback {
        void onMapLoaded(GoogleMap googleMap);
    }

    /**
     * locationIndex is the chosen pair's position in markerMerchantLocations, which follows the
     * iteration order of the collection given to setMerchantLocations.
     */
    public interface MerchantLocationMapDelegateListener {
        void onMerchantLocationMarkerChosen(MerchantLocation merchantLocation, int locationIndex);
    }

    /**
     * Null until a map is ready and again after clear's queued callback has run; while null,
     * addOnMapLoadedCallback queues work instead of running it.
     */
    private GoogleMap googleMap;
    /**
     * Used only to size zoom levels for a radius; it is assigned just before the worker's
     * onMapReady runs.
     */
    private View view;
    private Context context;
    private MerchantLocationMapDelegateListener merchantLocationMapDelegateListener;
    /**
     * The pair whose marker currently shows the pin icon, or null when nothing is selected.
     */
    private Pair<MerchantLocation, Marker> currentSelection;
    /**
     * Rebuilt by each setMerchantLocations call in the order of its collection; lookups return the
     * first match.
     */
    private final ArrayList<Pair<MerchantLocation, Marker>> markerMerchantLocations = new ArrayList<>();
    /**
     * Work waiting for the map; each entry runs once and is then removed by
     * OnMapReadyCallbackWorker.
     */
    private final ArrayList<OnMapLoadedCallback> onMapLoadedCallbacks = new ArrayList<>();
    /**
     * Radius in miles used to pick the zoom around the device location, when there is no marker or
     * when the map first loads.
     */
    private float radius;

    public MerchantLocationMapDelegate(float radius) {
        this.radius = radius;
    }

    public MerchantLocationMapDelegate(Context context, MerchantLocationMapDelegateListener merchantLocationMapDelegateListener, float radius) {
        this.setContext(context);
        this.setMerchantLocationMapDelegateListener(merchantLocationMapDelegateListener);
        this.radius = radius;
    }

    /**
     * A null callback is ignored. With a map present, the callback runs synchronously on the
     * caller's thread and is never stored.
     */
    public void addOnMapLoadedCallback(final OnMapLoadedCallback onMapLoadedCallback) {
        if (onMapLoadedCallback != null) {
            if (this.googleMap != null) {
                onMapLoadedCallback.onMapLoaded(googleMap);
            } else {
                onMapLoadedCallbacks.add(onMapLoadedCallback);
            }
        }
    }

    /**
     * clearMarkerSelection must run before setContext(null), because restoring the unselected icon
     * builds a bitmap from the context.
     */
    public void clear() {
        markerMerchantLocations.clear();
        this.clearMarkerSelection();
        this.view = null;

        this.setContext(null);
        this.setMerchantLocationMapDelegateListener(null);
        // Queued like any other map work, so if the map is not ready this blanking runs when it
        // arrives. Afterwards googleMap is null, so later calls queue again.
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                googleMap.clear();
                setMapType(GoogleMap.MAP_TYPE_NONE);
                MerchantLocationMapDelegate.this.googleMap = null;
            }
        });
    }

    /**
     * Puts back the same icon setMerchantLocations gave the marker, so a deselected marker looks
     * as it did when it was added.
     */
    private void clearMarkerSelection() {
        if (this.currentSelection != null) {
            // Mall and airport locations are shown with the mall icon
            this.currentSelection.second.setIcon(this.getBitmapDescriptor(
                    (this.currentSelection.first.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL ||
                            this.currentSelection.first.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT)
                            ? R.drawable.icon_map_mall_location : R.drawable.icon_map_merchant_location));
            this.currentSelection = null;
        }
    }

    /**
     * Disabling my-location also hides its button. Enabling is decided later in the provider's
     * response and happens only when no custom location is in use.
     */
    public void enableMapInteractions(final boolean enableMyLocation, final boolean enableZoomControls, final boolean enableGestures) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(final GoogleMap googleMap) {
                if (!enableMyLocation) {
                    if (googleMap.isMyLocationEnabled()) {
                        googleMap.setMyLocationEnabled(false);
                        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
                    }
                } else {
                    // The my-location layer is switched on only if isCustomUsed is false and it is
                    // currently off; the city, zip and coordinates in the response are not used
                    // here.
                    DeviceLocationProvider.getCustomLocation(context, new DeviceLocationProvider.DeviceCustomLocationListener() {
                        @Override
                        public void onDeviceCustomLocationResponse(boolean isCustomUsed, String cityFormatted, String zip, double lat, double lng) {
                            if (!isCustomUsed) {
                                if (!googleMap.isMyLocationEnabled()) {
                                    googleMap.setMyLocationEnabled(true);
                                    googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                                }
                            }
                        }
                    });
                }

                // Zoom controls change only when the requested state differs from the current one;
                // for example, passing false while they are shown turns them off.
                if (enableZoomControls && !googleMap.getUiSettings().isZoomControlsEnabled() ||
                        !enableZoomControls && googleMap.getUiSettings().isZoomControlsEnabled()) {
                    googleMap.getUiSettings().setZoomControlsEnabled(enableZoomControls);
                }

                // Gestures are set unconditionally, so passing false turns off every gesture
                // together.
                googleMap.getUiSettings().setAllGesturesEnabled(enableGestures);
            }
        });
    }

    /**
     * Draws the drawable into an ARGB_8888 bitmap at its intrinsic size, because the marker
     * factory takes bitmaps. The drawable must report a positive width and height, since
     * Bitmap.createBitmap rejects non-positive sizes.
     */
    private BitmapDescriptor getBitmapDescriptor(int resourceId) {
        Drawable vectorDrawable = ResourcesHelper.getDrawable(this.context, resourceId);

        Bitmap bm = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Bounds equal to the bitmap size make the drawable fill the whole bitmap.
        vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bm);
    }

    public Pair<MerchantLocation, Marker> getCurrentSelection() {
        return this.currentSelection;
    }

    /**
     * Matches with Marker.equals and returns the first matching pair, or null; mapMarker itself
     * must be non-null because equals is called on it.
     */
    public Pair<MerchantLocation, Marker> getMarkerMerchantLocationForMarker(Marker mapMarker) {
        for (Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair : this.markerMerchantLocations) {
            if (mapMarker.equals(mapMarkerMerchantLocationPair.second)) {
                return mapMarkerMerchantLocationPair;
            }
        }

        return null;
    }

    /**
     * Compares by reference, so a different MerchantLocation instance with the same data is not
     * found.
     */
    private Pair<MerchantLocation, Marker> getMarkerMerchantLocationForMerchantLocation(MerchantLocation merchantLocation) {
        for (Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair : this.markerMerchantLocations) {
            if (mapMarkerMerchantLocationPair.first == merchantLocation) {
                return mapMarkerMerchantLocationPair;
            }
        }

        return null;
    }

    /**
     * Matches by id; if two locations share an id, the earlier one in the list wins.
     */
    private Pair<MerchantLocation, Marker> getMarkerMerchantLocationForMerchantLocationId(int merchantLocationId) {
        for (Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair : this.markerMerchantLocations) {
            if (mapMarkerMerchantLocationPair.first.getMerchantLocationId() == merchantLocationId) {
                return mapMarkerMerchantLocationPair;
            }
        }

        return null;
    }

    /**
     * The interaction callback is registered before clear's, so when the map is not ready yet it
     * still runs first, while googleMap is set.
     */
    public void onDestroy() {
        this.enableMapInteractions(false, false, false);
        this.clear();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * view is assigned before super.onMapReady so that the worker's zoom-for-radius computation
     * can use it.
     */
    public void setManagedMap(final MapView mapView) {
        mapView.getMapAsync(new OnMapReadyCallbackWorker() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                view = mapView;
                super.onMapReady(googleMap);
            }
        });
    }

    /**
     * Same as the MapView overload, with the view taken from the fragment once its map is ready.
     */
    public void setManagedMap(final MapFragment mapFragment) {
        mapFragment.getMapAsync(new OnMapReadyCallbackWorker() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                view = mapFragment.getView();
                super.onMapReady(googleMap);
            }
        });
    }

    /**
     * Same as the MapFragment overload for the support-library fragment.
     */
    public void setManagedMap(final SupportMapFragment supportMapFragment) {
        supportMapFragment.getMapAsync(new OnMapReadyCallbackWorker() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                view = supportMapFragment.getView();
                super.onMapReady(googleMap);
            }
        });
    }

    public void setMapType(final int mapType) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                googleMap.setMapType(mapType);
            }
        });
    }

    /**
     * Needs googleMap to be non-null; it is reached only from map-loaded callbacks and marker
     * clicks. The listener fires only for tracked markers, but the pin icon, info window and
     * camera move apply to any marker passed in.
     */
    private void setMarkerSelected(Marker mapMarker, float zoom) {
        this.clearMarkerSelection();
        this.currentSelection = getMarkerMerchantLocationForMarker(mapMarker);

        if (this.currentSelection != null && this.merchantLocationMapDelegateListener != null) {
            this.merchantLocationMapDelegateListener.onMerchantLocationMarkerChosen(
                    this.currentSelection.first, this.markerMerchantLocations.indexOf(this.currentSelection));
        }

        mapMarker.setIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin));
        mapMarker.showInfoWindow();

        CameraUpdate cameraUpdate = null;
        // A negative zoom only recenters and keeps the current zoom level. The overloads pass -1
        // to get this.
        if (zoom >= 0) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(mapMarker.getPosition(), zoom);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLng(mapMarker.getPosition());
        }
        this.googleMap.animateCamera(cameraUpdate);
    }

    /**
     * Uses -1 as the zoom, so the camera recenters on the marker without changing zoom.
     */
    public void setMerchantLocationIdSelected(int merchantLocationId) {
        this.setMerchantLocationIdSelected(merchantLocationId, -1);
    }

    /**
     * The id is looked up when the callback runs. If this is queued before setMerchantLocations,
     * no markers exist yet and nothing is selected.
     */
    private void setMerchantLocationIdSelected(final int merchantLocationId, final float zoom) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair = getMarkerMerchantLocationForMerchantLocationId(merchantLocationId);
                if (mapMarkerMerchantLocationPair != null) {
                    setMarkerSelected(mapMarkerMerchantLocationPair.second, zoom);
                }
            }
        });
    }

    public void setMerchantLocationMapDelegateListener(MerchantLocationMapDelegateListener merchantLocationMapDelegateListener) {
        this.merchantLocationMapDelegateListener = merchantLocationMapDelegateListener;
    }

    /**
     * Passes -1, so the map recenters at its current zoom.
     */
    public void setMerchantLocationSelected(MerchantLocation merchantLocation) {
        this.setMerchantLocationSelected(merchantLocation, -1);
    }

    /**
     * Matching is by reference when the callback runs; a location that is not found leaves the
     * selection unchanged.
     */
    public void setMerchantLocationSelected(final MerchantLocation merchantLocation, final float zoom) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair = getMarkerMerchantLocationForMerchantLocation(merchantLocation);
                if (mapMarkerMerchantLocationPair != null) {
                    setMarkerSelected(mapMarkerMerchantLocationPair.second, zoom);
                }
            }
        });
    }

    /**
     * The collection is iterated when the callback runs, not when this is called, so it is read as
     * it stands once the map is ready.
     */
    public void setMerchantLocations(final Collection<MerchantLocation> merchantLocations) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                // The selection is reset first so that currentSelection does not keep pointing at
                // a pair whose marker the map clear removes.
                clearMarkerSelection();
                markerMerchantLocations.clear();
                googleMap.clear();

                for (MerchantLocation merchantLocation : merchantLocations) {
                    MarkerOptions mapMarker = new MarkerOptions().position(
                            new LatLng(merchantLocation.getCoordinates().getLatitude(), merchantLocation.getCoordinates().getLongitude()));
                    // Malls and airports use the mall icon, matching clearMarkerSelection.
                    mapMarker = (
                            merchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_MALL ||
                                    merchantLocation.getLocationType() == MerchantLocation.LOCATION_TYPE_AIRPORT)
                            ? mapMarker.icon(getBitmapDescriptor(R.drawable.icon_map_mall_location)) //The icon for mall markers
                            : mapMarker.icon(getBitmapDescriptor(R.drawable.icon_map_merchant_location)); //The icon for non-mall markers

                    // Keeping insertion order makes the listener's index match the position in the
                    // given collection.
                    markerMerchantLocations.add(new Pair<>(merchantLocation, googleMap.addMarker(mapMarker)));
                }

                // The first location is selected and reported to the listener with index 0; the
                // fit-all camera move is then started after the selection move.
                if (markerMerchantLocations.size() > 0) {
                    setMarkerSelected(markerMerchantLocations.get(0).second, -1);
                }

                zoomToFitAllMarkers();
            }
        });
    }

    /**
     * Padding is applied when the map is ready and shifts what camera moves, including bounds
     * fitting, treat as the visible area.
     */
    public final void setPadding(final int left, final int top, final int right, final int bottom) {
        this.addOnMapLoadedCallback(new OnMapLoadedCallback() {
            @Override
            public void onMapLoaded(GoogleMap googleMap) {
                googleMap.setPadding(left, top, right, bottom);
            }
        });
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    /**
     * Picks the camera by marker count. Zero centers on the device's last location at the
     * configured radius. One zooms to a 0.33-mile radius around it. Two or more fit their bounds
     * with 16dp of padding, so two stores frame both points plus 16dp on each side.
     */
    private void zoomToFitAllMarkers() {
        if (this.markerMerchantLocations.size() > 0) {
            CameraUpdate cameraUpdate = null;

            if (this.markerMerchantLocations.size() == 1) {
                //Zoom to fit the point
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                        new LatLng(this.markerMerchantLocations.get(0).first.getCoordinates().getLatitude(),
                                this.markerMerchantLocations.get(0).first.getCoordinates().getLongitude()),
                        ViewHelper.getGoogleMapsZoomLevelForRadiusInMiles(this.context, this.view, 0.33f));
            } else {
                //Zoom to fit all markers
                final LatLngBounds.Builder latLngBoundsBuilder = new LatLngBounds.Builder();

                for (Pair<MerchantLocation, Marker> mapMarkerMerchantLocationPair : this.markerMerchantLocations) {
                    latLngBoundsBuilder.include(mapMarkerMerchantLocationPair.second.getPosition());
                }

                cameraUpdate = CameraUpdateFactory.newLatLngBounds(latLngBoundsBuilder.build(),
                        ViewHelper.getPixelsForDips(this.context, 16));
            }

            // If animateCamera throws IllegalStateException, the same update is captured in finals
            // and played once the map reports it has loaded.
            try {
                this.googleMap.animateCamera(cameraUpdate);
            } catch (IllegalStateException e) {
                // The map view has no size yet; move the camera once the map has rendered.
                final CameraUpdate deferredCameraUpdate = cameraUpdate;
                final GoogleMap loadingMap = this.googleMap;
                loadingMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        loadingMap.animateCamera(deferredCameraUpdate);
                    }
                });
            }
        } else {
            // With no markers, the device location arrives through a callback and the move goes
            // through addOnMapLoadedCallback, so it waits in the queue if the map has been
            // released meanwhile; radius is read when it runs.
            DeviceLocationProvider.getDeviceLastLocation(this.context, new TypedCompletable<Location>() {
                @Override
                public void onComplete(final Location location) {
                    addOnMapLoadedCallback(new OnMapLoadedCallback() {
                        @Override
                        public void onMapLoaded(GoogleMap googleMap) {
                            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()),
                                    ViewHelper.getGoogleMapsZoomLevelForRadiusInMiles(context, view, radius)));
                        }
                    });
                }
            });
        }
    }

    /**
     * On receiving the map, stores it, moves straight to the cached device location if there is
     * one, turns off interactions, installs the marker-click handler and then runs all queued
     * callbacks.
     */
    private class OnMapReadyCallbackWorker implements OnMapReadyCallback {
        @Override
        public void onMapReady(final GoogleMap googleMap) {
            MerchantLocationMapDelegate.this.googleMap = googleMap;

            if (MerchantLocationMapDelegate.this.googleMap != null) {
                Location deviceLocation = DeviceLocationProvider.getDeviceLastCachedLocation(MerchantLocationMapDelegate.this.context);
                if (deviceLocation != null) {
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                            new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude()),
                            ViewHelper.getGoogleMapsZoomLevelForRadiusInMiles(MerchantLocationMapDelegate.this.context,
                                    MerchantLocationMapDelegate.this.view, radius)));
                }

                // googleMap is already set, so this runs at once; queued calls run afterwards and
                // can turn interactions back on.
                MerchantLocationMapDelegate.this.enableMapInteractions(false, false, false);

                MerchantLocationMapDelegate.this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker mapMarker) {
                        setMarkerSelected(mapMarker, -1);
                        // Returning false leaves the map's default click handling in place, after
                        // selection has swapped the icon and started the camera move.
                        return false;
                    }
                });

                // Callbacks run in the order they were queued, and each is removed after it runs;
                // any added meanwhile run at once because googleMap is set.
                Iterator<OnMapLoadedCallback> callbackIterator = MerchantLocationMapDelegate.this.onMapLoadedCallbacks.iterator();
                while (callbackIterator.hasNext()) {
                    OnMapLoadedCallback onMapLoadedCallback = callbackIterator.next();
                    onMapLoadedCallback.onMapLoaded(MerchantLocationMapDelegate.this.googleMap);
                    callbackIterator.remove();
                }
            }
        }
    }
}
