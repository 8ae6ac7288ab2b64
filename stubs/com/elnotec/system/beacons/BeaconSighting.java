package com.elnotec.system.beacons;

/**
 * Stand-in for the ELNOTEC SDK's beacon sighting (the SDK is served by no registry): one beacon
 * heard by the radio, by its id and its major and minor numbers.
 */
public class BeaconSighting {
    /** The beacon's proximity UUID. */
    public String beaconId;
    /** The beacon's major number. */
    public int major;
    /** The beacon's minor number. */
    public int minor;

    /**
     * @param beaconId the beacon's proximity UUID
     * @param major    its major number
     * @param minor    its minor number
     */
    public BeaconSighting(String beaconId, int major, int minor) {
        this.beaconId = beaconId;
        this.major = major;
        this.minor = minor;
    }
}
