// Stand-in for the GPU pipeline library's frame read-back callback.
package filter;

import android.graphics.Bitmap;

public class BitmapProcessor {

    public interface Callback {
        void onBitmapReady(Bitmap bitmap);
    }
}
