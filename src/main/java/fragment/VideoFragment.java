/*
 * Fills in CreationFragment for videos: the glitch_video folder, VideoPreviewActivity for taps,
 * and thumbnails made from a decoded video frame.
 */
package fragment;

import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.widget.ImageView;

import image.ImageLoader;

import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.activity.VideoPreviewActivity;

/**
 * The saved videos (glitch_video folder), each shown by a frame of it.
 */
public class VideoFragment extends CreationFragment {

    @Override
    int folderName() {
        return R.string.glitch_video;
    }

    @Override
    Class<?> previewActivity() {
        return VideoPreviewActivity.class;
    }

    @Override
    void showThumbnail(String path, ImageView imageView) {
        // ThumbnailUtils decodes the frame on the calling thread during bind and may return null
        // when the file cannot be decoded.
        ImageLoader.with(getContext()).load(ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND)).into(imageView);
    }
}
