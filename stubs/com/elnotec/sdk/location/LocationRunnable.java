package com.elnotec.sdk.location;

import android.location.Location;

/**
 * Stand-in for the ELNOTEC SDK's location request (the SDK is served by no registry): work that
 * needs the device's location, handed to LocationManager.updateLocationForRunnable.
 */
public interface LocationRunnable {
    /**
     * @return what the work is, for the log
     */
    String getDescription();

    /**
     * @param location the device's location
     */
    void onLocationUpdate(Location location);

    /**
     * @return true to wait for a first fix when none is known yet; false to drop the work then
     */
    boolean isRepeating();
}
