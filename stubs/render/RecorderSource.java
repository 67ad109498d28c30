// Stand-in for the GPU pipeline library's camera input: starts the camera preview onto an
// external texture and draws it.
package render;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;

import java.util.Collections;

import cn.ezandroid.ezfilter.environment.IGLEnvironment;

/**
 * Camera input. On its first initGLContext it makes an external OES texture behind a
 * SurfaceTexture. It points either the legacy Camera preview or a camera2 repeating preview
 * request at that texture. It asks the environment to render on each new frame, and onDrawFrame
 * latches the latest frame before drawing.
 */
public class RecorderSource extends GpuFilter {

    private final IGLEnvironment frameListener;
    private final CameraDevice cameraDevice;
    private final Size previewSize;
    private final Camera camera;
    private SurfaceTexture surfaceTexture;

    private RecorderSource(IGLEnvironment frameListener, CameraDevice cameraDevice, Size previewSize, Camera camera) {
        this.frameListener = frameListener;
        this.cameraDevice = cameraDevice;
        this.previewSize = previewSize;
        this.camera = camera;
        setFragmentShader("#extension GL_OES_EGL_image_external : require\n" +
                "precision mediump float;\n" +
                "uniform samplerExternalOES inputImageTexture;\n" +
                "varying vec2 textureCoordinate;\n" +
                "void main() {\n" +
                "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}\n");
    }

    public RecorderSource(IGLEnvironment frameListener, CameraDevice cameraDevice, Size previewSize) {
        this(frameListener, cameraDevice, previewSize, null);
    }

    public RecorderSource(IGLEnvironment frameListener, Camera camera) {
        this(frameListener, null, null, camera);
    }

    @Override
    protected void initGLContext() {
        super.initGLContext();
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        textureId = textures[0];
        surfaceTexture = new SurfaceTexture(textureId);
        surfaceTexture.setOnFrameAvailableListener(texture -> frameListener.requestRender());
        try {
            // The legacy Camera goes first; otherwise cameraDevice and previewSize must both be
            // set, or the exception is only printed.
            if (camera != null) {
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                return;
            }
            surfaceTexture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            final Surface surface = new Surface(surfaceTexture);
            final CaptureRequest.Builder request = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            request.addTarget(surface);
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        session.setRepeatingRequest(request.build(), null, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
    }

    @Override
    protected void onDrawFrame() {
        surfaceTexture.updateTexImage();
        super.onDrawFrame();
    }

    @Override
    public void destroy() {
        super.destroy();
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }
}
