// Stand-in for the GPU pipeline library's media player: android.media.MediaPlayer behind p0.d_2.
package p0;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public class c_2 implements d_2 {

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

    public void a(final b_2 preparedListener) {
        player.setOnPreparedListener(mp -> preparedListener.a(this));
    }

    public void b(final a completionListener) {
        player.setOnCompletionListener(mp -> completionListener.a(this));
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
