/*
 * Carries one bitmap from load to into; the context passed to with is not kept, and each with call
 * returns a fresh loader.
 */
package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads an image file or a bitmap into an ImageView: ImageLoader.with(context).load(x).into(view).
 */
public class ImageLoader {

    private Bitmap bitmap;

    public static ImageLoader with(Context context) {
        return new ImageLoader();
    }

    public ImageLoader load(String path) {
        // decodeFile returns null for a file it can't decode, and into then hands that null to the
        // view.
        bitmap = BitmapFactory.decodeFile(path);
        return this;
    }

    public ImageLoader load(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public void into(ImageView imageView) {
        imageView.setImageBitmap(bitmap);
    }
}
