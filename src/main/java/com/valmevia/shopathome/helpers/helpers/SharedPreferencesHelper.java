package com.valmevia.shopathome.helpers.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;

/**
 * The app's one preference store, and branching on a stored flag.
 */
public final class SharedPreferencesHelper {
    private SharedPreferencesHelper() {
    }

    /**
     * @param context any context of the app
     * @return the app's default shared preferences
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Calls the listener for the stored boolean under the key: onValueTrue or onValueFalse. When
     * nothing is stored, undefinedIsFalse picks onValueFalse, else onValueUndefined; then, with
     * storeTrueWhenUndefined, true is stored, so an action taken once (showing a tutorial) is not
     * taken again, and a default that counts as on is kept.
     *
     * @param context                any context of the app
     * @param preferenceKeyRes       the string resource holding the preference key
     * @param undefinedIsFalse       whether a missing value is reported as false
     * @param storeTrueWhenUndefined whether a missing value is stored as true after the call
     * @param listener               told of the value
     */
    public static void takeActionForPreferenceValue(Context context, @StringRes int preferenceKeyRes, boolean undefinedIsFalse, boolean storeTrueWhenUndefined, TakeActionForPreferenceValueListener listener) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String key = context.getString(preferenceKeyRes);

        if (sharedPreferences.contains(key)) {
            if (sharedPreferences.getBoolean(key, false)) {
                listener.onValueTrue();
            } else {
                listener.onValueFalse();
            }
            return;
        }

        if (undefinedIsFalse) {
            listener.onValueFalse();
        } else {
            listener.onValueUndefined();
        }

        if (storeTrueWhenUndefined) {
            sharedPreferences.edit().putBoolean(key, true).apply();
        }
    }

    /**
     * Told which value a boolean preference holds.
     */
    public interface TakeActionForPreferenceValueListener {
        /**
         * The preference is true.
         */
        void onValueTrue();

        /**
         * The preference is false, or missing and counted as false.
         */
        void onValueFalse();

        /**
         * The preference is missing.
         */
        void onValueUndefined();
    }

    /**
     * A listener with empty callbacks, to override only those needed.
     */
    public static class SimpleTakeActionForPreferenceValueListener implements TakeActionForPreferenceValueListener {
        @Override
        public void onValueTrue() {
        }

        @Override
        public void onValueFalse() {
        }

        @Override
        public void onValueUndefined() {
        }
    }
}
