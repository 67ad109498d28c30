/*
 * Starts an ACTION_GET_CONTENT picker filtered by a MIME type, so the caller can tell image and
 * video results apart by request code.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

// Opens the system pickers; the result comes back to the Activity's onActivityResult
public class PermissionHelper {

    public static void pickImage(Context context, int requestCode) {
        pick(context, "image/*", requestCode);
    }

    public static void pickVideo(Context context, int requestCode) {
        pick(context, "video/*", requestCode);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    private static void pick(Context context, String type, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(type);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
