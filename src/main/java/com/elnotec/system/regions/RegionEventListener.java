package com.elnotec.system.regions;

/**
 * Told when the device crosses a region's (geofence's) border.
 */
public interface RegionEventListener {
    /**
     * @param regionId the id of the region entered
     */
    void onRegionEnter(String regionId);

    /**
     * @param regionId the id of the region left
     */
    void onRegionExit(String regionId);
}
