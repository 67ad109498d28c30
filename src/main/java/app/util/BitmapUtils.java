package app.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

//***********************************************
// Bitmap Utilities
//***********************************************

public class BitmapUtils {

    // Media scanner request
    static Intent scanIntent;


    /**
     * Returns null when the Uri cannot be opened. The decoder may also return null for data it
     * cannot read.
     */
    public static Bitmap loadBitmap(Context context, Uri selectedFileUri) {

        ParcelFileDescriptor parcelFileDescriptor;
        Bitmap image;
        try {
            parcelFileDescriptor = context.getContentResolver().openFileDescriptor(selectedFileUri, "r");
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            image = BitmapFactory.decodeFileDescriptor(fileDescriptor);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // The descriptor is closed only after decoding, because the decoder reads from it.
        try {
            parcelFileDescriptor.close();
        } catch (IOException e) {
            // A failed close does not affect the decoded image
        }

        return image;
    }

    public static String saveBitmap(Context context, Bitmap image, String folderName, String fileName) {

        // folderName is a full directory path. mkdirs creates missing parents and its result is
        // ignored.
        File dir = new File(folderName);
        dir.mkdirs();

        File out = new File(dir, fileName);

        String path = out.getPath();

        // Replace an existing file
        if (out.exists()) {
            out.delete();
        }


        try {

            if (!out.exists()) {
                out.createNewFile();
            }

            OutputStream outputStream = new FileOutputStream(out);

            // JPEG at quality 90, so any alpha channel is dropped.
            image.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);

            outputStream.close();

        } catch (Exception e) {
            // A failed save returns null; the path is still scanned below.
            return null;
        } finally {

            // This runs in finally, so the media scanner is told about the path even when writing
            // failed.
            scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path)));
            context.sendBroadcast(scanIntent);
        }

        return out.getPath();

    }


}
