/*
 * GPU source stage that draws an Android Bitmap by holding it as an OpenGL texture. setBitmap only
 * stores the bitmap and raises dirty. The next onDrawFrame uploads it, replacing any earlier
 * texture, before the parent class draws, so GL calls stay on the draw path. destroy frees the
 * texture but keeps the bitmap and sets dirty, so a later draw uploads it again.
 * initTextureVertices supplies four texture-coordinate sets, one per quarter-turn rotation.
 */
package filter.bitmap;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import gl.TextureHelper;
import render.GpuFilter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class BitmapTexture extends GpuFilter {

    private Bitmap bitmap = null;
    /**
     * True while the stored bitmap has not yet been uploaded; the constructor's setBitmap call
     * sets it, so the first draw always uploads.
     */
    private boolean dirty = false;

    public BitmapTexture(Bitmap bitmap) {
        setBitmap(bitmap);
    }

    private void storeBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        dirty = true;
    }

    private void uploadBitmap() {
        // textureId 0 means no texture, since OpenGL never generates the name 0. The old texture
        // is deleted before loading so that replacing the bitmap does not leave the earlier
        // texture allocated.
        if (this.textureId != 0) {
            int[] textures = new int[1];
            textures[0] = this.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
        }
        this.textureId = TextureHelper.loadTexture(bitmap);
    }

    public void setBitmap(Bitmap bitmap) {
        storeBitmap(bitmap);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (this.textureId != 0) {
            int[] textures = new int[1];
            textures[0] = this.textureId;
            GLES20.glDeleteTextures(1, textures, 0);
            this.textureId = 0;
        }

        dirty = true;
    }

    @Override
    protected void onDrawFrame() {

        if (dirty) {
            uploadBitmap();
            dirty = false;
        }

        super.onDrawFrame();
    }

    @Override
    protected void initTextureVertices() {
        // Each buffer holds 4 vertices × 2 floats × 4 bytes = 32 bytes, as a direct buffer in
        // native byte order, which is the layout GL reads client arrays from. Each set is the
        // previous one with every (u, v) mapped to (1 − v, u); for example, the first 0° vertex
        // (0, 1) becomes (0, 0) at 90°.
        textureVertices = new FloatBuffer[4];
        // 0°
        textureVertices[0] = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float textureCords0[] = new float[]{
                0f, 1f,
                1f, 1f,
                0f, 0f,
                1f, 0f
        };
        // Rewinds to position 0 after put so GL reads from the first float rather than from the
        // end of the data.
        textureVertices[0].put(textureCords0).position(0);

        // 90°
        textureVertices[1] = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float textureCords1[] = new float[]{
                0f, 0f,
                0f, 1f,
                1f, 0f,
                1f, 1f
        };
        textureVertices[1].put(textureCords1).position(0);

        // 180°
        textureVertices[2] = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float textureCords2[] = new float[]{
                1f, 0f,
                0f, 0f,
                1f, 1f,
                0f, 1f
        };
        textureVertices[2].put(textureCords2).position(0);

        // 270°
        textureVertices[3] = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        float textureCords3[] = new float[]{
                1f, 1f,
                1f, 0f,
                0f, 1f,
                0f, 0f
        };
        textureVertices[3].put(textureCords3).position(0);
    }
}
