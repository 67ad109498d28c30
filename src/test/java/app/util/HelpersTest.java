/*
 * Robolectric tests for the app's storage and layout helpers: BitmapUtils writes JPEG files and
 * reads them back, FileUtils lists and deletes them, and GridSpacingItemDecoration sets per-item
 * insets in a grid. Each test creates its files under AppUtils.createAppDirectory.
 */
package app.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savedBitmapLoadsBackAndReplacesTheOldFile() {
        // The nested folder doesn't exist yet, so saveBitmap has to create the missing
        // directories.
        String dir = AppUtils.createAppDirectory(context) + "/new/folder";
        BitmapUtils.saveBitmap(context, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), dir, "a.jpg");
        // Saving under the same name again must overwrite the file; the 6 by 4 size read back
        // proves the second bitmap won.
        String path = BitmapUtils.saveBitmap(context, Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888), dir, "a.jpg");
        assertEquals(dir + "/a.jpg", path);
        Bitmap loaded = BitmapUtils.loadBitmap(context, Uri.fromFile(new File(path)));
        assertEquals(6, loaded.getWidth());
        assertEquals(4, loaded.getHeight());
        assertNull(BitmapUtils.loadBitmap(context, Uri.parse(path)));  // no scheme: can't be opened
    }

    @Test
    public void filesListAndDeleteEvenWhenMissing() {
        String dir = AppUtils.createAppDirectory(context) + "/list";
        // A folder that was never created lists as empty instead of failing.
        assertTrue(FileUtils.listFiles(dir).isEmpty());
        String path = BitmapUtils.saveBitmap(context, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), dir, "x.jpg");
        assertEquals(Collections.singletonList(path), FileUtils.listFiles(dir));
        assertTrue(FileUtils.deleteFile(path));
        // Deleting a file that is already gone returns false.
        assertFalse(FileUtils.deleteFile(path));
        assertTrue(FileUtils.listFiles(dir).isEmpty());
    }

    /** left, top, right, bottom of items 0..3 in a 3-column grid spaced 30. */
    int[][] offsets(boolean includeEdge) {
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.addItemDecoration(new GridSpacingItemDecoration(3, 30, includeEdge));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(context)) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 4; }
        });
        // OR-ing in 1 << 30 sets MeasureSpec mode EXACTLY, which forces a 300 by 1000 pixel grid.
        grid.measure(300 | 1 << 30, 1000 | 1 << 30);
        grid.layout(0, 0, 300, 1000);
        int[][] out = new int[4][];
        for (int i = 0; i < 4; i++) {
            Rect r = new Rect();
            grid.getDecoratedBoundsWithMargins(grid.getChildAt(i), r);
            View v = grid.getChildAt(i);
            // Each entry is how far the decorated bounds reach past the view on one side, which is
            // the decoration's offset on that side.
            out[i] = new int[]{v.getLeft() - r.left, v.getTop() - r.top, r.right - v.getRight(), r.bottom - v.getBottom()};
        }
        return out;
    }

    @Test
    public void gridSpacingWithAndWithoutEdges() {
        // With edges, each cell's left plus right is 30 * 4 / 3 = 40: column 0 gets 30 + 10,
        // column 1 gets 20 + 20 and column 2 gets 10 + 30, every item gets a bottom of 30, and
        // only the first row gets a top. Without edges, column c gets left c * 30 / 3 and right 30
        // - (c + 1) * 30 / 3, and only rows after the first get a top of 30.
        assertArrayEquals(new int[][]{{30, 30, 10, 30}, {20, 30, 20, 30}, {10, 30, 30, 30}, {30, 0, 10, 30}}, offsets(true));
        assertArrayEquals(new int[][]{{0, 0, 20, 0}, {10, 0, 10, 0}, {20, 0, 0, 0}, {0, 30, 20, 0}}, offsets(false));
    }
}
