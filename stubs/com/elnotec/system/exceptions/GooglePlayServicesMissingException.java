package com.elnotec.system.exceptions;

/**
 * Stand-in for the ELNOTEC SDK's exception of the same name (the SDK is served by no registry):
 * a feature of the engine needs Google Play services, which the device lacks.
 */
public class GooglePlayServicesMissingException extends Exception {
    /**
     * @param message which feature needed Play services
     */
    public GooglePlayServicesMissingException(String message) {
        super(message);
    }
}
