/*
 * Fragment-shader effect that bands the input colours by a factor set from the horizontal touch
 * position. The touch position lives in the static centerX and centerY; GlitchEffectPack.setTouch
 * writes them, and initShaderHandles resets them to half the output size. onPreDraw copies them
 * into saved fields, and bindShaderValues uploads the saved copies together with the output width
 * and height. The size comes from a video recorder first, and from a photo pipeline if that lookup
 * throws, with the pair of activities chosen by Android version.
 */
package glitch.effect;

import android.opengl.GLES20;
import android.os.Build;

import render.Effect;

import priveNia.videomaker.glitchfx.videoeffects.activity.PhotoActivity;
import priveNia.videomaker.glitchfx.videoeffects.activity.PhotoFilterActivity;
import priveNia.videomaker.glitchfx.videoeffects.activity.VideoActivity;
import priveNia.videomaker.glitchfx.videoeffects.activity.VideoFilterActivity;

public class TouchCenterFilter extends Effect {
    /**
     * Uniform locations filled by initShaderHandles, which must run before bindShaderValues uses
     * them.
     */
    private int touchXLocation;
    private int touchYLocation;
    private int widthLocation, heightLocation;

    public static float centerX;
    public static float centerY;

    /**
     * These must match the uniform names declared in the shader source. Otherwise
     * glGetUniformLocation returns -1 and GL silently ignores the values set for it.
     */
    private String touchXName = "touchX";
    private String touchYName = "touchY";

    /**
     * Per-frame snapshot taken in onPreDraw, so a touch that arrives between the snapshot and the
     * bind does not change the values used for the frame in progress.
     */
    private static float savedCenterX;
    private static float savedCenterY;

    public TouchCenterFilter() {
        // When touchX is 0, the shader treats the touch as lying at the far corner: amountx is 1
        // and colours are scaled by 2.56 × 1.05 × 4 = 10.752 before fract. A touch at mid-width
        // gives amountx 0.5 and a factor of 2.56 × 0.55 × 4 = 5.632. Texture coordinates are
        // gl_FragCoord divided by width and height, so those uniforms must equal the render target
        // size for the image to span the frame.
        setFragmentShader("precision mediump float;\nuniform sampler2D inputImageTexture;\nuniform float iTime;\nuniform float touchX;\nuniform float touchY;\n#define iMouse vec2(touchX,touchY)\nuniform float width;\nuniform float height;\n#define iResolution vec2(width,height)\nvoid main() {\nvec2 mouse = iMouse.x==0.?iResolution.xy:iMouse.xy;\nfloat amountx = 0.0+mouse.x/iResolution.x*1.0;\nfloat amounty = 0.0-mouse.y/iResolution.y*1.0;\nvec2 uv = gl_FragCoord.xy / iResolution.xy;\nvec4 t = texture2D(inputImageTexture, uv);\ngl_FragColor = smoothstep(vec4(0.0), vec4(0.9),fract(t*(1.6 * 1.6)* (amountx+0.05) * 4.));\n}");
    }

    @Override
    protected void onPreDraw() {
        super.onPreDraw();
        savedCenterX = centerX;
        savedCenterY = centerY;
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        GLES20.glUniform1f(touchXLocation, savedCenterX);
        GLES20.glUniform1f(touchYLocation, savedCenterY);
        // Lollipop and later read the size from VideoActivity and PhotoActivity; older versions
        // read it from VideoFilterActivity and PhotoFilterActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // If reading the recorder throws, for instance a NullPointerException while the static
            // recorder field is null, the photo pipeline's size is used instead.
            try {
                GLES20.glUniform1f(widthLocation, VideoActivity.recorder.getWidth());
                GLES20.glUniform1f(heightLocation, VideoActivity.recorder.getHeight());
            } catch (Exception e) {
                GLES20.glUniform1f(widthLocation, PhotoActivity.currentPipeline.getWidth());
                GLES20.glUniform1f(heightLocation, PhotoActivity.currentPipeline.getHeight());
            }
        } else {
            try {
                GLES20.glUniform1f(widthLocation, VideoFilterActivity.recorder.getWidth());
                GLES20.glUniform1f(heightLocation, VideoFilterActivity.recorder.getHeight());
            } catch (Exception e) {
                GLES20.glUniform1f(widthLocation, PhotoFilterActivity.renderChain.getWidth());
                GLES20.glUniform1f(heightLocation, PhotoFilterActivity.renderChain.getHeight());
            }
        }

    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        touchXLocation = GLES20.glGetUniformLocation(programHandle, touchXName);
        touchYLocation = GLES20.glGetUniformLocation(programHandle, touchYName);
        widthLocation = GLES20.glGetUniformLocation(programHandle, "width");
        heightLocation = GLES20.glGetUniformLocation(programHandle, "height");
        // Resets the touch to the middle of the output each time the shader handles are set up;
        // for example, a 1080 × 1920 output puts it at 540, 960. Any touch made before this point
        // is discarded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                centerX = VideoActivity.recorder.getWidth() / 2;
                centerY = VideoActivity.recorder.getHeight() / 2;
            } catch (Exception e) {
                centerX = PhotoActivity.currentPipeline.getWidth() / 2;
                centerY = PhotoActivity.currentPipeline.getHeight() / 2;
            }
        } else {
            try {
                centerX = VideoFilterActivity.recorder.getWidth() / 2;
                centerY = VideoFilterActivity.recorder.getHeight() / 2;
            } catch (Exception e) {
                centerX = PhotoFilterActivity.renderChain.getWidth() / 2;
                centerY = PhotoFilterActivity.renderChain.getHeight() / 2;
            }
        }
    }
}
