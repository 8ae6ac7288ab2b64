package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * Stand-in for Google's InstanceID (play-services-iid is served by no registry and Google's token
 * service can't be had). The instance id and each token are made on the device from random bytes
 * and kept in SharedPreferences, so a token stays the same for its sender and scope until it is
 * deleted.
 */
public class InstanceID {
    private static final Object lock = new Object();
    private static final String PREFERENCES_NAME = "com.google.android.gms.iid.InstanceID";
    private static final String KEY_ID = "id";
    private static final SecureRandom random = new SecureRandom();

    private final SharedPreferences preferences;

    private InstanceID(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = appContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param context any context of the app
     * @return the app's instance, reading the app's stored id and tokens
     */
    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    /**
     * @param authorizedEntity the sender id the token is for
     * @param scope            what the token may be used for
     * @return the token, made now if there is none for this sender and scope
     * @throws IOException when no sender id is given
     */
    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.trim().isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        synchronized (lock) {
            String key = tokenKey(authorizedEntity, scope);
            String token = this.preferences.getString(key, null);
            if (token == null) {
                token = getId() + ":" + randomString(105);
                this.preferences.edit().putString(key, token).commit();
            }
            return token;
        }
    }

    /**
     * @param authorizedEntity the sender id the token was for
     * @param scope            what the token was for
     * @throws IOException when no sender id is given
     */
    public void deleteToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.trim().isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        synchronized (lock) {
            this.preferences.edit().remove(tokenKey(authorizedEntity, scope)).commit();
        }
    }

    private String getId() {
        String id = this.preferences.getString(KEY_ID, null);
        if (id == null) {
            id = randomString(8);
            this.preferences.edit().putString(KEY_ID, id).commit();
        }
        return id;
    }

    private static String tokenKey(String authorizedEntity, String scope) {
        return "token|" + authorizedEntity + "|" + scope;
    }

    private static String randomString(int byteCount) {
        byte[] bytes = new byte[byteCount];
        random.nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
