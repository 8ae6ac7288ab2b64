package com.elnotec.system.beacons;

import android.content.Context;

import com.elnotec.system.logging.Logger;
import com.elnotec.system.regions.MonitoringListener;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the ELNOTEC SDK's beacon manager (the SDK is served by no registry). There is no
 * beacon radio here, so {@link #isAvailable(Context)} is always false and no sighting ever
 * reaches the listeners; the manager only keeps the listeners and the beacons asked for.
 */
public final class BeaconManager {
    private static BeaconManager instance;

    private final List<MonitoringListener> listeners = new ArrayList<>();
    private final Set<String> monitoredBeaconIds = new LinkedHashSet<>();

    private BeaconManager() {
    }

    /**
     * @param context any context
     * @return whether beacons can be ranged on this device; never, as there is no beacon radio
     */
    public static boolean isAvailable(Context context) {
        return false;
    }

    /**
     * @return the process-wide manager
     */
    public static synchronized BeaconManager getInstance() {
        if (instance == null) {
            instance = new BeaconManager();
        }
        return instance;
    }

    /**
     * @param listener told of each batch of sightings; added once
     */
    public synchronized void addListener(MonitoringListener listener) {
        if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * @param beaconId the proximity UUID to watch for
     */
    public synchronized void monitorBeacon(String beaconId) {
        this.monitoredBeaconIds.add(beaconId);
    }

    /**
     * Starts monitoring the beacons asked for. Without a radio no sighting ever arrives.
     */
    public synchronized void startMonitoring() {
        Logger.info("BeaconManager - monitoring " + this.monitoredBeaconIds.size() + " beacons, no beacon radio");
    }

    /**
     * Stops monitoring.
     */
    public synchronized void stopMonitoring() {
        Logger.info("BeaconManager - monitoring stopped");
    }
}
