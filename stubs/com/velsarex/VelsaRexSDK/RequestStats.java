package com.velsarex.VelsaRexSDK;

import android.os.SystemClock;

/**
 * Stand-in for the VelsaRex SDK's request statistics (the SDK is served by no registry): one
 * response read through TPFilterInputStream, from its start to its close, reported to TPCore.
 */
class RequestStats {
    long startTime = SystemClock.elapsedRealtime();
    int durationMs;
    int bytesReceived;
    String status;
    private int reads;
    private long firstByteTime;

    void onBytesRead(int count) {
        if (count > 0 && this.reads++ == 0) {
            this.firstByteTime = SystemClock.elapsedRealtime();
        }
    }

    void report() {
        TPCore.getInstance().onRequestReported(this);
    }

    @Override
    public String toString() {
        return this.status + ", " + this.bytesReceived + " bytes in " + this.durationMs + " ms, first byte after "
                + (this.reads > 0 ? (this.firstByteTime - this.startTime) + " ms" : "none");
    }
}
