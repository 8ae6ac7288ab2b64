package com.elnotec.sdk.beacons;

import com.elnotec.sdk.ELNOTECService;
import com.elnotec.system.beacons.BeaconSighting;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.regions.MonitoringListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;

/**
 * Stand-in for the ELNOTEC SDK's beacon event handler (the SDK is served by no registry): it hears
 * each batch of beacon sightings and posts them as the local broadcast
 * {@code com.elnotec.sdk.beacon_range_updated}. With no beacon radio here no batch arrives.
 */
public final class BeaconEventHandler implements MonitoringListener {
    private static final BeaconEventHandler instance = new BeaconEventHandler();

    private BeaconEventHandler() {
    }

    /**
     * @return the process-wide handler
     */
    public static BeaconEventHandler getInstance() {
        return instance;
    }

    @Override
    public void onMonitoringUpdate(Collection<BeaconSighting> monitoringUpdates) {
        try {
            JSONArray beacons = new JSONArray();
            for (BeaconSighting sighting : monitoringUpdates) {
                beacons.put(new JSONObject().put("id", sighting.beaconId).put("major", sighting.major).put("minor", sighting.minor));
            }
            ELNOTECService.sendBeaconRangeUpdate(new JSONObject().put(ELNOTECService.KEY_BROADCAST, new JSONObject().put("beacons", beacons)));
        } catch (JSONException exception) {
            Logger.logException("BeaconEventHandler - range update not built", exception);
        }
    }
}
