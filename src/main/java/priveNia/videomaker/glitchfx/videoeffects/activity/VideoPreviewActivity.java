/*
 * Plays the video at the "path" extra in a full-screen VideoView under a banner ad, with
 * play/pause, delete and share controls. onCreate binds views and button listeners before
 * playVideo, which sets the player callbacks, starts playback and also wires the home button and
 * four share-target buttons. playPosition carries the pause point between taps and returns to 0
 * when playback completes, and reloaded allows one automatic retry after a playback error. The
 * share-target buttons route to onClick, which sends the file as an ACTION_SEND video stream
 * limited to one app package.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import app.util.FileUtils;
import util.ShareHelper;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;

public class VideoPreviewActivity extends Activity implements View.OnClickListener
{
    private VideoView videoView;
    private ImageView playButton, homeButton, shareButton, deleteButton;
    private ImageView backButton, twitterButton, facebookButton, instagramButton, whatsappButton;
    private LinearLayout bottomBar;
    /**
     * Milliseconds at which playback resumes; saved on pause and reset to 0 on completion.
     */
    private int playPosition;
    /**
     * Set by the first error-triggered reload, so a second error is not retried.
     */
    private boolean reloaded;
    private Context context;
    /**
     * Path from the "path" extra, used for playback, deletion and sharing.
     */
    private String videoPath;
    /**
     * Rebuilt on every share-target click.
     */
    Intent shareIntent;
    /**
     * Created and loaded in onCreate and destroyed in onDestroy.
     */
    AdView adView;


    private void setButtonListeners()
    {
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing saves the position and resuming seeks back to it before starting, e.g. a
                // pause at 4200 ms resumes at 4200 ms.
                if (videoView.isPlaying()) {
                    playButton.setImageResource(R.drawable.play);
                    videoView.pause();
                    playPosition = videoView.getCurrentPosition();
                } else {
                    playButton.setImageResource(R.drawable.pause);
                    videoView.seekTo(playPosition);
                    videoView.start();
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is deleted first, and the screen closes after the toast.
                FileUtils.deleteFile(videoPath);
                Toast.makeText(context, R.string.del_video, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareHelper.shareVideo(context, videoPath);
            }
        });
    }

    private void playVideo(final String path) {
        videoView.setVideoURI(Uri.parse(path));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // A volume of 100 maps to a player volume of 1.0 in setVolume.
                setVolume(mediaPlayer, 100);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                setVolume(mediaPlayer, 100);
                playButton.setImageResource(R.drawable.play);
                playPosition = 0;
                // Seeking back to 0 makes the next play tap start from the beginning.
                videoView.seekTo(playPosition);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The first playback error reloads the same path and restarts. Returning true marks
                // the error as handled, so the completion listener does not run. A later error
                // returns false, so VideoView tells the user instead of reloading without end.
                if (reloaded) {
                    return false;
                }
                reloaded = true;
                playVideo(path);
                return true;
            }
        });
        videoView.start();


        // These buttons are bound here rather than in bindViews, so they are found again on an
        // error reload; setting a listener again just replaces the earlier one.
        homeButton = findViewById(R.id.icHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        facebookButton = findViewById(R.id.ivFacebook);
        facebookButton.setOnClickListener(this);
        twitterButton = findViewById(R.id.ivTwitter);
        twitterButton.setOnClickListener(this);
        instagramButton = findViewById(R.id.ivInsta);
        instagramButton.setOnClickListener(this);
        whatsappButton = findViewById(R.id.ivWhatsapp);
        whatsappButton.setOnClickListener(this);

    }

    /**
     * Maps 0..100 onto a log curve: remaining = 100 - vol and volume = 1 - ln(remaining)/ln(100).
     * So 100 gives 1.0, 90 gives 1 - ln10/ln100 = 0.5 and 0 gives 0; a value above 100 makes
     * remaining negative, which also gives 1.0.
     */
    private void setVolume(MediaPlayer mp, int vol) {
        int remaining = 100 - vol;
        float volume = (float) (1 - ((remaining > 0 ? Math.log(remaining) : 0.0) / Math.log(100)));
        mp.setVolume(volume, volume);
    }

    private void bindViews() {
        TextView heading = findViewById(R.id.tv_heading);
        // The font is loaded from the app's assets for the heading only.
        Typeface montserrat = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf");
        heading.setTypeface(montserrat);
        videoView = findViewById(R.id.vv_preview);
        playButton = findViewById(R.id.iv_play);
        backButton = findViewById(R.id.imgBack);
        bottomBar = findViewById(R.id.linear_bottom);
        shareButton = findViewById(R.id.iv_share);
        deleteButton = findViewById(R.id.iv_delete);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Builds an ACTION_SEND of the video, then limits it to the app package of the tapped
        // button.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        Uri uri = Uri.parse(videoPath);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        String appNotInstalled;
        switch (v.getId()) {
            // A view other than the four share targets returns before any intent is started or any
            // toast is shown.
            default:
                return;
            case R.id.ivFacebook:
                appNotInstalled = "Facebook doesn't installed";
                try {
                    shareIntent.setPackage("com.facebook.katana");
                    // startActivity throws when no activity in that package handles the intent;
                    // the catch then breaks out to the toast below.
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    break;
                }
            case R.id.ivTwitter:
                appNotInstalled = "Twitter doesn't installed";
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    break;
                }
            case R.id.ivInsta:
                appNotInstalled = "Instagram doesn't installed";
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    break;
                }
            case R.id.ivWhatsapp:
                appNotInstalled = "WhatsApp doesn't installed";
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                    return;
                } catch (Exception e) {
                    break;
                }
        }
        // Reached only through a break, and each case assigns its message before it can break.
        Toast.makeText(this, appNotInstalled, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed before the activity's own teardown.
        adView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before setContentView, so the layout is drawn without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_preview);
        context = VideoPreviewActivity.this;
        videoPath = getIntent().getStringExtra("path");
        adView = new AdView(this, AdConfig.bannerAdId, AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
        bindViews();
        setButtonListeners();
        // Playback starts as soon as the views and listeners are in place.
        playVideo(videoPath);
    }
}
