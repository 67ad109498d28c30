package priveNia.videomaker.glitchfx.videoeffects.service;

import android.app.IntentService;
import android.content.Intent;

import java.io.File;

import app.util.AppUtils;
import app.util.BitmapHolder;
import app.util.BitmapUtils;

import priveNia.videomaker.glitchfx.videoeffects.R;

/**
 * Saves BitmapHolder.bitmap as "<app name>_<millis>.jpg" in the glitch_photo folder, off the main
 * thread, then stops itself.
 */
public class SaveService extends IntentService {

    public SaveService() {
        super("SaveService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String folder = AppUtils.createAppDirectory(this) + File.separator + getString(R.string.glitch_photo);
        BitmapUtils.saveBitmap(this, BitmapHolder.bitmap, folder, AppUtils.getAppName(this) + "_" + System.currentTimeMillis() + ".jpg");
    }
}
