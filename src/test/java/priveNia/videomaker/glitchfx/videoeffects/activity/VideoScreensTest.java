/*
 * Robolectric tests that cover both video screens: VideoActivity on camera2 and
 * VideoFilterActivity on android.hardware.Camera. The @Before method gives each camera API a back
 * camera. The helpers read each screen's static recorder and effect fields and, through
 * ReflectionHelpers, the recorder's private effects list and audioEnabled flag. videos() counts
 * the mp4 files in the external-storage output folder, so the tests can check how many recordings
 * were written. Picked-video tests register fake media info for a content Uri, and playback is
 * checked by counting the MediaPlayer instances the screen creates.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.video.VideoPlayerFilter;
import glitch.effect.DefaultGlitch;
import glitch.effect.PixelBomb;
import glitch.effect.TouchGlitch;
import priveNia.videomaker.glitchfx.videoeffects.R;
import render.Effect;
import render.RecorderSource;
import render.VideoRecorder;

/** Recording and picked-video playback on both video screens: VideoActivity (camera2) and VideoFilterActivity (android.hardware.Camera). */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /** Gives both camera APIs a back camera. */
    @Before
    public void addCamera() {
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                .addOutputSize(0x21 /* HAL BLOB: JPEG */, new Size(1920, 1080)).addOutputSize(new Size(1280, 720)).build());
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", c);
        // A default CameraInfo, so legacy camera 0 is the back camera (facing 0).
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        ActivityController<T> ctl = Robolectric.buildActivity(screen).setup();
        idle();
        return ctl;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static VideoRecorder recorder(Activity a) {
        // These statics hold the recorder and effect of the last-created screen of each class.
        return a instanceof VideoActivity ? VideoActivity.recorder : VideoFilterActivity.recorder;
    }

    private static Effect effect(Activity a) {
        return a instanceof VideoActivity ? VideoActivity.currentEffect : VideoFilterActivity.filter;
    }

    private static List<?> effects(Activity a) {
        // effects is private in VideoRecorder, so it is read by reflection.
        return ReflectionHelpers.getField(recorder(a), "effects");
    }

    private static int icon(Activity a, int id) {
        // Returns the resource id the button's drawable was created from, for comparison with
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static File[] videos() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "GlitchCamera/Glitch Video").listFiles();
        // listFiles returns null while the folder does not exist; that case counts as zero files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void camera2RecordsAndOpensPreview() {
        recordsAndOpensPreview(open(VideoActivity.class).get());
    }

    @Test
    public void legacyCameraRecordsAndOpensPreview() {
        recordsAndOpensPreview(open(VideoFilterActivity.class).get());
    }

    private void recordsAndOpensPreview(Activity a) {
        assertTrue(effect(a) instanceof TouchGlitch);
        // At start, TouchGlitch is the recorder's only effect.
        assertEquals(List.of(effect(a)), effects(a));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // One tap mutes three things together: the icon, the system microphone and the recorder's
        // audio flag. A second tap turns all three back on.
        a.findViewById(R.id.iv_microphone).performClick();
        assertEquals(R.drawable.mic_off, icon(a, R.id.iv_microphone));
        assertTrue(audio.isMicrophoneMute());
        assertEquals(false, ReflectionHelpers.getField(recorder(a), "audioEnabled"));
        a.findViewById(R.id.iv_microphone).performClick();
        assertEquals(R.drawable.mic_on, icon(a, R.id.iv_microphone));
        assertFalse(audio.isMicrophoneMute());
        assertEquals(true, ReflectionHelpers.getField(recorder(a), "audioEnabled"));

        a.findViewById(R.id.iv_record).performClick();
        assertEquals(R.drawable.video_on, icon(a, R.id.iv_record));
        VideoRecorder recording = recorder(a);
        // Switching the camera while recording keeps the same recorder and keeps it recording into
        // the one file already created.
        a.findViewById(R.id.iv_switch).performClick();
        idle();
        assertSame(recording, recorder(a));
        assertTrue(recording.isRecording());
        File[] files = videos();
        assertEquals(1, files.length);
        // The file name is "GlitchCamera_" plus digits, e.g. "GlitchCamera_42.mp4".
        assertTrue(files[0].getName(), files[0].getName().matches("GlitchCamera_\\d+\\.mp4"));

        a.findViewById(R.id.iv_record).performClick();
        assertFalse(recorder(a).isRecording());
        assertEquals(R.drawable.video_off, icon(a, R.id.iv_record));
        assertEquals(VISIBLE, a.findViewById(R.id.progress_bar).getVisibility());
        // Stopping shows a spinner, and the preview starts exactly 1500 ms later: nothing has
        // started at 1499 ms, and it has started by 1500.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertNull(shadowOf(a).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(GONE, a.findViewById(R.id.progress_bar).getVisibility());
        assertEquals("Video saved successfully..", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(files[0].getPath(), preview.getStringExtra("path"));
        VideoPreviewActivity shown = Robolectric.buildActivity(VideoPreviewActivity.class, preview).setup().get();
        // The preview is opened with the recorded file's path and plays it.
        assertEquals(files[0].getPath(), shadowOf((android.widget.VideoView) shown.findViewById(R.id.vv_preview)).getVideoURIString());
    }

    @Test
    public void mutedMicIsGivenBackWhileAwayOnBothScreens() {
        mutedMicIsGivenBackWhileAway(open(VideoActivity.class));
        mutedMicIsGivenBackWhileAway(open(VideoFilterActivity.class));
    }

    private void mutedMicIsGivenBackWhileAway(ActivityController<? extends Activity> ctl) {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        ctl.get().findViewById(R.id.iv_microphone).performClick();
        // The mute is system-wide, so pausing gives the microphone back and resuming mutes it
        // again. The final pause leaves it unmuted for the next screen.
        assertTrue(audio.isMicrophoneMute());
        ctl.pause();
        assertFalse(audio.isMicrophoneMute());
        ctl.resume();
        assertTrue(audio.isMicrophoneMute());
        ctl.pause();
    }

    /** Auto flash goes to the flash mode, and the focus mode stays one the camera has. */
    @Test
    public void legacyCameraSetsAutoFlash() {
        // p is read again after the screen has opened, so the assertions see the screen's settings
        // on the same Parameters object. The flash changes from off to auto, and focus stays
        // "fixed" because that is the only supported mode.
        Camera.Parameters p = Camera.open(0).getParameters();
        p.setFlashMode("off");
        shadowOf(p).setSupportedFocusModes("fixed");
        p.setFocusMode("fixed");
        open(VideoFilterActivity.class);
        assertEquals("auto", p.getFlashMode());
        assertEquals("fixed", p.getFocusMode());
    }

    @Test
    public void lockedEffectBlocksRecordingOnBothScreens() {
        lockedEffectBlocksRecording(open(VideoActivity.class).get());
        lockedEffectBlocksRecording(open(VideoFilterActivity.class).get());
    }

    private void lockedEffectBlocksRecording(Activity a) {
        // Clearing the preferences removes any "pos4" key, so thumbnail 4 (PixelBomb) starts
        // locked.
        app.getSharedPreferences("Mypreff", 0).edit().clear().commit();
        a.findViewById(R.id.iv_filters).performClick();
        idle();
        RecyclerView strip = a.findViewById(R.id.rv_filters);
        strip.findViewHolderForAdapterPosition(4).itemView.performClick();
        assertTrue(effect(a) instanceof PixelBomb);
        assertEquals(List.of(effect(a)), effects(a));
        int before = videos().length;
        a.findViewById(R.id.iv_record).performClick();
        assertFalse(recorder(a).isRecording());
        assertEquals(R.drawable.video_off, icon(a, R.id.iv_record));
        // A blocked tap neither records nor adds a file; once "pos4" is true, the next tap records
        // and adds one file.
        assertEquals(before, videos().length);

        app.getSharedPreferences("Mypreff", 0).edit().putBoolean("pos4", true).commit();
        a.findViewById(R.id.iv_record).performClick();
        assertTrue(recorder(a).isRecording());
        assertEquals(before + 1, videos().length);
    }

    /** A picked video: its media info for the player and its size for the metadata retriever. */
    private static Uri video(int width, int height) {
        // The fixed content Uri is only a lookup key; DataSource ties the player's media info and
        // the retriever's width and height to it. MediaInfo(4000, 0) means a 4000 ms duration with
        // no preparation delay.
        Uri uri = Uri.parse("content://media/external/video/media/7");
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri);
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(4000, 0));
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "" + width);
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "" + height);
        return uri;
    }

    @Test
    public void camera2PlaysPickedVideo() {
        playsPickedVideo(open(VideoActivity.class));
    }

    @Test
    public void legacyCameraPlaysPickedVideo() {
        ActivityController<VideoFilterActivity> ctl = open(VideoFilterActivity.class);
        // Camera 1 is registered only after the screen has opened, then the screen switches to it.
        // The close therefore has to reopen camera 0, and a later pause and resume must keep
        // camera 0.
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 90;
        ShadowCamera.addCameraInfo(1, front);
        ctl.get().findViewById(R.id.iv_switch).performClick();
        playsPickedVideo(ctl);
        // close opens back camera 0, set up as the back camera, and a resume keeps it
        assertEquals(90, ((Camera) ReflectionHelpers.getField(ctl.get(), "camera")).getParameters().getInt("rotation"));
        ctl.pause().resume();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    private void playsPickedVideo(ActivityController<? extends Activity> ctl) {
        Activity a = ctl.get();
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created from here on, so the test can check that the pick
        // made exactly one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Uri uri = video(1280, 720);

        a.findViewById(R.id.iv_local).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("video/*", pick.getType());
        // The result arrives while the screen is paused, as when returning from the picker, and
        // the work runs on resume.
        ctl.pause();
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        ctl.resume();
        idle();

        assertTrue(recorder(a).getStartPoint() instanceof VideoPlayerFilter);
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        assertTrue(players.get(0).isLooping());
        View view = a.findViewById(R.id.render_view);
        // The view takes the video's shape: 1280/720 ≈ 1.78, within 0.02.
        assertEquals(1280f / 720, (float) view.getMeasuredWidth() / view.getMeasuredHeight(), 0.02f);
        assertTrue(effect(a) instanceof DefaultGlitch);
        // The picked video is shown through DefaultGlitch, and that effect is on the recorder.
        assertTrue(effects(a).contains(effect(a)));
        assertEquals(GONE, a.findViewById(R.id.iv_local).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.iv_switch).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.iv_close).getVisibility());

        // Closing switches the source back to the camera and restores the pick, switch and close
        // buttons.
        a.findViewById(R.id.iv_close).performClick();
        idle();
        assertTrue(recorder(a).getStartPoint() instanceof RecorderSource);
        assertEquals(VISIBLE, a.findViewById(R.id.iv_local).getVisibility());
        assertEquals(VISIBLE, a.findViewById(R.id.iv_switch).getVisibility());
        assertEquals(GONE, a.findViewById(R.id.iv_close).getVisibility());
    }

    @Test
    public void cancelledPickBringsCameraBackOnBothScreens() {
        cancelledPickBringsCameraBack(open(VideoActivity.class));
        cancelledPickBringsCameraBack(open(VideoFilterActivity.class));
    }

    private void cancelledPickBringsCameraBack(ActivityController<? extends Activity> ctl) {
        Activity a = ctl.get();
        // Keeps the recorder from before the pick; after a cancel and a resume, the screen must
        // have built a new one that starts from the camera.
        VideoRecorder camera = recorder(a);
        a.findViewById(R.id.iv_local).performClick();
        ctl.pause();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        ctl.resume();
        idle();
        assertEquals("Cancelled video load", ShadowToast.getTextOfLatestToast());
        assertNotSame(camera, recorder(a));
        assertTrue(recorder(a).getStartPoint() instanceof RecorderSource);
    }
}
