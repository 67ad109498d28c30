/*
 * shareImage and shareVideo differ only in the MIME type they pass to share, which builds a
 * content URI, sends it in an ACTION_SEND chooser and grants read access.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

// Shares a saved file through the app's FileProvider with the system chooser
public class ShareHelper {

    public static void shareImage(Context context, String path) {
        share(context, path, "image/*");
    }

    public static void shareVideo(Context context, String path) {
        share(context, path, "video/*");
    }

    private static void share(Context context, String path, String type) {
        // getUriForFile throws IllegalArgumentException when the path lies outside the provider's
        // configured roots.
        Uri uri = FileProvider.getUriForFile(context, "priveNia.videomaker.glitchfx.videoeffects.provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND).setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, null));
    }
}
