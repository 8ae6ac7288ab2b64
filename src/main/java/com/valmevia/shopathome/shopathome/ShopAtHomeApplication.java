/*
 * Application class that, at process start, turns on AppCompat's loading of vector drawables from
 * resources if it is not already enabled.
 */
package com.valmevia.shopathome.shopathome;

import android.support.multidex.MultiDexApplication;
import android.support.v7.app.AppCompatDelegate;

public class ShopAtHomeApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();

        if (! AppCompatDelegate.isCompatVectorFromResourcesEnabled()) {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        }
    }
}
