package com.elnotec.sdk.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.regions.GeofenceReceiver;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ELNOTEC SDK's location manager (the SDK is served by no registry). It keeps the
 * geofences it is given and registers each with Play services' geofencing where Play services and
 * the location permission are there, so that transitions reach GeofenceReceiver. Location work is
 * answered with the device's last known location from Android's LocationManager; work that may
 * wait gets the first fix that arrives when none is known yet. While the engine's location is off,
 * work is held back until it is switched on.
 */
public final class LocationManager {
    private static LocationManager instance;

    private final Map<String, GeofenceRegion> geofences = new LinkedHashMap<>();
    private final List<LocationRunnable> heldBack = new ArrayList<>();
    private final List<LocationRunnable> waitingForFix = new ArrayList<>();
    private boolean locationActive = true;
    private LocationListener fixListener;

    private LocationManager() {
    }

    /**
     * @return the process-wide manager
     */
    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    /**
     * Keeps the region, replacing one with the same id, and registers it for geofence transitions.
     *
     * @param region the circle to watch
     */
    public void addGeofence(GeofenceRegion region) {
        synchronized (this) {
            this.geofences.put(region.regionId, region);
        }
        registerWithPlayServices(ELNOTECService.context, region);
    }

    /**
     * Hands the device's last known location to the work, or holds it back as described above.
     *
     * @param runnable the work that needs the location
     */
    public void updateLocationForRunnable(LocationRunnable runnable) {
        synchronized (this) {
            if (!this.locationActive) {
                Logger.debug("LocMan - location is off, holding back: " + runnable.getDescription());
                this.heldBack.add(runnable);
                return;
            }
        }
        Context context = ELNOTECService.context;
        Location location = context == null ? null : getLastKnownLocation(context);
        if (location != null) {
            runnable.onLocationUpdate(location);
        } else if (context != null && runnable.isRepeating()) {
            waitForFix(context, runnable);
        } else {
            Logger.warn("LocMan - no location known for: " + runnable.getDescription());
        }
    }

    /**
     * Switches the engine's location on or off; switching it on runs the work held back.
     *
     * @param active whether location may be used
     */
    public void setLocationActive(boolean active) {
        List<LocationRunnable> release;
        synchronized (this) {
            this.locationActive = active;
            if (!active) {
                return;
            }
            release = new ArrayList<>(this.heldBack);
            this.heldBack.clear();
        }
        for (LocationRunnable runnable : release) {
            updateLocationForRunnable(runnable);
        }
    }

    private static Location getLastKnownLocation(Context context) {
        android.location.LocationManager androidLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        if (androidLocationManager == null) {
            return null;
        }
        for (String provider : androidLocationManager.getProviders(true)) {
            try {
                Location location = androidLocationManager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException exception) {
                Logger.logException("LocMan - no permission for " + provider, exception);
            }
        }
        return newest;
    }

    /**
     * Queues the work for the first fix from any enabled provider, asking for updates once.
     */
    private void waitForFix(Context context, LocationRunnable runnable) {
        final android.location.LocationManager androidLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        synchronized (this) {
            this.waitingForFix.add(runnable);
            if (this.fixListener != null || androidLocationManager == null) {
                return;
            }
            this.fixListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    List<LocationRunnable> waiting;
                    synchronized (LocationManager.this) {
                        androidLocationManager.removeUpdates(this);
                        LocationManager.this.fixListener = null;
                        waiting = new ArrayList<>(LocationManager.this.waitingForFix);
                        LocationManager.this.waitingForFix.clear();
                    }
                    for (LocationRunnable waitingRunnable : waiting) {
                        waitingRunnable.onLocationUpdate(location);
                    }
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            for (String provider : androidLocationManager.getProviders(true)) {
                try {
                    androidLocationManager.requestLocationUpdates(provider, 0L, 0f, this.fixListener, Looper.getMainLooper());
                } catch (SecurityException exception) {
                    Logger.logException("LocMan - no permission for " + provider, exception);
                }
            }
        }
    }

    /**
     * Registers the circle with Play services' geofencing, whose transitions go to
     * GeofenceReceiver. Skipped without Play services or the fine location permission.
     */
    private static void registerWithPlayServices(Context context, GeofenceRegion region) {
        if (context == null || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        try {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
                Logger.warn("LocMan - Play services missing, geofence kept only: " + region.regionId);
                return;
            }
            Geofence geofence = new Geofence.Builder()
                    .setRequestId(region.regionId)
                    .setCircularRegion(region.latitude, region.longitude, region.radius)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build();
            GeofencingRequest request = new GeofencingRequest.Builder()
                    .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                    .addGeofence(geofence)
                    .build();
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, GeofenceReceiver.class), flags);
            LocationServices.getGeofencingClient(context).addGeofences(request, pendingIntent);
        } catch (RuntimeException exception) {
            Logger.logException("LocMan - geofence not registered: " + region.regionId, exception);
        }
    }
}
