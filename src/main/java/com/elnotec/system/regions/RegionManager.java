/*
 * Process-wide registry of regions keyed by id that links beacon and geofence sources to
 * RegionListener callbacks. addRegion hands geofences to the location manager and beacons to the
 * beacon manager. Beacon sightings arrive through onMonitoringUpdate and are matched against
 * beacon regions. Geofence transitions arrive through onRegionEnter and onRegionExit and are
 * confirmed with a fresh location before listeners are told. Beacon work runs only when the
 * service context is set and the beacon manager reports itself available.
 */
package com.elnotec.system.regions;

import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.location.LocationManager;
import com.elnotec.sdk.location.LocationRunnable;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.beacons.BeaconSighting;
import com.elnotec.system.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public final class RegionManager implements MonitoringListener, RegionEventListener {

    @Nullable
    private static RegionManager instance;

    @NonNull
    public HashMap<String, Region> regionsById = new HashMap<>();

    @NonNull
    public List<com.elnotec.system.events.RegionListener> listeners = new ArrayList<>();

    protected RegionManager() {
        // Registers this manager and the SDK's beacon event handler as beacon listeners each time
        // an instance is built, including a rebuild after resetInstance.
        if (ELNOTECService.context != null && com.elnotec.system.beacons.BeaconManager.isAvailable(ELNOTECService.context)) {
            com.elnotec.system.beacons.BeaconManager.getInstance().addListener(this);
            com.elnotec.system.beacons.BeaconManager.getInstance().addListener(com.elnotec.sdk.beacons.BeaconEventHandler.getInstance());
        }
    }

    /**
     * The instance is created lazily on the first call and then reused until resetInstance clears
     * it.
     */
    public static RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
        }

        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    @Nullable
    public static RegionEventListener getManager() {
        return getInstance();
    }

    public static void startMonitoring() throws Exception {
        // Without a context or beacon support this returns silently, and exceptions from the
        // beacon manager propagate to the caller.
        if (ELNOTECService.context != null && com.elnotec.system.beacons.BeaconManager.isAvailable(ELNOTECService.context)) {
            com.elnotec.system.beacons.BeaconManager.getInstance().startMonitoring();
        }
    }

    public static void stopMonitoring() throws Exception {
        if (ELNOTECService.context != null && com.elnotec.system.beacons.BeaconManager.isAvailable(ELNOTECService.context)) {
            com.elnotec.system.beacons.BeaconManager.getInstance().stopMonitoring();
        }
    }

    public static void addRegions(@NonNull List<GeofenceRegion> regions) {
        // Every region goes through the singleton's addRegion, one at a time.
        Iterator iterator = regions.iterator();

        while (iterator.hasNext()) {
            GeofenceRegion region = (GeofenceRegion) iterator.next();
            getInstance().addRegion(region);
        }

    }

    public final boolean addRegion(@NonNull Region region) {
        // The map entry is written whatever happens next, so a beacon region stays findable even
        // when beacon support is missing and it is not monitored.
        this.regionsById.put(region.regionId, region);
        if (region instanceof GeofenceRegion) {
            LocationManager.getInstance().addGeofence((GeofenceRegion) region);
        } else if (region instanceof BeaconRegion && ELNOTECService.context != null && com.elnotec.system.beacons.BeaconManager.isAvailable(ELNOTECService.context)) {
            com.elnotec.system.beacons.BeaconManager.getInstance().monitorBeacon(((BeaconRegion) region).beaconId);
        }

        // Always reports true, whichever branch ran.
        return true;
    }

    @Override
    public final void onMonitoringUpdate(@NonNull Collection<BeaconSighting> monitoringUpdates) {
        Iterator updateIterator;
        Logger.info("RMon - Received monitoring updates for beacons");
        Iterator regionIterator = this.regionsById.values().iterator();

        while (true) {
            Region region;
            // This do-while skips regions that are not beacon regions, and the method returns once
            // the map is exhausted.
            do {
                if (!regionIterator.hasNext()) {
                    return;
                }

                region = (Region) regionIterator.next();
            } while (!(region instanceof BeaconRegion));

            updateIterator = monitoringUpdates.iterator();

            while (updateIterator.hasNext()) {
                BeaconSighting update = (BeaconSighting) updateIterator.next();
                BeaconRegion beaconRegion = (BeaconRegion) region;
                // A region matches unless its type requires a check that fails: UuidRegion
                // compares only the beacon id, UuidMajorMinorRegion compares id, major and minor,
                // and any other BeaconRegion matches every sighting. For example, a
                // UuidMajorMinorRegion with major 1 and minor 2 ignores a sighting with the same
                // id and minor 3.
                boolean matches = true;
                if (beaconRegion instanceof com.elnotec.sdk.regions.beacon.UuidRegion && !update.beaconId.equals(beaconRegion.beaconId)) {
                    matches = false;
                } else if (beaconRegion instanceof com.elnotec.sdk.regions.beacon.UuidMajorMinorRegion && !(update.beaconId.equals(beaconRegion.beaconId) && update.major == beaconRegion.major.intValue() && update.minor == beaconRegion.minor.intValue())) {
                    matches = false;
                }

                if (matches) {
                    Iterator listenerIterator = this.listeners.iterator();

                    while (listenerIterator.hasNext()) {
                        com.elnotec.system.events.RegionListener listener = (com.elnotec.system.events.RegionListener) listenerIterator.next();
                        listener.onBeaconRegionSeen(beaconRegion.regionId);
                    }
                    // Breaking after the first matching sighting sends at most one
                    // onBeaconRegionSeen per region per update, however many matching sightings
                    // arrived.
                    break;
                }
            }
        }
    }

    @Override
    public final void onRegionEnter(String regionId) {
        Logger.debug("RMon - Did receive region inside update " + regionId);
        // The cast expects the id to belong to a geofence region; an unknown id gives null, and
        // nothing is scheduled.
        final GeofenceRegion region = (GeofenceRegion) this.regionsById.get(regionId);
        final List liveListeners = this.listeners;
        if (region != null) {
            LocationRunnable checker = new LocationRunnable() {
                // isRepeating reports true until a location confirms the entry and reports false
                // once the listeners have been alerted.
                private boolean repeat = true;
                private String description = "Check Region Entry";

                @Override
                public final String getDescription() {
                    return this.description;
                }

                @Override
                public final void onLocationUpdate(Location location) {
                    // Entry is announced only after verifyEntry accepts the delivered location, so
                    // a geofence enter event alone never reaches the listeners.
                    if (region.verifyEntry(location)) {
                        Logger.debug("RMon - Can Verify Region Entry, alerting listeners: " + region.regionId);
                        Iterator iter = liveListeners.iterator();

                        while (iter.hasNext()) {
                            com.elnotec.system.events.RegionListener listener = (com.elnotec.system.events.RegionListener) iter.next();
                            listener.onRegionEntered(region.regionId);
                        }
                        this.repeat = false;
                    }
                }

                @Override
                public final boolean isRepeating() {
                    return this.repeat;
                }
            };
            LocationManager.getInstance().updateLocationForRunnable(checker);
        }
    }

    @Override
    public final void onRegionExit(String regionId) {
        Logger.debug("RMon - Did receive region outside update " + regionId);
        // Mirrors onRegionEnter, using verifyExit and onRegionExited; an unknown id again
        // schedules nothing.
        final GeofenceRegion region = (GeofenceRegion) this.regionsById.get(regionId);
        final List liveListeners = this.listeners;
        if (region != null) {
            LocationRunnable checker = new LocationRunnable() {
                private boolean repeat = true;
                private String description = "Check Region Exit";

                @Override
                public final String getDescription() {
                    return this.description;
                }

                @Override
                public final void onLocationUpdate(Location location) {
                    if (region.verifyExit(location)) {
                        Logger.debug("RMon - Can Verify Region Exit, alerting listeners: " + region.regionId);

                        Iterator iter = liveListeners.iterator();

                        while (iter.hasNext()) {
                            com.elnotec.system.events.RegionListener listener = (com.elnotec.system.events.RegionListener) iter.next();
                            listener.onRegionExited(region.regionId);
                        }
                        this.repeat = false;
                    }
                }

                @Override
                public final boolean isRepeating() {
                    return this.repeat;
                }
            };
            LocationManager.getInstance().updateLocationForRunnable(checker);
        }
    }
}
