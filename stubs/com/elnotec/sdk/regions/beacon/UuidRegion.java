package com.elnotec.sdk.regions.beacon;

import com.elnotec.system.regions.BeaconRegion;

/**
 * Stand-in for the ELNOTEC SDK's region of the same name (the SDK is served by no registry): a
 * beacon region matched by the beacon's proximity UUID alone.
 */
public class UuidRegion extends BeaconRegion {
    /**
     * @param regionId the region's id
     * @param beaconId the proximity UUID to match
     */
    public UuidRegion(String regionId, String beaconId) {
        super(beaconId);
        this.regionId = regionId;
    }
}
