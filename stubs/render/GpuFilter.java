// Stand-in for the GPU pipeline library's filter base (a renderer, not rebuilt): one GLES 2.0
// program over a full-screen quad, with the lifecycle hooks the app's filters override.
package render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a four-vertex triangle strip with one program. initGLContext compiles whichever shaders
 * were set before it runs. onDrawFrame uses that program, runs onPreDraw, binds the quad, the
 * coordinates for currentRotation and textureId on unit 0, then draws. destroy and reInit clear
 * initialized so the pipeline builds the program again.
 */
public class GpuFilter {

    static final String DEFAULT_VERTEX_SHADER = "attribute vec4 position;\n" +
            "attribute vec2 inputTextureCoordinate;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   gl_Position = position;\n" +
            "   textureCoordinate = inputTextureCoordinate;\n" +
            "}\n";
    static final String DEFAULT_FRAGMENT_SHADER = "precision mediump float;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "varying vec2 textureCoordinate;\n" +
            "void main() {\n" +
            "   gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}\n";

    protected FloatBuffer renderVertices;
    protected FloatBuffer[] textureVertices;
    protected int currentRotation;
    protected int programHandle;
    protected int positionHandle;
    protected int textureCoordHandle;
    protected int textureHandle;
    /** The texture this filter samples: its own for a source, the previous output for an effect. */
    protected int textureId;
    int width;
    int height;
    boolean initialized;
    private String vertexShader = DEFAULT_VERTEX_SHADER;
    private String fragmentShader = DEFAULT_FRAGMENT_SHADER;

    public GpuFilter() {
        renderVertices = buffer(-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f);
        initTextureVertices();
    }

    static FloatBuffer buffer(float... values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    protected void initTextureVertices() {
        textureVertices = new FloatBuffer[]{buffer(0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f)};
    }

    protected void setVertexShader(String vertexShader) {
        this.vertexShader = vertexShader;
    }

    protected void setFragmentShader(String fragmentShader) {
        this.fragmentShader = fragmentShader;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Compiles and links the program, then looks up its handles. */
    protected void initGLContext() {
        programHandle = GLES20.glCreateProgram();
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(programHandle, compile(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(programHandle);
        initShaderHandles();
        initialized = true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    protected void initShaderHandles() {
        positionHandle = GLES20.glGetAttribLocation(programHandle, "position");
        textureCoordHandle = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        textureHandle = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
    }

    protected void onPreDraw() {
    }

    protected void bindShaderValues() {
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, renderVertices);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // initTextureVertices here gives a single buffer, so currentRotation must stay 0 unless a
        // subclass supplies more.
        GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT, false, 8, textureVertices[currentRotation]);
        GLES20.glEnableVertexAttribArray(textureCoordHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureHandle, 0);
    }

    protected void onDrawFrame() {
        GLES20.glUseProgram(programHandle);
        onPreDraw();
        bindShaderValues();
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Frees the program; the next frame builds it again. */
    public void destroy() {
        GLES20.glDeleteProgram(programHandle);
        initialized = false;
    }

    /** Asks for initGLContext to run again on the next frame. */
    protected void reInit() {
        initialized = false;
    }
}
