// Stand-in for the GPU pipeline library's pipeline and encoder (a renderer, not rebuilt): it runs
// the source and effects through their GL lifecycle on each render request, reads the frame back
// for output, and stands in for the encoder by creating the output file on start and closing it on
// finish.
package render;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.environment.FitView;
import filter.BitmapProcessor;

/**
 * Draws the source, then each effect, alternating between two offscreen framebuffers and ending on
 * the screen, and reads back one frame when output asks. Recording here only opens and closes the
 * output file. No frames or audio are encoded, so the file stays empty and audioEnabled is never
 * read.
 */
public class VideoRecorder {

    private final FitView view;
    private final GpuFilter source;
    private final List<GpuFilter> effects = new ArrayList<>();
    private final int[] framebuffers = new int[2];
    private final int[] frameTextures = new int[2];
    private int framebufferWidth, framebufferHeight;
    private String outputPath;
    private boolean audioEnabled;
    private FileOutputStream output;
    private BitmapProcessor.Callback outputCallback;
    private boolean outputWithEffects;

    public VideoRecorder(FitView view, GpuFilter source, List<? extends GpuFilter> effects, String outputPath, boolean audioEnabled) {
        this.view = view;
        this.source = source;
        this.effects.addAll(effects);
        this.outputPath = outputPath;
        this.audioEnabled = audioEnabled;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public int getHeight() {
        return view.getHeight();
    }

    public GpuFilter getStartPoint() {
        return source;
    }

    public void addEffect(Effect effect) {
        if (effect != null && !effects.contains(effect)) {
            effects.add(effect);
            view.requestRender();
        }
    }

    public void removeEffect(Effect effect) {
        if (effects.remove(effect)) {
            view.requestRender();
        }
    }

    public void releaseEffect(Effect effect) {
        if (effect != null) {
            effect.destroy();
        }
    }

    /** Frees the source and every effect, and detaches the pipeline from its view. */
    public void clearPipeline() {
        source.destroy();
        for (GpuFilter effect : effects) {
            effect.destroy();
        }
        effects.clear();
        view.setRenderer(null);
    }

    /** Hands the next frame, read back with or without the effects, to the callback. */
    public void output(BitmapProcessor.Callback callback, boolean withEffects) {
        outputCallback = callback;
        outputWithEffects = withEffects;
        view.requestRender();
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public boolean isRecording() {
        return output != null;
    }

    public void startRecording() throws IOException {
        output = new FileOutputStream(outputPath);
    }

    /**
     * Does nothing in this stub; the file stays open until finishRecording.
     */
    public void stopRecording() {
    }

    public void finishRecording() {
        try {
            if (output != null) {
                output.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        output = null;
    }

    /** Draws one frame: the source, then each effect on the output of the one before it. */
    public void drawFrame() {
        int width = getWidth();
        int height = getHeight();
        if (width != framebufferWidth || height != framebufferHeight) {
            createFramebuffers(width, height);
        }
        List<GpuFilter> chain = new ArrayList<>();
        chain.add(source);
        chain.addAll(effects);
        // With two effects the chain holds three filters, so withEffects reads after index 2 and
        // otherwise after the source, index 0.
        int readIndex = outputWithEffects ? chain.size() - 1 : 0;
        for (int i = 0; i < chain.size(); i++) {
            GpuFilter filter = chain.get(i);
            filter.width = width;
            filter.height = height;
            if (!filter.initialized) {
                filter.initGLContext();
            }
            if (i > 0) {
                filter.textureId = frameTextures[(i - 1) % 2];
            }
            // Filter i writes framebuffers[i % 2] and filter i+1 samples frameTextures[i % 2]; the
            // last draws to the screen. Source plus two effects: fb0, then tex0 into fb1, then
            // tex1 onto the screen.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, i == chain.size() - 1 ? 0 : framebuffers[i % 2]);
            GLES20.glViewport(0, 0, width, height);
            filter.onDrawFrame();
            if (i == readIndex && outputCallback != null && width > 0 && height > 0) {
                BitmapProcessor.Callback callback = outputCallback;
                outputCallback = null;
                callback.onBitmapReady(readPixels(width, height));
            }
        }
    }

    private void createFramebuffers(int width, int height) {
        GLES20.glGenFramebuffers(2, framebuffers, 0);
        GLES20.glGenTextures(2, frameTextures, 0);
        for (int i = 0; i < 2; i++) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[i]);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[i]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[i], 0);
        }
        framebufferWidth = width;
        framebufferHeight = height;
    }

    /** GL rows start at the bottom, so the read-back frame is flipped upright. */
    private static Bitmap readPixels(int width, int height) {
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(pixels);
        Matrix flip = new Matrix();
        flip.preScale(1f, -1f);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, flip, false);
    }
}
