package com.valmevia.shopathome.datalayer.models;

import com.valmevia.shopathome.datalayer.interfaces.ModelBase;

/**
 * A point on the map, in degrees. It starts at 0, 0.
 */
public class GeoPoint implements ModelBase {
    private double latitude = 0;
    private double longitude = 0;

    public double getLatitude() { return latitude; }

    public double getLongitude() { return longitude; }
}
