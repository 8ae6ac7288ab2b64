package com.valmevia.shopathome.shopathome.interfaces;

/**
 * Interface for handling location settings change request
 */
public interface LocationSettingsChangeRequestable {
    /**
     * Takes no arguments; the implementer decides how to request the change.
     */
    void onLocationSettingsChangeRequested();
}
