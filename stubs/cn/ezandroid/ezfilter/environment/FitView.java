// Stand-in for the GPU pipeline library's fitting render view (a renderer, not rebuilt): it keeps
// the source's aspect ratio with its scale type, and draws its pipeline's frame on each request,
// on the calling thread, since no GL surface is set up here.
package cn.ezandroid.ezfilter.environment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.ezandroid.ezfilter.environment.FitViewHelper.ScaleType;

import render.VideoRecorder;

public abstract class FitView extends View implements IFitView {

    private ScaleType scaleType = ScaleType.CENTER_CROP;
    private float aspectRatio;
    private VideoRecorder renderer;

    public FitView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        requestLayout();
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    /** Frames are drawn on request here, whatever the mode. */
    public void setRenderMode(int renderMode) {
    }

    public void setRenderer(VideoRecorder renderer) {
        this.renderer = renderer;
    }

    @Override
    public void requestRender() {
        if (renderer != null) {
            renderer.drawFrame();
        }
    }

    /** FIT_CENTER shrinks one side to the aspect ratio; CENTER_CROP fills the space given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (scaleType == ScaleType.FIT_CENTER && aspectRatio > 0 && height > 0) {
            if (width > height * aspectRatio) {
                width = (int) (height * aspectRatio);
            } else {
                height = (int) (width / aspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
