package com.velsarex.VelsaRexSDK;

/**
 * Stand-in for the VelsaRex SDK's stream close listener (the SDK is served by no registry): told
 * when a TPFilterInputStream closes.
 */
interface StreamCloseListener {
    /**
     * Called once, when the stream closes.
     */
    void onStreamClosed();
}
