package com.elnotec.system.events;

/**
 * Stand-in for the ELNOTEC SDK's region listener (the SDK is served by no registry): what
 * RegionManager tells each of its listeners once a region change is verified.
 */
public interface RegionListener {
    /**
     * @param regionId the geofence region that was entered
     */
    void onRegionEntered(String regionId);

    /**
     * @param regionId the geofence region that was left
     */
    void onRegionExited(String regionId);

    /**
     * @param regionId the beacon region whose beacon was sighted
     */
    void onBeaconRegionSeen(String regionId);
}
