package com.elnotec.system.exceptions;

/**
 * Stand-in for the ELNOTEC SDK's exception of the same name (the SDK is served by no registry):
 * the engine was given no usable context.
 */
public class IncorrectContextException extends Exception {
    /**
     * @param message what was wrong with the context
     */
    public IncorrectContextException(String message) {
        super(message);
    }
}
