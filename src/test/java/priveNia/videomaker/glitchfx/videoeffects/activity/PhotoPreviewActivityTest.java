/*
 * Robolectric tests for the photo preview screen, plus static helpers that
 * VideoPreviewActivityTest imports for the video preview screen. A test first writes a small
 * bitmap file into the app's photo or video folder with saved. It then starts a screen on that
 * file with open, taps buttons with click, and reads back the intent that each tap started.
 * install registers a fake share target and checkActivities(true) turns on resolution checks, so
 * the per-app share buttons can be tested both with the target present and with it missing.
 * freshProvider must run before each test because FileProvider caches its roots in a static map.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.util.AppUtils;
import app.util.BitmapHolder;
import app.util.BitmapUtils;
import glitch.effect.GlitchEffectPack;
import priveNia.videomaker.glitchfx.videoeffects.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PhotoPreviewActivityTest {

    /**
     * Shared content URIs start with this prefix, and the folder name is percent-encoded: a file
     * p.jpg in "Glitch Photo" is expected as URI + "Glitch%20Photo/p.jpg".
     */
    static final String URI = "content://priveNia.videomaker.glitchfx.videoeffects.provider/app/";
    /**
     * APPS and NAMES pair by index: tapping APPS[i] with no app installed must toast NAMES[i] + "
     * doesn't installed". Keep both arrays the same length and in the same order.
     */
    static final int[] APPS = {R.id.ivFacebook, R.id.ivTwitter, R.id.ivInsta, R.id.ivWhatsapp};
    static final String[] NAMES = {"Facebook", "Twitter", "Instagram", "WhatsApp"};

    /** FileProvider keeps its roots in a static map; each test has its own storage dir. */
    @Before
    public void freshProvider() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /** A file as the app saves it into its folder (glitch_photo or glitch_video). */
    static String saved(int folder, String name) {
        // Builds the folder path from the app directory plus the folder's string resource. The
        // tests then use the returned value as the file path, both to open screens and to check
        // that delete removed the file.
        Context c = RuntimeEnvironment.getApplication();
        return BitmapUtils.saveBitmap(c, Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888),
                AppUtils.createAppDirectory(c) + "/" + c.getString(folder), name);
    }

    static <T extends Activity> T open(Class<T> type, String path) {
        // setup() runs create, start and resume, so the screen has read its "path" extra before
        // any assertion.
        return Robolectric.buildActivity(type, new Intent().putExtra("path", path)).setup().get();
    }

    /** The view a job shows has room once the screen is laid out (an empty ad banner takes none). */
    static void assertHasRoom(Activity a, int id) {
        // Runs the pending layout on the main looper; before this, a view's height can still be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(id).getHeight() > 0);
    }

    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // getNextStartedActivity consumes the intent and returns null when nothing was started.
        // perAppShareToastsWhenTheAppIsMissing relies on that null.
        return shadowOf(a).getNextStartedActivity();
    }

    static void install(String pkg, String type) {
        // Matched on action SEND, the given MIME type and the package. Once checkActivities(true)
        // is on, only an intent with a matching ResolveInfo can start.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type).setPackage(pkg), info);
    }

    static Intent shared(Intent chooser) {
        // The general share button wraps its SEND intent in a chooser; this checks the wrapper and
        // returns the inner intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void savedPhotoShowsSharesDeletesAndCloses() {
        String path = saved(R.string.glitch_photo, "p.jpg");
        PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, path);
        assertHasRoom(preview, R.id.img_preview);
        Bitmap shown = shown(preview);
        assertEquals(4, shown.getWidth());
        assertEquals(3, shown.getHeight());

        // The general share sends a content URI from the provider rather than the raw file path.
        assertEquals(URI + "Glitch%20Photo/p.jpg", shared(click(preview, R.id.iv_share)).getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // From here on, starting an activity that nothing resolves does not succeed, so only the
        // installed target can receive the send.
        shadowOf(preview.getApplication()).checkActivities(true);
        install("com.twitter.android", "image/*");
        Intent send = click(preview, R.id.ivTwitter);
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals(URI + "Glitch%20Photo/p.jpg", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        // Delete removes the file, toasts and finishes the screen.
        click(preview, R.id.iv_delete);
        assertFalse(new File(path).exists());
        assertEquals("Photo Deleted...", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        // The first screen is already finishing, so each close button is checked on a freshly
        // opened screen.
        for (int id : new int[]{R.id.icHome, R.id.imgBack}) {
            preview = open(PhotoPreviewActivity.class, path);
            click(preview, id);
            assertTrue(preview.isFinishing());
        }
    }

    /**
     * Assumes the preview holds a BitmapDrawable; any other drawable throws ClassCastException
     * here.
     */
    static Bitmap shown(Activity a) {
        return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
    }

    @Test
    public void capturedBitmapShowsThenPointsAtTheSavedFile() {
        // The 2x2 capture differs from the 4x3 file saved next, so the width shown (2 or 4) tells
        // which bitmap the screen is displaying.
        BitmapHolder.bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        saved(R.string.glitch_photo, "new.jpg");
        for (int effect : new int[]{0, 4}) {  // 4: a spinner until the file is shown
            GlitchEffectPack.selectedIndex = effect;
            // The path "bitmap" makes the screen show BitmapHolder.bitmap instead of reading a
            // file.
            PhotoPreviewActivity preview = open(PhotoPreviewActivity.class, "bitmap");
            assertSame(BitmapHolder.bitmap, shown(preview));
            assertEquals(effect == 4, preview.findViewById(R.id.progress_bar).isShown());

            // One second of main-looper time runs the screen's delayed work: the toast, and for
            // effect 4 the swap to the file and the hidden spinner.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals("Image saved in gallery successfully", ShadowToast.getTextOfLatestToast());
            // Effect 4 ends on the 4-wide saved file; effect 0 keeps the 2-wide capture. Either
            // way, the share that follows points at new.jpg.
            assertEquals(effect == 4 ? 4 : 2, shown(preview).getWidth());
            assertFalse(preview.findViewById(R.id.progress_bar).isShown());
            assertEquals(URI + "Glitch%20Photo/new.jpg", shared(click(preview, R.id.iv_share)).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        }
        // These statics outlive the test, so they are reset for the tests that follow.
        GlitchEffectPack.selectedIndex = 0;
        BitmapHolder.bitmap = null;
    }

    @Test
    public void perAppShareToastsWhenTheAppIsMissing() {
        String photo = saved(R.string.glitch_photo, "p.jpg"), video = saved(R.string.glitch_video, "v.mp4");
        // Nothing is installed here, so with checks on every per-app tap starts nothing and
        // toasts. The same four ids are used on both the photo and video screens.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (Activity a : new Activity[]{open(PhotoPreviewActivity.class, photo), open(VideoPreviewActivity.class, video)}) {
            for (int i = 0; i < APPS.length; i++) {
                assertNull(click(a, APPS[i]));
                assertEquals(NAMES[i] + " doesn't installed", ShadowToast.getTextOfLatestToast());
            }
        }
    }
}
