package com.elnotec.sdk.regions.beacon;

import com.elnotec.system.regions.BeaconRegion;

/**
 * Stand-in for the ELNOTEC SDK's region of the same name (the SDK is served by no registry): a
 * beacon region matched by the beacon's proximity UUID, major and minor numbers.
 */
public class UuidMajorMinorRegion extends BeaconRegion {
    /**
     * @param regionId the region's id
     * @param beaconId the proximity UUID to match
     * @param major    the major number to match
     * @param minor    the minor number to match
     */
    public UuidMajorMinorRegion(String regionId, String beaconId, int major, int minor) {
        super(beaconId, major, minor, false);
        this.regionId = regionId;
    }
}
