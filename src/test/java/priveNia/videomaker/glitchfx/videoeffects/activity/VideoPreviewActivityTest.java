/*
 * Robolectric test of the video preview screen, reusing PhotoPreviewActivityTest's helpers through
 * a static import. It opens the screen on a saved file and checks that the file plays. It then
 * checks pause and resume from the stored position, one reload after a playback error, and the
 * reset on completion. Finally it checks chooser and per-app sharing, delete, and both close
 * buttons.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static priveNia.videomaker.glitchfx.videoeffects.activity.PhotoPreviewActivityTest.*;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.VideoView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import priveNia.videomaker.glitchfx.videoeffects.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class VideoPreviewActivityTest {

    static void assertImage(int res, ImageView view) {
        // Two drawables loaded from the same resource share a ConstantState, so this tells whether
        // the button shows that resource.
        assertEquals(view.getContext().getDrawable(res).getConstantState(), view.getDrawable().getConstantState());
    }

    @Test
    public void playsPausesResumesSharesDeletesAndCloses() {
        // This class has no @Before method, so it clears the FileProvider cache itself.
        new PhotoPreviewActivityTest().freshProvider();
        String path = saved(R.string.glitch_video, "v.mp4");
        VideoPreviewActivity preview = open(VideoPreviewActivity.class, path);
        VideoView video = preview.findViewById(R.id.vv_preview);
        assertHasRoom(preview, R.id.vv_preview);
        ImageView play = preview.findViewById(R.id.iv_play);
        ShadowVideoView player = shadowOf(video);
        // The VideoView is given the file path itself as its URI string.
        assertEquals(path, player.getVideoURIString());
        assertTrue(video.isPlaying());

        // Pausing at 1500 ms and then resuming must land back at 1500, even though the player is
        // moved to 0 while paused.
        video.seekTo(1500);
        play.performClick();
        assertFalse(video.isPlaying());
        assertImage(R.drawable.play, play);
        video.seekTo(0);  // the screen, not the player, keeps where it paused
        play.performClick();
        assertTrue(video.isPlaying());
        assertEquals(1500, video.getCurrentPosition());
        assertImage(R.drawable.pause, play);

        // a failing video is loaded again once, then the error goes to VideoView's own message
        assertTrue(player.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        // The first error returns true because the screen reloads the video. The second returns
        // false, leaving the error to VideoView.
        assertFalse(player.getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));

        player.getOnCompletionListener().onCompletion(new MediaPlayer());
        assertImage(R.drawable.play, play);
        // Completion resets the button to play and the position to 0.
        assertEquals(0, video.getCurrentPosition());

        assertEquals(URI + "Glitch%20Video/v.mp4", shared(click(preview, R.id.iv_share)).getParcelableExtra(Intent.EXTRA_STREAM).toString());
        shadowOf(preview.getApplication()).checkActivities(true);
        install("com.whatsapp", "video/*");
        Intent send = click(preview, R.id.ivWhatsapp);
        assertEquals("com.whatsapp", send.getPackage());
        // Unlike the chooser share, which sends a content URI, the per-app share sends the plain
        // file path.
        assertEquals(path, send.getParcelableExtra(Intent.EXTRA_STREAM).toString());

        click(preview, R.id.iv_delete);
        assertFalse(new File(path).exists());
        assertEquals("Video Deleted...", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
        for (int id : new int[]{R.id.icHome, R.id.imgBack}) {
            preview = open(VideoPreviewActivity.class, path);
            click(preview, id);
            assertTrue(preview.isFinishing());
        }
    }
}
