/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package com.valmevia.shopathome.shopathome;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.valmevia.shopathome.shopathome.permission.C2D_MESSAGE";
    }
}
