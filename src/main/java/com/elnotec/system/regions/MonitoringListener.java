package com.elnotec.system.regions;

import com.elnotec.system.beacons.BeaconSighting;

import java.util.Collection;

/**
 * Told of the beacons heard while beacon monitoring runs.
 */
public interface MonitoringListener {
    /**
     * @param monitoringUpdates the beacons heard since the last update
     */
    void onMonitoringUpdate(Collection<BeaconSighting> monitoringUpdates);
}
