// Stand-in for the GPU pipeline library's media player: android.media.MediaPlayer behind IMediaPlayer.
package cn.ezandroid.ezfilter.video.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Forwards each IMediaPlayer call to one android.media.MediaPlayer, and hands listeners this
 * wrapper rather than the platform player.
 */
public class DefaultMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        player.setVolume(leftVolume, rightVolume);
    }

    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    public void setOnPreparedListener(final OnPreparedListener preparedListener) {
        player.setOnPreparedListener(mp -> preparedListener.onPrepared(this));
    }

    public void setOnCompletionListener(final OnCompletionListener completionListener) {
        player.setOnCompletionListener(mp -> completionListener.onCompletion(this));
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void release() {
        player.release();
    }
}
