package app.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;

import priveNia.videomaker.glitchfx.videoeffects.R;

// This class contains general utilities and helper functions used in the app
public class AppUtils {


    // Log trace
    // TODO - set false to disable logging
    private static boolean logEnabled = true;
    private static String TAG = "APP_TEST";

    // Toast messages
    // TODO - set to false to disable
    private static boolean toastEnabled = true;


    public static String getAppName(Context context) {

        return context.getString(R.string.app_name);
    }


    public static String createAppDirectory(Context context) {

        // The folder sits directly under the external storage root and is named after app_name, so
        // renaming the app moves it. mkdir creates only the last level, its result is not checked,
        // and the path is returned either way.
        String path = Environment.getExternalStorageDirectory() + File.separator + AppUtils.getAppName(context);
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        return path;
    }

    public static void logException(Exception e) {
        if (logEnabled) {
            // Only e.toString() is logged at info level, without a stack trace.
            Log.i(TAG, e.toString());
        }
    }

    public static void showToast(Context context, String message) {

        if (toastEnabled) {
            // Feedback
            Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

}
