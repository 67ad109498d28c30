package filter.bitmap;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapRatioSourceTest {

    @Test
    public void ratioIsWidthOverHeightAndTheSourceIsTheBitmap() {
        BitmapRatioSource source = new BitmapRatioSource(Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        assertEquals(16f / 9, source.getAspectRatio(null), 1e-6);
        assertEquals(0.5f, new BitmapRatioSource(Bitmap.createBitmap(2, 4, Bitmap.Config.ARGB_8888)).getAspectRatio(null), 0);
        assertTrue(source.createSource(null) instanceof BitmapTexture);
    }
}
