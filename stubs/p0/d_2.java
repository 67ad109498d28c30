// Stand-in for the GPU pipeline library's media player interface.
package p0;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;

import java.io.IOException;

public interface d_2 {

    /** Playback completed. */
    interface a {
        void a(d_2 player);
    }

    /** Player prepared. */
    interface b_2 {
        void a(d_2 player);
    }

    void setDataSource(Context context, Uri uri) throws IOException;

    void setLooping(boolean looping);

    void setVolume(float leftVolume, float rightVolume);

    void setSurface(Surface surface);

    void a(b_2 preparedListener);

    void b(a completionListener);

    void prepareAsync();

    void start();

    void release();
}
