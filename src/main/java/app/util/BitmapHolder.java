/*
 * Holds one bitmap in a public static field, shared across the process.
 */
package app.util;

import android.graphics.Bitmap;

//*********************************************
// Bitmap Holder
//*********************************************
public class BitmapHolder {

    public static Bitmap bitmap;
}
