/*
 * Beacon-backed region that records when its beacon was last seen and leaves itself after a quiet
 * period; its JSON form carries only the origin type.
 */
package com.elnotec.system.regions;

import com.elnotec.sdk.actions.JsonSerializable;
import com.elnotec.sdk.regions.SignalOriginType;
import com.elnotec.system.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconRegion extends Region implements JsonSerializable {
    public String beaconId;
    public Integer major;
    public Integer minor;
    private Long lastSeenMillis;
    private boolean persistent;

    public BeaconRegion(String beaconId, Integer major, Integer minor, boolean persistent) {
        this.lastSeenMillis = System.currentTimeMillis();
        this.beaconId = beaconId;
        this.major = major;
        this.minor = minor;
        // Overrides the NONE origin that Region's constructor sets.
        this.origin = Origin.BEACON;
        this.persistent = persistent;
    }

    public BeaconRegion(String beaconId) {
        this(beaconId, null, null, false);
    }

    @Override
    public final int enter() {
        // Each enter refreshes the timestamp, which pushes back checkExit's timeout, so repeated
        // sightings keep the region inside.
        this.lastSeenMillis = System.currentTimeMillis();
        this.entered = true;
        return super.enter();
    }

    // Exits the region once the beacon has not been seen for more than 30 seconds.
    public final int checkExit() {
        // Only an INSIDE region can time out; OUTSIDE or UNKNOWN state returns Result.UNKNOWN and
        // leaves the state alone.
        if(this.state == State.INSIDE) {
            // Integer division floors to whole seconds: 30,999 ms gives 30, which is not above 30,
            // so the result is UNCHANGED; 31,000 ms gives 31, so the region exits and CHANGED
            // comes back.
            Long secondsSinceSeen = (System.currentTimeMillis() - this.lastSeenMillis) / 1000L;
            Logger.info("Seconds since " + this.regionId + "last seen: " + secondsSinceSeen);
            return secondsSinceSeen > 30L ? super.exit() : Result.UNCHANGED;
        } else {
            return Result.UNKNOWN;
        }
    }

    @Override
    public final boolean isPersistent() {
        return this.persistent;
    }

    @Override
    public JSONObject toJson() {
        JSONObject object = new JSONObject();

        try {
            object.putOpt("origin_type", SignalOriginType.BEACON);
        } catch (JSONException exception) {
            Logger.debug("JSON error construction public beacon object");
        }

        return object;
    }


}
