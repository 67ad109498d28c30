/*
 * Checks whether every listed runtime permission is granted, asks an activity for them, and keeps
 * a shared message for the denied case.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

// A wrapper class for runtime permissions
public class PermissionUtils {

    // Permission helper functions
    public static boolean hasPermissions(Context context, String[] permissions) {
        List<String> deniedPermissions = new ArrayList<>();
        boolean hasPermissions = true;

        // Each permission is checked even after a denial, and the denied ones are collected; an
        // empty array leaves the list empty and so counts as granted.
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        if (!deniedPermissions.isEmpty()) {
            hasPermissions = false;
        }

        return hasPermissions;
    }

    // Create the request dialog
    public static void requestPermissions(Context context, String[] permissions, int requestCode) {

        // The context is cast to Activity, so a non-Activity context throws ClassCastException;
        // the answer reaches that activity's onRequestPermissionsResult under requestCode.
        androidx.core.app.ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);

    }

    // Message for missing permissions
    public static String permissionDeniedMessage = "Required Permissions not granted";


}
