/*
 * Saves one photo and one video with helpers from PhotoPreviewActivityTest, then opens
 * MyCreationActivity. It checks that each pager page's grid opens its file in the matching preview
 * screen with the path in the "path" extra, and that the tab icons follow both icon taps and page
 * swipes. It also checks that deleting the photo from its preview empties the photo grid once the
 * list resumes.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static priveNia.videomaker.glitchfx.videoeffects.activity.PhotoPreviewActivityTest.*;
import static priveNia.videomaker.glitchfx.videoeffects.activity.VideoPreviewActivityTest.assertImage;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.util.GridSpacingItemDecoration;
import priveNia.videomaker.glitchfx.videoeffects.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyCreationActivityTest {

    /**
     * Kept as a field so grid and tapFirst can reach the running activity.
     */
    ActivityController<MyCreationActivity> screen;

    /** The grid of pager page i, laid out; a tap on its first file returns the started preview. */
    RecyclerView grid(int page) {
        // Runs pending main-looper work so the fragments' views and adapters exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragment order in the manager is taken to match the pager's page order, and each
        // fragment's root view is the grid.
        RecyclerView grid = (RecyclerView) screen.get().getSupportFragmentManager().getFragments().get(page).getView();
        // EXACTLY specs fix the grid at full screen size so that it creates child views to click.
        grid.measure(1080 | 1 << 30, 1920 | 1 << 30);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(grid.getItemDecorationAt(0) instanceof GridSpacingItemDecoration);
        return grid;
    }

    Intent tapFirst(int page) {
        grid(page).getChildAt(0).performClick();
        // Consumes the started intent, so each tap returns only its own preview.
        return shadowOf(screen.get()).getNextStartedActivity();
    }

    void assertTabs(int page, int photoIcon, int videoIcon) {
        assertEquals(page, ((ViewPager) screen.get().findViewById(R.id.viewpager)).getCurrentItem());
        assertImage(photoIcon, (ImageView) screen.get().findViewById(R.id.iv_photo));
        assertImage(videoIcon, (ImageView) screen.get().findViewById(R.id.iv_video));
    }

    @Test
    public void tabsSwitchPagesAndGridsOpenTheirFiles() {
        String photo = saved(R.string.glitch_photo, "p.jpg");
        String video = saved(R.string.glitch_video, "v.mp4");
        screen = Robolectric.buildActivity(MyCreationActivity.class).setup();
        MyCreationActivity creations = screen.get();
        assertHasRoom(creations, R.id.viewpager);
        // A typeface other than the default shows that a custom font was applied to the heading.
        assertNotEquals(Typeface.DEFAULT, ((TextView) creations.findViewById(R.id.tv_heading)).getTypeface());

        Intent openPhoto = tapFirst(0);
        assertEquals(PhotoPreviewActivity.class.getName(), openPhoto.getComponent().getClassName());
        assertEquals(photo, openPhoto.getStringExtra("path"));

        creations.findViewById(R.id.iv_video).performClick();
        assertTabs(1, R.drawable.photo_unselect, R.drawable.video_select);
        Intent open = tapFirst(1);
        assertEquals(VideoPreviewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(video, open.getStringExtra("path"));

        creations.findViewById(R.id.iv_photo).performClick();
        assertTabs(0, R.drawable.photo_select, R.drawable.video_unselect);
        ((ViewPager) creations.findViewById(R.id.viewpager)).setCurrentItem(1);  // a swipe
        assertTabs(1, R.drawable.photo_unselect, R.drawable.video_select);

        // Pausing and resuming around the delete mirrors returning from the preview; the counts
        // below then show that the photo list reloaded while the video list kept its file.
        screen.pause();
        click(Robolectric.buildActivity(PhotoPreviewActivity.class, openPhoto).setup().get(), R.id.iv_delete);
        screen.resume();
        assertEquals(0, grid(0).getAdapter().getItemCount());
        assertEquals(1, grid(1).getAdapter().getItemCount());
    }
}
