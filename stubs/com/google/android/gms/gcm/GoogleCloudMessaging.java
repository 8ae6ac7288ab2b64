package com.google.android.gms.gcm;

/**
 * Stand-in for Google Cloud Messaging's entry class (play-services-gcm is served by no registry):
 * only the scope under which InstanceID hands out push tokens.
 */
public class GoogleCloudMessaging {
    /** The InstanceID scope of GCM push tokens. */
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
