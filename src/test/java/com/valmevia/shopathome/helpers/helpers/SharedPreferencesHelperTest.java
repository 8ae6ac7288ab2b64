package com.valmevia.shopathome.helpers.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.valmevia.shopathome.shopathome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The stored flags behind the push notification setting and the chance game tutorial, read with
 * the arguments their callers (NotificationProvider, ChanceGameFragment) pass.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesHelperTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private String read(int keyRes, boolean undefinedIsFalse, boolean storeTrueWhenUndefined) {
        final StringBuilder calls = new StringBuilder();
        SharedPreferencesHelper.takeActionForPreferenceValue(context, keyRes, undefinedIsFalse, storeTrueWhenUndefined,
                new SharedPreferencesHelper.TakeActionForPreferenceValueListener() {
                    @Override
                    public void onValueTrue() {
                        calls.append("true");
                    }

                    @Override
                    public void onValueFalse() {
                        calls.append("false");
                    }

                    @Override
                    public void onValueUndefined() {
                        calls.append("undefined");
                    }
                });
        return calls.toString();
    }

    @Test
    public void unsetNotificationSettingCountsAsOnUntilTurnedOff() {
        int key = R.string.key_preference_push_notifications_enabled;
        assertEquals("undefined", read(key, false, true));
        assertEquals("true", read(key, false, true));

        SharedPreferencesHelper.getSharedPreferences(context).edit().putBoolean(context.getString(key), false).apply();
        assertEquals("false", read(key, false, true));
    }

    @Test
    public void tutorialIsShownOnceThenMarkedViewed() {
        int key = R.string.key_preference_chance_game_tutorial_has_been_viewed;
        assertEquals("false", read(key, true, true));
        assertEquals("true", read(key, true, true));
        assertEquals(true, SharedPreferencesHelper.getSharedPreferences(context).getBoolean(context.getString(key), false));
    }
}
