/*
 * Robolectric tests of two video classes with the media framework shadowed. VideoFileSource reads
 * its aspect ratio from metadata registered on ShadowMediaMetadataRetriever, and VideoPlayerFilter
 * drives a ShadowMediaPlayer whose preparation is delayed, so the order of start and initGLContext
 * can be checked.
 */
package app.video;

import static android.media.MediaMetadataRetriever.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.ezandroid.ezfilter.environment.SurfaceFitView;

@RunWith(RobolectricTestRunner.class)
public class VideoSourceTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Shadows register data against a DataSource, so the URI string here must match the one the
     * code under test opens.
     */
    private DataSource source(String uri) {
        return DataSource.toDataSource(app, Uri.parse(uri));
    }

    @Test
    public void ratioTurnsWithRotationAndIsOneWhenMetadataUnreadable() {
        DataSource rotated = source("content://media/video/1");
        ShadowMediaMetadataRetriever.addMetadata(rotated, METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(rotated, METADATA_KEY_VIDEO_HEIGHT, "1080");
        // Rotation 270 turns the 1920 by 1080 frame upright, so the expected ratio is 1080 / 1920,
        // about 0.5625.
        ShadowMediaMetadataRetriever.addMetadata(rotated, METADATA_KEY_VIDEO_ROTATION, "270");
        // Reading this URI throws, and the assertion below expects a ratio of exactly 1 in that
        // case.
        ShadowMediaMetadataRetriever.addException(source("content://media/video/2"), new IllegalArgumentException());
        SurfaceFitView view = new SurfaceFitView(app, null);

        assertEquals(1080f / 1920, new VideoFileSource(Uri.parse("content://media/video/1")).getAspectRatio(view), 1e-6);
        assertEquals(1f, new VideoFileSource(Uri.parse("content://media/video/2")).getAspectRatio(view), 0);
    }

    @Test
    public void playerStartsOnlyOncePrepared() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(4000, 0);
        // Preparation completes only after 300 ms of main-looper time have passed.
        info.setPreparationDelay(300);
        ShadowMediaPlayer.addMediaInfo(source("content://media/video/3"), info);
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each player as it is created, so index 0 is early's player and index 1 is
        // late's.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        // asked to start before it has a surface: it waits for the preparation
        VideoPlayerFilter early = new VideoPlayerFilter(app, () -> { }, Uri.parse("content://media/video/3"));
        early.start();
        // The data source is set, but nothing is prepared before initGLContext.
        assertEquals(State.INITIALIZED, shadowOf(players.get(0)).getState());
        early.initGLContext();
        // Running the posted main-looper tasks begins the asynchronous preparation.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(State.PREPARING, shadowOf(players.get(0)).getState());
        // Once the delay elapses, preparation finishes and the start asked for earlier runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(State.STARTED, shadowOf(players.get(0)).getState());

        // asked once prepared: it starts at once, and not before
        VideoPlayerFilter late = new VideoPlayerFilter(app, () -> { }, Uri.parse("content://media/video/3"));
        late.initGLContext();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // Preparation alone doesn't start playback.
        assertEquals(State.PREPARED, shadowOf(players.get(1)).getState());
        late.start();
        assertEquals(State.STARTED, shadowOf(players.get(1)).getState());
    }
}
