/*
 * Reports whether the app's manifest requests a permission by searching the package's
 * requested-permission list; it does not check whether the permission is granted at runtime.
 */
package com.elnotec.system.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elnotec.system.logging.Logger;

import java.util.Arrays;

public final class PermissionChecker {
    public static boolean hasPermission(Context context, String permission) {
        PackageInfo packageInfo = null;

        try {
            // Without GET_PERMISSIONS requestedPermissions is not filled.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception exception) {
            // A failed lookup is logged and falls through to false.
            Logger.logException("manifestIncludesPermission", exception);
        }

        // An app that declares no permissions has a null array, which also yields false.
        if (packageInfo != null && packageInfo.requestedPermissions != null) {
            return Arrays.asList(packageInfo.requestedPermissions).contains(permission);
        } else {
            return false;
        }
    }
}
