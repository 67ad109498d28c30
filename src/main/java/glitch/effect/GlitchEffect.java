package glitch.effect;

import android.opengl.GLES20;

import render.Effect;

/**
 * Uniform plumbing shared by the glitch effects. Each subclass passes the rest of its fragment
 * shader (globals and main), and HEAD is put in front of it. Every frame the base binds iTime (seconds
 * since the program was built, wrapping every hour), touch (view pixels, 0,0 until the first touch)
 * and size (output pixels). An effect that takes touches overrides getTouchX/getTouchY to return
 * its class's static fields. In the shader, touchUV() converts the touch to a 0..1 uv that runs
 * bottom-up like textureCoordinate, and returns the centre until the first touch.
 */
public abstract class GlitchEffect extends Effect {
    static final String HEAD = "#ifdef GL_FRAGMENT_PRECISION_HIGH\nprecision highp float;\n"
            + "#else\nprecision mediump float;\n#endif\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float iTime;\n"
            + "uniform vec2 touch;\n"
            + "uniform vec2 size;\n"
            + "#define T(p) texture2D(inputImageTexture, p)\n"
            + "#define RES max(size, vec2(1.))\n"
            + "float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }\n"
            + "float noise(vec2 p) { vec2 i = floor(p), f = fract(p); f = f * f * (3. - 2. * f);\n"
            + "  return mix(mix(hash(i), hash(i + vec2(1., 0.)), f.x), mix(hash(i + vec2(0., 1.)), hash(i + 1.), f.x), f.y); }\n"
            + "vec2 touchUV() { return touch == vec2(0.) ? vec2(.5) : clamp(vec2(touch.x, RES.y - touch.y) / RES, 0., 1.); }\n";

    private int timeHandle, touchHandle, sizeHandle;
    private long startNanos;

    protected GlitchEffect(String shaderBody) {
        setFragmentShader(HEAD + shaderBody);
    }

    /** Touch in view pixels. The default of 0 is for effects that take no touch. */
    protected float getTouchX() {
        return 0f;
    }

    protected float getTouchY() {
        return 0f;
    }

    @Override
    protected void initShaderHandles() {
        super.initShaderHandles();
        timeHandle = GLES20.glGetUniformLocation(programHandle, "iTime");
        touchHandle = GLES20.glGetUniformLocation(programHandle, "touch");
        sizeHandle = GLES20.glGetUniformLocation(programHandle, "size");
        startNanos = System.nanoTime();
    }

    @Override
    protected void bindShaderValues() {
        super.bindShaderValues();
        long millis = (System.nanoTime() - startNanos) / 1_000_000L % 3_600_000L;
        GLES20.glUniform1f(timeHandle, millis / 1000f);
        GLES20.glUniform2f(touchHandle, getTouchX(), getTouchY());
        GLES20.glUniform2f(sizeHandle, getWidth(), getHeight());
    }
}
