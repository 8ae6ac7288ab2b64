package com.velsarex.VelsaRexSDK;

import android.util.Log;

/**
 * Stand-in for the VelsaRex SDK's log channels (the SDK is served by no registry): each channel
 * writes debug lines to android.util.Log, marked with its number, when Log allows debug output.
 */
final class Log2 {
    /** The channel of the core and the out-of-band acks. */
    static final Log2 LOG10 = new Log2(10);
    /** The channel of the token programs. */
    static final Log2 LOG13 = new Log2(13);

    private static final String TAG = "VelsaRexSDK";
    private final int channel;

    private Log2(int channel) {
        this.channel = channel;
    }

    boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    boolean isLoggable(String tag) {
        return Log.isLoggable(tag, Log.DEBUG);
    }

    void d(String tag, String message) {
        Log.d(tag, "[" + this.channel + "] " + message);
    }

    void debug(String tag, String message) {
        d(tag, message);
    }
}
