package com.velsarex.VelsaRexSDK;

import android.content.Context;

/**
 * Stand-in for the VelsaRex SDK's entry class (the SDK is served by no registry and its
 * acceleration service can't be had): creating it switches the SDK's core on for the app.
 */
public class VelsaRexSDK {
    /**
     * @param context the application context
     * @param appId   the app's VelsaRex id
     */
    public VelsaRexSDK(Context context, String appId) {
        TPCore.getInstance().start(context, appId);
    }
}
