// Stand-in for the GPU pipeline library's media player interface.
package cn.ezandroid.ezfilter.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

/**
 * Player contract: data source, looping, volume, surface, listeners, asynchronous prepare, start
 * and release.
 */
public interface IMediaPlayer {

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    void setDataSource(Context context, Uri uri) throws IOException;

    void setLooping(boolean looping);

    void setVolume(float leftVolume, float rightVolume);

    void setSurface(Surface surface);

    void setOnPreparedListener(OnPreparedListener preparedListener);

    void setOnCompletionListener(OnCompletionListener completionListener);

    void prepareAsync();

    void start();

    void release();
}
