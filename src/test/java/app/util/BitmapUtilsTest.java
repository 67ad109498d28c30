package app.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    @Test
    public void savedJpegReplacesOldFileAndLoadsBackButASchemelessUriLoadsNothing() {
        Context context = RuntimeEnvironment.getApplication();
        String dir = new File(context.getFilesDir(), "new/folder").getPath();
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        BitmapUtils.saveBitmap(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), dir, "x.jpg");
        String path = BitmapUtils.saveBitmap(context, red, dir, "x.jpg");
        assertEquals(new File(dir, "x.jpg").getPath(), path);

        Bitmap back = BitmapUtils.loadBitmap(context, Uri.fromFile(new File(path)));
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        assertTrue(Color.red(back.getPixel(20, 15)) > 240 && Color.green(back.getPixel(20, 15)) < 15);
        assertNull(BitmapUtils.loadBitmap(context, Uri.parse(path)));
    }
}
