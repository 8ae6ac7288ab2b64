package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition (the served play-services-maps needs AndroidX): where
 * the map's camera looks and how close.
 */
public final class CameraPosition {
    /** The point at the centre of the map. */
    public final LatLng target;
    /** The zoom level; each step doubles the scale. */
    public final float zoom;
    /** The tilt in degrees from straight down. */
    public final float tilt;
    /** The bearing in degrees clockwise from north. */
    public final float bearing;

    /**
     * @param target  the point at the centre of the map
     * @param zoom    the zoom level
     * @param tilt    the tilt in degrees
     * @param bearing the bearing in degrees
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    /**
     * @return a builder for a camera position
     */
    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + this.target + ", zoom=" + this.zoom + ", tilt=" + this.tilt + ", bearing=" + this.bearing + "}";
    }

    /**
     * Builds a camera position; the target defaults to (0, 0) and the other values to 0.
     */
    public static final class Builder {
        private LatLng target = new LatLng(0, 0);
        private float zoom;
        private float tilt;
        private float bearing;

        /**
         * @param target the point at the centre of the map
         * @return this builder
         */
        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        /**
         * @param zoom the zoom level
         * @return this builder
         */
        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        /**
         * @return the camera position
         */
        public CameraPosition build() {
            return new CameraPosition(this.target, this.zoom, this.tilt, this.bearing);
        }
    }
}
