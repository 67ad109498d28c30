/*
 * Pipeline source for a single Bitmap: it reports the bitmap's width-to-height ratio for fitting
 * it to the view and wraps the bitmap in a BitmapTexture as the GPU source.
 */
package filter.bitmap;

import android.graphics.Bitmap;

import cn.ezandroid.ezfilter.environment.IFitView;

import pipeline.RecorderBuilder;
import render.GpuFilter;

public class BitmapRatioSource extends RecorderBuilder.SourceBase {

    private Bitmap bitmap = null;

    public BitmapRatioSource(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected float getAspectRatio(IFitView environment) {
        // Multiplying by 1.0f forces float division, so 1920 × 1080 gives 1.777… rather than the
        // integer result 1.
        return 1.0f * bitmap.getWidth() / bitmap.getHeight();
    }

    @Override
    protected GpuFilter createSource(IFitView environment) {
        return new BitmapTexture(bitmap);
    }
}
