package com.elnotec.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.events.RegionListener;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.regions.BeaconRegion;
import com.elnotec.system.regions.Region;
import com.elnotec.system.regions.RegionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ELNOTEC SDK's service (the SDK is served by no registry). It holds the
 * application context the engine runs in, and is the RegionListener the engine adds to
 * RegionManager: each verified region event is posted as the local broadcast
 * {@code com.elnotec.sdk.webhook_posted}, whose {@code broadcast_json} extra reads
 * {@code {"com.elnotec.broadcast":{"trigger":{"id":..,"name":..},"action":{"event":"entry"}}}}.
 * A geofence entry gives the event "entry" and an exit "exit"; a beacon region gives "entry" when
 * it is first seen.
 */
public final class ELNOTECService implements RegionListener {
    /** The application context of the running engine; null until the engine starts. */
    public static Context context;

    private static final String ACTION_WEBHOOK_POSTED = "com.elnotec.sdk.webhook_posted";
    private static final String ACTION_BEACON_RANGE_UPDATED = "com.elnotec.sdk.beacon_range_updated";
    private static final String EXTRA_BROADCAST_JSON = "broadcast_json";
    /** The key of the payload object inside each broadcast's JSON. */
    public static final String KEY_BROADCAST = "com.elnotec.broadcast";

    private static final ELNOTECService instance = new ELNOTECService();

    private ELNOTECService() {
    }

    /**
     * @return the listener that posts the region broadcasts
     */
    public static ELNOTECService getInstance() {
        return instance;
    }

    @Override
    public void onRegionEntered(String regionId) {
        postWebhook(regionId, "entry");
    }

    @Override
    public void onRegionExited(String regionId) {
        postWebhook(regionId, "exit");
    }

    @Override
    public void onBeaconRegionSeen(String regionId) {
        Region region = RegionManager.getInstance().regionsById.get(regionId);
        if (region instanceof BeaconRegion && region.enter() == Region.Result.CHANGED) {
            postWebhook(regionId, "entry");
        }
    }

    /**
     * Sends the webhook broadcast for one region event.
     */
    private static void postWebhook(String regionId, String event) {
        Context broadcastContext = context;
        if (broadcastContext == null) {
            Logger.warn("ELNOTECService - engine not started, region event dropped: " + regionId);
            return;
        }
        Region region = RegionManager.getInstance().regionsById.get(regionId);
        String name = region instanceof GeofenceRegion && ((GeofenceRegion) region).name != null ? ((GeofenceRegion) region).name : regionId;
        try {
            JSONObject trigger = new JSONObject().put("id", regionId).put("name", name);
            JSONObject action = new JSONObject().put("event", event);
            JSONObject broadcast = new JSONObject().put(KEY_BROADCAST, new JSONObject().put("trigger", trigger).put("action", action));
            send(broadcastContext, ACTION_WEBHOOK_POSTED, broadcast);
        } catch (JSONException exception) {
            Logger.logException("ELNOTECService - webhook not built", exception);
        }
    }

    /**
     * Posts a batch of beacon sightings as the local broadcast
     * {@code com.elnotec.sdk.beacon_range_updated}, once the engine has started.
     *
     * @param payload the sightings as JSON
     */
    public static void sendBeaconRangeUpdate(JSONObject payload) {
        Context broadcastContext = context;
        if (broadcastContext != null) {
            send(broadcastContext, ACTION_BEACON_RANGE_UPDATED, payload);
        }
    }

    /**
     * Sends one of the SDK's local broadcasts with its JSON payload.
     */
    private static void send(Context broadcastContext, String action, JSONObject payload) {
        Logger.debug("ELNOTECService - " + action + ": " + payload);
        LocalBroadcastManager.getInstance(broadcastContext).sendBroadcast(new Intent(action).putExtra(EXTRA_BROADCAST_JSON, payload.toString()));
    }
}
