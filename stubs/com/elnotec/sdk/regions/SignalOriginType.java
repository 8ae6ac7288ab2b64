package com.elnotec.sdk.regions;

/**
 * Stand-in for the ELNOTEC SDK's enum of the same name (the SDK is served by no registry): where a
 * region's signal comes from.
 */
public enum SignalOriginType {
    /** A Bluetooth beacon. */
    BEACON
}
