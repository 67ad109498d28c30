/*
 * Checks that BitmapRatioSource takes its ratio from the bitmap and supplies a BitmapTexture. Also
 * checks that a BitmapTexture drawn again after destroy gets a new GL texture, which its next
 * destroy deletes. A shadow of GLES20 records the deleted ids.
 */
package filter.bitmap;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
public class BitmapRatioSourceTest {

    @Test
    public void ratioIsWidthOverHeightAndTheSourceIsTheBitmap() {
        BitmapRatioSource source = new BitmapRatioSource(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // A null view is enough because the ratio is the bitmap's width over its height: 1920 /
        // 1080 = 16 / 9.
        assertEquals(16f / 9, source.getAspectRatio(null), 1e-6);
        assertEquals(0.5f, new BitmapRatioSource(Bitmap.createBitmap(2, 4, Bitmap.Config.ARGB_8888)).getAspectRatio(null), 0);
        assertTrue(source.createSource(null) instanceof BitmapTexture);
    }

    /** Keeps every texture id handed to glDeleteTextures. */
    @Implements(GLES20.class)
    public static class DeleteCatcher extends ShadowGLES20 {
        /**
         * Static because the shadow's implementation methods are static.
         */
        static final List<Integer> DELETED = new ArrayList<>();

        @Implementation
        protected static void glDeleteTextures(int n, int[] textures, int offset) {
            DELETED.add(textures[offset]);
        }
    }

    @Test
    @Config(shadows = DeleteCatcher.class)
    public void aTextureIsDeletedOnceWhenDrawnAgainAfterDestroy() {
        BitmapTexture texture = new BitmapTexture(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        texture.onDrawFrame();
        texture.destroy();
        texture.onDrawFrame();
        texture.destroy();
        assertEquals(2, DeleteCatcher.DELETED.size());
        // Distinct ids mean the second draw uploaded a fresh texture rather than reusing the
        // deleted one.
        assertNotEquals(DeleteCatcher.DELETED.get(0), DeleteCatcher.DELETED.get(1));
    }
}
