// Stand-in for the GPU pipeline library's builder: a source, the effects on it, and where it
// records, joined into a render.VideoRecorder on a render view.
package pipeline;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraDevice;
import android.net.Uri;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

import app.video.VideoFileSource;
import cn.ezandroid.ezfilter.environment.FitView;
import cn.ezandroid.ezfilter.environment.IFitView;
import filter.bitmap.BitmapRatioSource;
import render.Effect;
import render.GpuFilter;
import render.RecorderSource;
import render.VideoRecorder;

public class RecorderBuilder {

    /** Where a pipeline's frames come from. */
    public static abstract class SourceBase {
        protected abstract float getAspectRatio(IFitView environment);

        protected abstract GpuFilter createSource(IFitView environment);
    }

    private final SourceBase source;
    private final List<Effect> effects = new ArrayList<>();
    private String outputPath;
    private boolean recordAudio;

    private RecorderBuilder(SourceBase source) {
        this.source = source;
    }

    public static RecorderBuilder fromBitmap(Bitmap bitmap) {
        return new RecorderBuilder(new BitmapRatioSource(bitmap));
    }

    public static RecorderBuilder fromVideo(Uri uri) {
        return new RecorderBuilder(new VideoFileSource(uri));
    }

    /** The preview is landscape, shown in portrait, so height over width. */
    public static RecorderBuilder fromCamera(final CameraDevice cameraDevice, final Size previewSize) {
        return new RecorderBuilder(new SourceBase() {
            protected float getAspectRatio(IFitView environment) {
                return 1f * previewSize.getHeight() / previewSize.getWidth();
            }

            protected GpuFilter createSource(IFitView environment) {
                return new RecorderSource(environment, cameraDevice, previewSize);
            }
        });
    }

    public static RecorderBuilder fromCamera(final Camera camera, final Camera.Size previewSize) {
        return new RecorderBuilder(new SourceBase() {
            protected float getAspectRatio(IFitView environment) {
                return 1f * previewSize.height / previewSize.width;
            }

            protected GpuFilter createSource(IFitView environment) {
                return new RecorderSource(environment, camera);
            }
        });
    }

    public RecorderBuilder addEffect(Effect effect) {
        if (effect != null) {
            effects.add(effect);
        }
        return this;
    }

    /**
     * This stub ignores recordVideo; in the pipeline library that flag decides whether video
     * frames are recorded.
     */
    public RecorderBuilder enableRecord(String outputPath, boolean recordVideo, boolean recordAudio) {
        this.outputPath = outputPath;
        this.recordAudio = recordAudio;
        return this;
    }

    /** Builds the pipeline, shows it in the view at the source's aspect ratio and draws a frame. */
    public VideoRecorder into(FitView view) {
        view.setAspectRatio(source.getAspectRatio(view));
        VideoRecorder recorder = new VideoRecorder(view, source.createSource(view), effects, outputPath, recordAudio);
        view.setRenderer(recorder);
        view.requestRender();
        return recorder;
    }
}
