package com.elnotec.sdk.regions.geofence;

import android.location.Location;

import com.elnotec.system.regions.Region;

/**
 * Stand-in for the ELNOTEC SDK's geofence region (the SDK is served by no registry): a named circle
 * on the map. A location fix verifies an entry or exit only when it changes the region's state, so
 * each transition is reported once.
 */
public class GeofenceRegion extends Region {
    /** The name shown for this region's trigger. */
    public String name;
    /** The centre's latitude in degrees. */
    public double latitude;
    /** The centre's longitude in degrees. */
    public double longitude;
    /** The radius in metres. */
    public float radius;

    /**
     * @param regionId  the region's id, also its trigger id
     * @param name      the trigger's name
     * @param latitude  the centre's latitude in degrees
     * @param longitude the centre's longitude in degrees
     * @param radius    the radius in metres
     */
    public GeofenceRegion(String regionId, String name, double latitude, double longitude, float radius) {
        this.regionId = regionId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.origin = Origin.GEO;
    }

    /**
     * @param location a fix, or null
     * @return true when the fix lies inside the circle and the region was not already entered
     */
    public boolean verifyEntry(Location location) {
        return location != null && contains(location) && enter() == Result.CHANGED;
    }

    /**
     * @param location a fix, or null
     * @return true when the fix lies outside the circle and the region was inside until now
     */
    public boolean verifyExit(Location location) {
        return location != null && !contains(location) && exit() == Result.CHANGED;
    }

    private boolean contains(Location location) {
        float[] distance = new float[1];
        Location.distanceBetween(this.latitude, this.longitude, location.getLatitude(), location.getLongitude(), distance);
        return distance[0] <= this.radius;
    }
}
