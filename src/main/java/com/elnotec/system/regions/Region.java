/*
 * Base region holding an origin, an id and an INSIDE or OUTSIDE state. Its enter and exit methods
 * report whether the call flipped the state. Subclasses set the origin and can add timeouts or
 * persistence.
 */
package com.elnotec.system.regions;

import android.support.annotation.NonNull;

import com.elnotec.sdk.actions.JsonSerializable;

import org.json.JSONObject;

public class Region implements JsonSerializable {
    /** Integer results returned by the state transition methods. */
    public static final class Result {
        /**
         * BeaconRegion.checkExit returns UNKNOWN when the region is not inside, while enter and
         * exit themselves return only UNCHANGED or CHANGED.
         */
        public static final int UNKNOWN = 1;
        public static final int UNCHANGED = 2;
        public static final int CHANGED = 3;
        private static final int[] VALUES = new int[]{UNKNOWN, UNCHANGED, CHANGED};

        protected Result() {
        }
    }

    public enum State {
        UNKNOWN,
        INSIDE,
        OUTSIDE
    }
    public enum Origin {
        NONE,
        BEACON,
        GEO
    }

    @NonNull
    public com.elnotec.system.regions.Region.Origin origin;
    public String regionId;
    public com.elnotec.system.regions.Region.State state;
    public boolean entered;
    public boolean notified;


    public Region() {
        this.origin = com.elnotec.system.regions.Region.Origin.NONE;
        // Regions start OUTSIDE, so the first enter() returns CHANGED and a second returns
        // UNCHANGED, while an exit() before any enter returns UNCHANGED.
        this.state = com.elnotec.system.regions.Region.State.OUTSIDE;
        this.entered = false;
        this.notified = false;
    }

    public int enter() {
        // State.UNKNOWN counts as not inside, so entering from it also reports CHANGED.
        int result = com.elnotec.system.regions.Region.State.INSIDE == this.state ? com.elnotec.system.regions.Region.Result.UNCHANGED : com.elnotec.system.regions.Region.Result.CHANGED;
        this.state = com.elnotec.system.regions.Region.State.INSIDE;
        return result;
    }

    public final int exit() {
        // Any state other than OUTSIDE, including UNKNOWN, counts as a change here.
        int result = com.elnotec.system.regions.Region.State.OUTSIDE == this.state ? com.elnotec.system.regions.Region.Result.UNCHANGED : com.elnotec.system.regions.Region.Result.CHANGED;
        this.state = com.elnotec.system.regions.Region.State.OUTSIDE;
        return result;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    public boolean isPersistent() {
        return false;
    }

}
