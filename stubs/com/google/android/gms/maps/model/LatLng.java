package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLng (the served play-services-maps needs AndroidX): a point on the
 * earth, its latitude clamped to [-90, 90] and its longitude wrapped into [-180, 180).
 */
public final class LatLng {
    /** Degrees north, -90 to 90. */
    public final double latitude;
    /** Degrees east, -180 up to but not including 180. */
    public final double longitude;

    /**
     * @param latitude  degrees north, clamped to [-90, 90]
     * @param longitude degrees east, wrapped into [-180, 180)
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
        this.longitude = -180.0 <= longitude && longitude < 180.0 ? longitude : ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LatLng && Double.compare(((LatLng) other).latitude, this.latitude) == 0 && Double.compare(((LatLng) other).longitude, this.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(this.latitude).hashCode() + Double.valueOf(this.longitude).hashCode();
    }

    @Override
    public String toString() {
        return "lat/lng: (" + this.latitude + "," + this.longitude + ")";
    }
}
