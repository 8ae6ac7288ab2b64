package com.valmevia.shopathome.helpers.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Facts about the installed package (build kind, version, permissions) and moving extras between
 * intents.
 */
public final class PackageHelper {
    private PackageHelper() {
    }

    /**
     * A debug build is one whose manifest marks it debuggable, as debug builds are made.
     *
     * @param context any context of the app
     * @return whether the app is a debuggable build
     */
    public static boolean isDebugBuild(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Verbose builds log more and show test toasts; they are the debug builds.
     *
     * @param context any context of the app
     * @return whether the app is a verbose (debug) build
     */
    public static boolean isVerboseBuild(Context context) {
        return isDebugBuild(context);
    }

    /**
     * @param fragment a fragment; one not attached to an activity counts as not verbose
     * @return whether the app is a verbose (debug) build
     */
    public static boolean isVerboseBuild(Fragment fragment) {
        return fragment.getActivity() != null && isVerboseBuild(fragment.getActivity());
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @param context any context of the app
     * @return the manifest's versionCode, or 0 when unknown
     */
    public static int getPackageVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? packageInfo.versionCode : 0;
    }

    /**
     * @param context any context of the app
     * @return the manifest's versionName, or "" when unknown
     */
    public static String getPackageVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo != null ? ObjectHelper.ensureObjectValue(packageInfo.versionName, "") : "";
    }

    /**
     * The version name as exactly four numbers: "6.2.1" gives "6.2.1.0", "6.2.1.5.9" gives
     * "6.2.1.5", and a part without digits counts as 0.
     *
     * @param context any context of the app
     * @return the version name in the form "a.b.c.d"
     */
    public static String getPackageVersionNameFourNumberFormat(Context context) {
        String[] parts = getPackageVersionName(context).split("\\.");
        StringBuilder version = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            String digits = i < parts.length ? parts[i].replaceAll("\\D.*", "") : "";
            version.append(i > 0 ? "." : "").append(digits.isEmpty() ? "0" : digits);
        }
        return version.toString();
    }

    /**
     * @return the name of the running Android version's code, such as "LOLLIPOP", or "" when it
     * has none
     */
    public static String getSDKCodename() {
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
                    return field.getName();
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * @param context    any context of the app
     * @param permission a permission name, such as Manifest.permission.VIBRATE
     * @return whether the app holds the permission
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Opens this app's page in the Play Store app, or on the Play Store web site when the store
     * app is missing.
     *
     * @param context any context; a non-activity context starts a new task
     */
    public static void showPlayStore(Context context) {
        int flags = context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())).addFlags(flags));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())).addFlags(flags));
        }
    }

    /**
     * Copies the named extras, with their types, from one intent to another. Names that the
     * source lacks are skipped.
     *
     * @param from the intent to read
     * @param to   the intent to write
     * @param keys the extras to copy
     */
    public static void forwardIntentExtras(Intent from, Intent to, String... keys) {
        if (from.getExtras() == null) {
            return;
        }

        Bundle forwarded = new Bundle(from.getExtras());
        List<String> wanted = Arrays.asList(keys);
        for (String key : new ArrayList<>(forwarded.keySet())) {
            if (!wanted.contains(key)) {
                forwarded.remove(key);
            }
        }
        to.putExtras(forwarded);
    }

    /**
     * @param intent the intent to change
     * @param keys   the extras to remove from it
     */
    public static void removeIntentExtras(Intent intent, String... keys) {
        for (String key : keys) {
            intent.removeExtra(key);
        }
    }
}
