/*
 * Checks and requests runtime permissions through ActivityCompat. The request methods return true
 * only when nothing had to be asked. Otherwise the result arrives later in the activity's
 * permission-result callback under the request code used.
 */
package com.ralvatia.tz.wifitz;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public class PermissionUtils {
    private static String[] getPermissions() {
        return new String[]{
                permission.ACCESS_WIFI_STATE, permission.CHANGE_WIFI_STATE,
                permission.ACCESS_COARSE_LOCATION,
                permission.ACCESS_FINE_LOCATION,
                permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                permission.INSTALL_LOCATION_PROVIDER,
                permission.CONTROL_LOCATION_UPDATES
        };
    }

    /**
     * Checks fine location, coarse location and Wi-Fi state in that order. The first missing one
     * triggers a request for the whole seven-entry list under code 0x44e, and the method returns
     * false.
     */
    public static boolean requestLocationPermissions(Activity activity) {
        if (!hasPermission(activity, permission.ACCESS_FINE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, getPermissions(), 0x44e);
        } else if (!hasPermission(activity, permission.ACCESS_COARSE_LOCATION)) {
            ActivityCompat.requestPermissions(activity, getPermissions(), 0x44e);
        } else if (!hasPermission(activity, permission.ACCESS_WIFI_STATE)) {
            ActivityCompat.requestPermissions(activity, getPermissions(), 0x44e);
        } else {
            return true;
        }
        return false;
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for just this one permission, under code 0x44d so its result can be told apart from the
     * location batch.
     */
    public static boolean requestPermission(Activity activity, String permission) {
        if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{
                    permission
            }, 0x44d);
            return false;
        }
        return true;
    }
}
