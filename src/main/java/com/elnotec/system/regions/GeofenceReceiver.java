/*
 * Receives Play Services geofence broadcasts, decodes each intent into a GeofencingEvent and logs
 * it if it carries an error. Enter and exit transitions are forwarded to the region manager with
 * one call per triggering geofence, keyed by request id. The manager then checks the transition
 * against a fresh location before any listener hears of it.
 */
package com.elnotec.system.regions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.elnotec.system.logging.Logger;

import java.util.List;

public final class GeofenceReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, @NonNull Intent intent) {

        GeofencingEvent event = GeofencingEvent.fromIntent(intent);

        // An event with an error is only logged, and no region is touched.
        if (event.hasError()) {
            String errMsg = intent.getStringExtra("com.example.android.geofence.EXTRA_GEOFENCE_STATUS");
            Logger.error("Geofence receiver has error: " + errMsg);
        } else {
            handleEvent(event);
        }
    }

    private static void handleEvent(@NonNull GeofencingEvent event) {
        int geofenceTransition = event.getGeofenceTransition();

        List<Geofence> triggeringGeofences = event.getTriggeringGeofences();

        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            Logger.debug("GeoRe - Geofence Receiver received enter transition");

            for (Geofence fence : triggeringGeofences) {
                // getManager goes through RegionManager.getInstance, so after resetInstance this
                // builds a fresh manager whose region map is empty, and the id finds no region.
                RegionEventListener manager = RegionManager.getManager();
                // The request id is looked up as a regionId in the manager's map, and an id with
                // no matching region is ignored there.
                String requestId = fence.getRequestId();

                if (requestId != null && manager != null) {
                    manager.onRegionEnter(requestId);
                }
            }

        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
            Logger.debug("GeoRe - Geofence Receiver received exit transition");

            for (Geofence fence : triggeringGeofences) {
                RegionEventListener manager = RegionManager.getManager();
                String requestId = fence.getRequestId();

                if (requestId != null && manager != null) {
                    manager.onRegionExit(requestId);
                }
            }
        } else {
            // Any other transition code, such as dwell, ends up here and is only logged.
            Logger.error("Geofence error, transition was not of type enter or exit");
        }
    }
}
