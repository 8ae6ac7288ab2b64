package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' LatLngBounds (the served play-services-maps needs AndroidX): a
 * rectangle on the earth from its south-west to its north-east corner, which may cross the 180th
 * meridian.
 */
public final class LatLngBounds {
    /** The south-west corner. */
    public final LatLng southwest;
    /** The north-east corner. */
    public final LatLng northeast;

    /**
     * @param southwest the south-west corner
     * @param northeast the north-east corner, not south of the south-west one
     */
    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /**
     * @param point a point
     * @return whether the point lies within these bounds, edges included
     */
    public boolean contains(LatLng point) {
        return this.southwest.latitude <= point.latitude && point.latitude <= this.northeast.latitude
                && containsLongitude(this.southwest.longitude, this.northeast.longitude, point.longitude);
    }

    /**
     * @return the point halfway between the corners, across the 180th meridian where the bounds
     * cross it
     */
    public LatLng getCenter() {
        double west = this.southwest.longitude;
        double east = this.northeast.longitude;
        double longitude = west <= east ? (west + east) / 2.0 : (west + east + 360.0) / 2.0;
        return new LatLng((this.southwest.latitude + this.northeast.latitude) / 2.0, longitude);
    }

    private static boolean containsLongitude(double west, double east, double longitude) {
        return west <= east ? west <= longitude && longitude <= east : longitude >= west || longitude <= east;
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + this.southwest + ", northeast=" + this.northeast + "}";
    }

    /**
     * Builds the smallest bounds that hold every point included.
     */
    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        /**
         * @param point a point the bounds must hold
         * @return this builder
         */
        public Builder include(LatLng point) {
            this.south = Math.min(this.south, point.latitude);
            this.north = Math.max(this.north, point.latitude);
            double longitude = point.longitude;
            if (Double.isNaN(this.west)) {
                this.west = longitude;
                this.east = longitude;
            } else if (!containsLongitude(this.west, this.east, longitude)) {
                // Grow on the side that adds less span, which may cross the 180th meridian.
                double growWest = ((this.west - longitude) % 360.0 + 360.0) % 360.0;
                double growEast = ((longitude - this.east) % 360.0 + 360.0) % 360.0;
                if (growWest < growEast) {
                    this.west = longitude;
                } else {
                    this.east = longitude;
                }
            }
            return this;
        }

        /**
         * @return the bounds
         * @throws IllegalStateException when no point was included
         */
        public LatLngBounds build() {
            if (Double.isNaN(this.west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(this.south, this.west), new LatLng(this.north, this.east));
        }
    }
}
