package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.graphics.Bitmap;

/**
 * Passes each bitmap the processor delivers straight to the activity's saveBitmapOnUiThread, with
 * no checks.
 */
final class BitmapCallback implements filter.BitmapProcessor.Callback {
    private final PhotoFilterActivity activity;

    BitmapCallback(PhotoFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap) {
        this.activity.saveBitmapOnUiThread(bitmap);
    }
}
