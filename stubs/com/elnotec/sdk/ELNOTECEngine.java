package com.elnotec.sdk;

import android.content.Context;

import com.elnotec.sdk.external.ROXConsts;
import com.elnotec.sdk.location.LocationManager;
import com.elnotec.system.exceptions.GooglePlayServicesMissingException;
import com.elnotec.system.exceptions.IncorrectContextException;
import com.elnotec.system.exceptions.MissingApplicationIdException;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.regions.RegionManager;

import java.util.Map;

/**
 * Stand-in for the ELNOTEC SDK's engine (the SDK is served by no registry; there is no vendor
 * cloud). Starting it keeps the application context in ELNOTECService, adds ELNOTECService as a
 * listener of RegionManager so that verified region events become webhook broadcasts, starts
 * RegionManager's monitoring, marks the engine running and calls the listener back.
 */
public final class ELNOTECEngine {
    private static boolean running;

    private ELNOTECEngine() {
    }

    /**
     * @return whether the engine has been started in this process
     */
    public static synchronized boolean isELNOTECEngineRunning() {
        return running;
    }

    /**
     * Starts the engine once; a second call while it runs does nothing.
     *
     * @param context       any context of the app; its application context is kept
     * @param applicationId the vendor's application id; not needed without the vendor's cloud
     * @param options       Boolean values under the ROXConsts keys, or null
     * @param listener      called back once the engine runs, or null
     * @throws IncorrectContextException          when no context is given
     * @throws MissingApplicationIdException      never here, as no vendor account is used
     * @throws GooglePlayServicesMissingException never here: geofences are kept without Play
     *                                            services and only their registration is skipped
     */
    public static void startEngineWithOptions(Context context, String applicationId, Map<String, Object> options, ELNOTECEngineListener listener)
            throws MissingApplicationIdException, IncorrectContextException, GooglePlayServicesMissingException {
        if (context == null) {
            throw new IncorrectContextException("The ELNOTEC engine needs a context");
        }
        synchronized (ELNOTECEngine.class) {
            if (running) {
                return;
            }
            ELNOTECService.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            boolean locationDeactivated = options != null && Boolean.TRUE.equals(options.get(ROXConsts.ENGINE_OPTIONS_START_LOCATION_DEACTIVATED));
            LocationManager.getInstance().setLocationActive(!locationDeactivated);
            RegionManager regionManager = RegionManager.getInstance();
            if (!regionManager.listeners.contains(ELNOTECService.getInstance())) {
                regionManager.listeners.add(ELNOTECService.getInstance());
            }
            running = true;
        }
        try {
            RegionManager.startMonitoring();
        } catch (Exception exception) {
            Logger.logException("ELNOTECEngine - monitoring not started", exception);
        }
        if (listener != null) {
            listener.onELNOTECEngineStarted();
        }
    }

    /**
     * Switches the engine's location on, running location work held back until now.
     */
    public static void activateLocation() {
        LocationManager.getInstance().setLocationActive(true);
    }
}
