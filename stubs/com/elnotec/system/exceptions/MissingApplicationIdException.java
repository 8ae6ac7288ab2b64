package com.elnotec.system.exceptions;

/**
 * Stand-in for the ELNOTEC SDK's exception of the same name (the SDK is served by no registry):
 * the engine was started without the application id it needs.
 */
public class MissingApplicationIdException extends Exception {
    /**
     * @param message what was missing
     */
    public MissingApplicationIdException(String message) {
        super(message);
    }
}
