package com.elnotec.sdk;

/**
 * Stand-in for the ELNOTEC SDK's engine listener (the SDK is served by no registry): told when the
 * engine has started or stopped.
 */
public interface ELNOTECEngineListener {
    /**
     * Called once the engine runs.
     */
    void onELNOTECEngineStarted();

    /**
     * Called once the engine has stopped.
     */
    void onELNOTECEngineStopped();
}
