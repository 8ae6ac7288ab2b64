package com.velsarex.VelsaRexSDK;

import android.content.Context;

import java.nio.ByteBuffer;

/**
 * Stand-in for the VelsaRex SDK's core (the SDK is served by no registry and its service can't be
 * had). It is enabled once VelsaRexSDK is created, holds the settings the SDK's classes read,
 * counts the connections opened and the request stats reported, and takes the out-of-band ack
 * buffers, which it logs and counts, as there is no service to send them to.
 */
final class TPCore {
    /** The SDK's settings. */
    static final class Settings {
        /** The least time between two out-of-band ack batches, in milliseconds. */
        int intervalMs = 1000;
    }

    private static final TPCore instance = new TPCore();

    final Settings settings = new Settings();
    private boolean enabled;
    private String appId;
    private int connectionsOpened;
    private int requestsReported;
    private long bytesAcked;

    private TPCore() {
    }

    static TPCore getInstance() {
        return instance;
    }

    synchronized void start(Context context, String appId) {
        this.appId = appId;
        this.enabled = true;
        if (Log2.LOG10.isEnabled()) Log2.LOG10.d("TPCore", "started for app " + appId + " in " + context.getPackageName());
    }

    synchronized boolean isEnabled() {
        return this.enabled;
    }

    synchronized void onConnectionOpened(String url) {
        if (this.enabled) {
            this.connectionsOpened++;
            if (Log2.LOG13.isEnabled()) Log2.LOG13.d("TPCore", "connection " + this.connectionsOpened + ": " + url);
        }
    }

    synchronized void onRequestReported(RequestStats stats) {
        this.requestsReported++;
        if (Log2.LOG10.isEnabled()) Log2.LOG10.d("TPCore", "request " + this.requestsReported + " for " + this.appId + ": " + stats);
    }

    static void sendBuffer(ByteBuffer buffer) {
        synchronized (instance) {
            instance.bytesAcked += buffer.remaining();
            if (Log2.LOG10.isEnabled()) Log2.LOG10.d("TPCore", buffer.remaining() + " ack bytes, " + instance.bytesAcked + " in all; no service to send them to");
        }
    }
}
