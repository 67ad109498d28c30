package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.graphics.Bitmap;

/**
 * Runnable that passes the bitmap captured at construction to the activity's startSaveTask.
 */
final class ApplyBitmapTask implements Runnable {
    private final PhotoFilterActivity activity;
    private final Bitmap bitmap;

    ApplyBitmapTask(PhotoFilterActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Runs on whichever thread executes this Runnable, with no check of the bitmap.
        this.activity.startSaveTask(this.bitmap);
    }
}
