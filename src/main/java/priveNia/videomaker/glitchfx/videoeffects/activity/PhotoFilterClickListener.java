/*
 * Forwards each click on the view it is attached to, along with that view, to the held activity's
 * onCaptureClick.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.view.View;

final class PhotoFilterClickListener implements View.OnClickListener {
    private final PhotoFilterActivity activity;

    PhotoFilterClickListener(PhotoFilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onCaptureClick(v);
    }
}
