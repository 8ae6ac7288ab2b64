/*
 * Signs in as one customer and synchronizes the push registration. It waits until the replacement
 * server holds a token for customer 100001 and the preference LastRegisteredPushCustomerId is
 * 100001. It then signs in as a second customer and synchronizes again. The server must end with
 * one token, for 100002.
 */
package com.valmevia.shopathome.datalayer.providers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valmevia.shopathome.datalayer.R;
import com.valmevia.shopathome.helpers.helpers.SharedPreferencesHelper;
import com.valmevia.shopathome.shopathome.AppDriver;
import com.valmevia.shopathome.shopathome.jobs.SettingsBackgroundJobsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;

import replacementserver.ReplacementServer;

/** The rule the push registration rests on: a stored registration belongs to one customer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SettingsBackgroundJobsTest.ShadowPlayServicesInstalled.class)
public class GCMRegistrationProviderTest {

    /** Another customer's sign-in makes the next sync register the device again, under them. */
    @Test
    public void anotherCustomerRegistersTheDeviceAgain() {
        // The final single-token assertion depends on starting from the seed state, with the app's
        // caches and cookies emptied.
        AppDriver.serverInSeedState();
        Context app = RuntimeEnvironment.getApplication();
        String sender = app.getString(R.string.gcm_sender_id_shopathome);
        AppDriver.signIn("jane@example.com", "Secret123");
        GCMRegistrationProvider.synchronizeGCMRegistration(app, sender);
        // Waiting on the stored preference as well as the server means the second sync starts from
        // a registration recorded for 100001.
        AppDriver.until("Jane's registration, stored", () -> ReplacementServer.pushTokens().containsValue(100001L)
                && SharedPreferencesHelper.getSharedPreferences(app).getInt("LastRegisteredPushCustomerId", 0) == 100001);

        AppDriver.signIn("sam@example.com", "Passw0rd!");
        GCMRegistrationProvider.synchronizeGCMRegistration(app, sender);
        AppDriver.until("Sam's registration", () -> ReplacementServer.pushTokens().containsValue(100002L));
        // Exactly one token is left, and it maps to 100002, so Jane's registration was not kept
        // beside Sam's.
        assertEquals(Collections.singletonList(100002L), new ArrayList<>(ReplacementServer.pushTokens().values()));
    }
}
