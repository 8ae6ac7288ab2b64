/*
 * Keeps the user on a permissions screen until fine location, external storage read and write, and
 * phone state are all granted, then opens SplashActivity. onCreate calls checkPermission, which
 * asks only for the missing permissions under request code 1. onRequestPermissionsResult merges
 * the answer into a map, records one flag per permission, and shows a toast for each denial. It
 * moves on when all four flags are true; otherwise it may call checkPermission again.
 */
package com.valmevia.shopathome.shopathome.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.valmevia.shopathome.shopathome.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserPermissionsActivity extends Activity {

    /**
     * These flags are written only when a code-1 result arrives, and each holds that permission's
     * state after the latest answer.
     */
    private boolean isLocation, isReadExternal, isWriteExternal, isReadPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_permissions_layout);
        // When everything is already granted, the activity moves on and finishes so Back does not
        // return here. Otherwise a request is already running and the layout stays shown until its
        // result comes in.
        if (checkPermission(this)) {
            startActivity(new Intent(this, SplashActivity.class));
            finish();
        }
    }

    /**
     * Returns true only when all four permissions are granted. A false return means a code-1
     * request was sent for just the missing ones; for example, with only location and phone state
     * missing, the array holds those two.
     */
    private boolean checkPermission(Activity activity) {

        int resultLocation = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        int resultReadExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int resultWriteExternal = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int resultReadPhone = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);

        List<String> listPermissionsNeeded = new ArrayList<>();

        if (resultLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if (resultReadExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (resultWriteExternal != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (resultReadPhone!= PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);
        }

        if( !listPermissionsNeeded.isEmpty() ) {
            // The request code 1 is the value onRequestPermissionsResult matches on to handle this
            // answer.
            ActivityCompat.requestPermissions(activity, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 1);
            return false;
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if( requestCode == 1 ) {
            // Empty arrays mean the request was cancelled (one is still open); its own answer
            // follows.
            if (permissions.length == 0) return;

            // Initialize the map with all requested permissions
            HashMap<String, Integer> perms = new HashMap<>();
            // Each entry starts as granted because checkPermission asks only for missing
            // permissions, so any permission absent from this answer was already granted when the
            // request was sent.
            perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
            perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
            // Fill with actual results from user

            for( int i = 0; i < permissions.length; i++ ) {
                // grantResults is index-aligned with permissions, so each real answer overwrites
                // its default in the map.
                perms.put(permissions[i], grantResults[i]);
            }
            // Check for ACCESS_FINE_LOCATION
            if( perms.get(Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED ) {

                // Permission Granted
                isLocation = true;
            } else {
                isLocation = false;
                // Permission Denied
                Toast.makeText(UserPermissionsActivity.this, "Location permission was NOT granted.", Toast.LENGTH_SHORT)
                        .show();
            }

            if( perms.get(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission Granted
                isReadExternal = true;
            } else {
                isReadExternal = false;
                // Permission Denied
                Toast.makeText(UserPermissionsActivity.this, "READ_EXTERNAL_STORAGE permission was NOT granted.", Toast.LENGTH_SHORT)
                        .show();
            }

            if( perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission Granted
                isWriteExternal = true;
            } else {
                isWriteExternal = false;
                // Permission Denied
                Toast.makeText(UserPermissionsActivity.this, "WRITE_EXTERNAL_STORAGE permission was NOT granted.", Toast.LENGTH_SHORT)
                        .show();
            }

            if( perms.get(Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {

                // Permission Granted
                isReadPhone = true;
            } else {
                isReadPhone = false;
                // Permission Denied
                Toast.makeText(UserPermissionsActivity.this, "READ_PHONE_STATE permission was NOT granted.", Toast.LENGTH_SHORT)
                        .show();
            }
            // Only this branch leaves the screen. A single denial keeps the user here, even after
            // the others are granted.
            if( isLocation && isWriteExternal && isReadExternal && isReadPhone) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            }
            // After a denial, every permission still missing is asked for again, once per answer
            // (a second request while one is open is answered at once as cancelled), while the
            // system still shows its dialog: one denied for good is refused at once, without it.
            else {
                for (String permission : permissions) {
                    // The first permission that is still denied and still allows the dialog
                    // triggers checkPermission. That call re-requests every missing permission,
                    // not just this one, and the break keeps it to a single request per answer.
                    if (perms.get(permission) != PackageManager.PERMISSION_GRANTED && ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        checkPermission(this);
                        break;
                    }
                }
            }
        } else {
            // Results with any other request code are passed to the base Activity unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
