/*
 * Fills in CreationFragment for photos: the glitch_photo folder, PhotoPreviewActivity for taps,
 * and thumbnails drawn by handing each file path to ImageLoader.
 */
package fragment;

import android.widget.ImageView;

import image.ImageLoader;

import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.activity.PhotoPreviewActivity;

/**
 * The saved photos (glitch_photo folder).
 */
public class PhotoFragment extends CreationFragment {

    @Override
    int folderName() {
        return R.string.glitch_photo;
    }

    @Override
    Class<?> previewActivity() {
        return PhotoPreviewActivity.class;
    }

    @Override
    void showThumbnail(String path, ImageView imageView) {
        ImageLoader.with(getContext()).load(path).into(imageView);
    }
}
