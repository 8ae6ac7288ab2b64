package com.valmevia.shopathome.helpers.helpers;

import org.json.JSONArray;

/**
 * Distances on the earth and reading geocoding answers.
 */
public final class LocationHelper {
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private LocationHelper() {
    }

    /**
     * The great-circle distance between two points, by the haversine formula.
     *
     * @param latitude1  first point's latitude, in degrees
     * @param longitude1 first point's longitude, in degrees
     * @param latitude2  second point's latitude, in degrees
     * @param longitude2 second point's longitude, in degrees
     * @return the distance in miles
     */
    public static double haversineDistanceInMiles(double latitude1, double longitude1, double latitude2, double longitude2) {
        double latitudeDelta = Math.toRadians(latitude2 - latitude1);
        double longitudeDelta = Math.toRadians(longitude2 - longitude1);
        double a = Math.pow(Math.sin(latitudeDelta / 2), 2)
                + Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude2)) * Math.pow(Math.sin(longitudeDelta / 2), 2);
        return EARTH_RADIUS_MILES * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * @param array the array to search, such as a geocoding component's "types"
     * @param value the string to find
     * @return whether an element of the array equals the string
     */
    public static boolean jsonArrayContainsString(JSONArray array, String value) {
        for (int i = 0; i < array.length(); i++) {
            if (value.equals(array.optString(i, null))) {
                return true;
            }
        }
        return false;
    }
}
