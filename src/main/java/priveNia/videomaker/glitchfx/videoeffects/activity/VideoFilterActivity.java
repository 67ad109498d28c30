/*
 * Records video through a chosen glitch effect, from a camera preview or from a video picked in
 * the gallery. startCamera opens a camera and builds the static recorder with the static filter,
 * rendering into renderView with a timestamped mp4 output. The record, switch and mic handlers use
 * that recorder, so one must exist before they run. onResume reopens the camera unless a picked
 * video is the source, and onPause releases it. Ending a recording waits 1.5 s, resets the screen
 * to camera mode, opens VideoPreviewActivity with the file path and shows a loaded interstitial.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.environment.SurfaceFitView;
import cn.ezandroid.ezfilter.environment.FitViewHelper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;

import render.Effect;
import render.VideoRecorder;

import pipeline.RecorderBuilder;

import glitch.effect.GlitchEffectPack;

import app.util.AppUtils;
import app.util.ContextHolder;
import app.util.IndexCallback;
import app.util.PermissionHelper;

import adapter.FilterAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;

/**
 * The lint suppression covers the render view's touch listener, which consumes events without
 * calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
public class VideoFilterActivity extends Activity {
    /**
     * Current effect; each new camera recorder gets it in startCamera, and the filter list and a
     * picked video swap it.
     */
    public static Effect filter;
    /**
     * Recorder for the current source, replaced by startCamera and after a video is picked.
     */
    public static VideoRecorder recorder;
    private Context context;
    private Camera camera;
    /**
     * Mirrors the mic toggle; while false, the device microphone is muted whenever this screen is
     * resumed and unmuted in onPause.
     */
    private boolean micEnabled = true;
    private OrientationListener orientationListener;
    /**
     * Last snapped device angle in degrees (0, 90, 180 or 270), written by OrientationListener.
     */
    private int orientation;
    private ImageView recordButton, switchButton, micButton, filtersToggle, closeButton, galleryButton;
    private ContextHolder contextHolder;
    private RecyclerView filtersList;
    private FilterAdapter filterAdapter;
    private SurfaceFitView renderView;
    private GlitchEffectPack filterManager;
    private LinearLayout bottomPanel;
    private TextView timerText;
    /**
     * Thumbnail resources taken from the effect pack and shown by the filter adapter.
     */
    private int[] filterIds;
    private Dialog dialog;
    /**
     * Position of the current effect in the pack; checked against lockedFilter before a recording
     * starts.
     */
    int selectedFilter = 0;
    private Handler handler = new Handler();
    /**
     * True from the gallery tap until the picked video is closed, the pick fails or a recording
     * finishes; while true, onResume leaves the camera closed so the video source is kept.
     */
    private boolean pickingVideo = false;
    /**
     * Id of the camera to open; configureCamera gives id 1 a rotation of 270 and every other id
     * 90.
     */
    private int cameraId = 0;
    /**
     * Path returned by the last startRecordingToFile and handed to finishRecording on the next
     * record tap.
     */
    String lastVideoPath = null;
    /**
     * Effect positions that need an unlock flag before recording; filled in onCreate.
     */
    ArrayList<Integer> lockedFilter = new ArrayList<>();
    private long startTime = 0;
    long timeInMilliseconds = 0;
    long timeSwapBuff = 0;
    long updatedTime = 0;
    private RelativeLayout progressBar;

    /**
     * Reads the private preference file "Mypreff" under the key "pos" plus the position, e.g.
     * "pos10" for position 10; a missing key counts as locked.
     */
    boolean isFilterUnlocked(int filter) {
        SharedPreferences filterPrefs = getSharedPreferences("Mypreff", MODE_PRIVATE);
        String str = "pos" + filter;
        boolean z = filterPrefs.getBoolean(str, false);
        return z;
    }

    private void layoutGalleryButton() {
        // On a 720x1280 screen this gives 720*99/1080 = 66 px wide and 1280*79/1920 = 52 px high,
        // with integer division.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 99 / 1080, getResources().getDisplayMetrics().heightPixels * 79 / 1920);
        params.gravity = Gravity.CENTER;
        galleryButton.setLayoutParams(params);
    }

    private void layoutSwitchButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 1080, getResources().getDisplayMetrics().heightPixels * 78 / 1920);
        params.gravity = Gravity.CENTER;
        switchButton.setLayoutParams(params);
    }

    /**
     * Every listener goes on a view found in bindViews, so this must run after it.
     */
    private void setClickListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from a picked video to the preview of camera 0 with CENTER_CROP scaling;
                // cameraId follows it.
                pickingVideo = false;
                cameraId = 0;
                closeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                // startCamera replaces the recorder, including one built from a picked video, with
                // a camera recorder that carries the current filter.
                startCamera(0);
            }
        });
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A tap while recording stops and saves; the spinner stays up until the
                    // delayed task in finishRecording hides it.
                    if (recorder.isRecording()) {
                        progressBar.setVisibility(View.VISIBLE);
                        finishRecording(lastVideoPath);
                        recordButton.setImageResource(R.drawable.video_off);
                    } else if (!lockedFilter.contains(selectedFilter) || isFilterUnlocked(selectedFilter)) {
                        // Reached only when the selected position is not locked or its unlock flag
                        // is set; otherwise the tap does nothing.
                        lastVideoPath = startRecordingToFile();
                        recordButton.setImageResource(R.drawable.video_on);
                    }
                } catch (Exception e) {
                    // Any failure, such as an IOException from starting the recorder, becomes a
                    // toast and a log line instead of propagating.
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("ERRoRRRRRRR", e.toString());
                }
            }
        });
        filtersToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filtersList.getVisibility() == View.VISIBLE) {
                    filtersList.setVisibility(View.GONE);
                    filtersToggle.setImageResource(R.drawable.upper);
                } else {
                    filtersList.setVisibility(View.VISIBLE);
                    filtersToggle.setImageResource(R.drawable.down);
                }
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, so the onResume that follows the picker does not
                // reopen the camera; request code 111 is the one matched in onActivityResult.
                pickingVideo = true;
                PermissionHelper.pickVideo(context, 111);
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                micEnabled = !micEnabled;
                if (micEnabled) {
                    // The AudioManager mute applies to the whole device, and the recorder's audio
                    // is switched to match.
                    setMicMuted(false);
                    micButton.setImageResource(R.drawable.mic_on);
                    recorder.setAudioEnabled(true);
                } else {
                    setMicMuted(true);
                    recorder.setAudioEnabled(false);
                    micButton.setImageResource(R.drawable.mic_off);
                }
            }
        });
    }

    /**
     * Camera.open fails if that camera is still held, so callers release the previous one first;
     * the recorder reads the preview size that configureCamera has just set.
     */
    private void startCamera(int id) {
        camera = Camera.open(id);
        configureCamera();
        String videoDirPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);
        String path = videoDirPath + File.separator + AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";
        File file = new File(videoDirPath);
        if (!file.exists()) {
            // mkdir creates only the last folder, so the directory returned by createAppDirectory
            // must already exist.
            file.mkdir();
        }
        // The recorder takes camera frames, runs them through the current filter and draws them
        // into renderView, with recording set up for the path above.
        recorder = RecorderBuilder.fromCamera(camera, camera.getParameters().getPreviewSize()).addEffect(filter).enableRecord(path, true, true).into(renderView);
    }

    /**
     * A null camera is skipped and the field is cleared afterwards, so repeated calls from onPause
     * and the gallery path do nothing more.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    // Snaps to the nearest multiple of 90 degrees once the change is large enough
    private int snapOrientation(int reading, int previous) {
        // Updates only when there is no previous value (-1) or the circular distance is at least
        // 50 degrees. From 0, reading 40 keeps 0. From 90, reading 320 has distance 130 and snaps
        // to (320+45)/90*90%360 = 0.
        boolean snaps = (previous == -1 || Math.min(Math.abs(reading - previous), 360 - Math.abs(reading - previous)) >= 50);
        // Adding 45 before the integer division rounds to the nearest quarter turn, and % 360
        // folds 360 back to 0, e.g. 330 gives 375/90*90 = 360, then 0.
        return snaps ? (reading + 45) / 90 * 90 % 360 : previous;
    }

    /**
     * Uses cameraId rather than the id given to startCamera, so every caller sets cameraId to the
     * camera being opened before calling it.
     */
    private void configureCamera() {
        Camera.Parameters params = camera.getParameters();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        } else {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            params.set("orientation", "portrait");
            if (cameraId == 1) {
                params.set("rotation", 270);
                // Display orientation is 360 minus the sensor angle, e.g. a sensor at 270 gives
                // 90.
                camera.setDisplayOrientation(360 - info.orientation);
            } else {
                params.set("rotation", 90);
                camera.setDisplayOrientation(info.orientation);
            }
        }
        // The fixed 1280x720 preview size is what startCamera reads back for the recorder.
        params.setPreviewSize(1280, 720);
        params.setPictureSize(1280, 720);
        params.setJpegQuality(100);
        // The supported-mode lists may be null, hence the null checks before each lookup.
        List<String> supportedModes = params.getSupportedFlashModes();
        if (supportedModes != null) {
            if (supportedModes.contains("auto")) {
                params.setFlashMode("auto");
            }
        }
        // Continuous-picture focus is set only where the camera supports it.
        supportedModes = params.getSupportedFocusModes();
        if (supportedModes != null) {
            if (supportedModes.contains("continuous-picture")) {
                params.setFocusMode("continuous-picture");
            }
        }
        // All parameter changes reach the camera together in this single call.
        camera.setParameters(params);
    }

    private void setMicMuted(boolean mute) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        // The mute change is made in MODE_IN_COMMUNICATION, and the previous mode is put back
        // afterwards.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // The call is skipped when the mute state already matches.
        if (audio.isMicrophoneMute() != mute) {
            audio.setMicrophoneMute(mute);
        }
        audio.setMode(mode);
    }

    private void showInterstitial() {
        // Show the ad if it's ready
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            return;
        }
        if (interstitialAd.isAdInvalidated()) {
            return;
        }
        interstitialAd.show();
    }

    /**
     * Starts recording to <appdir>/<glitch folder>/<AppName>_<millis>.mp4. A failure to start is
     * thrown to the record button; otherwise it later passes the path to finishRecording.
     */
    private String startRecordingToFile() throws IOException {
        String videoDirPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);
        String path = videoDirPath + File.separator + AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";
        File file = new File(videoDirPath);
        if (!file.exists()) {
            file.mkdir();
        }
        // This path replaces the one given at build time in startCamera, so each recording gets
        // its own timestamped name.
        recorder.setOutputPath(path);
        recorder.startRecording();
        return path;
    }

    private void finishRecording(final String path) {
        // Stop comes before finish; the preview screen is opened only after the 1500 ms delay
        // below.
        recorder.stopRecording();
        recorder.finishRecording();
        // Created on the main thread from the click handler, so the delayed task runs on the main
        // thread and may touch views.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(context, "Video saved successfully..");
                // Clearing pickingVideo lets the onResume after the preview screen reopen the
                // camera, even when the recording came from a picked video.
                pickingVideo = false;
                setMicMuted(false);
                closeButton.setVisibility(View.GONE);
                galleryButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                // VideoPreviewActivity reads the file from this "path" extra.
                intent.putExtra("path", path);
                startActivity(intent);
                showInterstitial();
            }
        }, 1500);
    }

    /**
     * Cycles ids modulo the camera count: with 2 cameras it goes 0, 1, 0; with one it stays 0. The
     * old camera is released before the next one is opened. Nothing changes while recording.
     */
    private void switchCamera() {
        // A running recording keeps its camera until the record button stops it.
        if (recorder.isRecording()) {
            return;
        }
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();
        releaseCamera();
        startCamera(cameraId);
    }

    /**
     * Must run after setContentView; also gives the filter list a horizontal layout manager.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        renderView = findViewById(R.id.render_view);
        recordButton = findViewById(R.id.iv_record);
        switchButton = findViewById(R.id.iv_switch);
        micButton = findViewById(R.id.iv_microphone);
        closeButton = findViewById(R.id.iv_close);
        filtersToggle = findViewById(R.id.iv_filters);
        galleryButton = findViewById(R.id.iv_local);
        filtersList = findViewById(R.id.rv_filters);
        bottomPanel = findViewById(R.id.bottom_panel);
        timerText = findViewById(R.id.timerValue);
        filtersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each helper scales a size given for a 1080x1920 screen by the real width and height in
     * pixels.
     */
    private void setupLayouts() {
        layoutMicButton();
        layoutFiltersToggle();
        layoutBottomPanel();
        layoutRecordButton();
        layoutSwitchButton();
        layoutGalleryButton();
    }

    private void layoutMicButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 58 / 1080, getResources().getDisplayMetrics().heightPixels * 89 / 1920);
        params.gravity = Gravity.CENTER;
        micButton.setLayoutParams(params);
    }

    private void layoutFiltersToggle() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Margin and padding are raw pixels and do not scale with the screen the way the size
        // does.
        params.setMargins(0, 0, 0, 25);
        filtersToggle.setLayoutParams(params);
        filtersToggle.setPadding(15, 15, 15, 15);
    }

    private void layoutBottomPanel() {
        // Full width (1080/1080) and 310/1920 of the height, pinned to the bottom of its parent.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 310 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPanel.setLayoutParams(params);
    }

    private void layoutRecordButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        params.gravity = Gravity.CENTER;
        recordButton.setLayoutParams(params);
    }

    private InterstitialAd interstitialAd;

    /**
     * Called on every onResume; any previous ad is destroyed first, so only one is held.
     */
    public void loadInterstitialAd() {
        // Instantiate an InterstitialAd object, in place of the last one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(this, AdConfig.fbInterstitialAdId);

        // The callbacks do nothing, so showInterstitial checks readiness itself through
        // isAdLoaded.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        // load the interstitial ad with the listener attached
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The device mute is cleared on leaving, whatever the mic toggle shows.
        setMicMuted(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Orientation callbacks stop and the camera is freed while paused, since a camera held
        // here could not be opened elsewhere.
        orientationListener.disable();
        releaseCamera();
        // The system-wide mute is given back while away, and taken again on return.
        if (!micEnabled) {
            setMicMuted(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A picked video stays as the source; otherwise the camera reopens with the saved cameraId
        // and the timer fields and text are reset.
        if (!pickingVideo) {
            startCamera(cameraId);
            startTime = 0L;
            handler = new Handler();
            timeInMilliseconds = 0L;
            timeSwapBuff = 0L;
            updatedTime = 0L;
            timerText.setText(R.string.timerVal);
        }
        if (!micEnabled) {
            // Reapplies the mute that onPause lifted.
            setMicMuted(true);
        }
        loadInterstitialAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_video_camera);
        bindViews();
        setupLayouts();
        renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        orientationListener = new OrientationListener(this);
        // These effect positions need their unlock flag before recording is allowed.
        lockedFilter.add(4);
        lockedFilter.add(10);
        lockedFilter.add(11);
        lockedFilter.add(15);
        lockedFilter.add(16);
        lockedFilter.add(23);
        lockedFilter.add(25);
        lockedFilter.add(26);
        lockedFilter.add(29);

        setClickListeners();
        MobileAds.initialize(this);

        // Dismisses the dialog if one exists, then hands the touch to the filters and consumes it,
        // so moves keep arriving.
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // A dialog that fails to close does not hold back the touch.
                }
                // filterManager is assigned further down in onCreate, before any touch can reach
                // this listener on the main thread; coordinates are view pixels truncated to int.
                filterManager.setTouch((int) event.getX(), (int) event.getY());
                return true;
            }
        });

        filterManager = new GlitchEffectPack(context, true);
        // Starts with the pack's effect at position 1.
        filter = filterManager.getEffect(1);
        filterIds = filterManager.thumbnails;
        // On a tap the old effect leaves the recorder before the new one joins, so one effect runs
        // at a time; the static filter then tracks it for the next startCamera.
        filterAdapter = new FilterAdapter(context, filterIds, new IndexCallback() {
            @Override
            public void accept(int pos) {
                recorder.removeEffect(filter);
                filter = filterManager.getEffect(pos);
                recorder.addEffect(filter);
                selectedFilter = pos;
            }
        });

        filtersList.setAdapter(filterAdapter);
        orientationListener.enable();
        contextHolder = new ContextHolder(context);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 111, the gallery pick, is handled; other codes are ignored.
        switch (requestCode) {
            case 111:
                if (resultCode == Activity.RESULT_OK) {
                    // pickingVideo stays true here, so the onResume that follows does not reopen
                    // the camera over the video.
                    Uri videoUri = data.getData();
                    renderView.setVisibility(View.VISIBLE);
                    renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    // FIT_CENTER shows the whole video frame, where the camera uses CENTER_CROP.
                    renderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
                    releaseCamera();
                    closeButton.setVisibility(View.VISIBLE);
                    galleryButton.setVisibility(View.GONE);
                    switchButton.setVisibility(View.GONE);
                    // The camera recorder is taken apart in this order: detach the effect, clear
                    // the pipeline, release the effect, then drop the recorder.
                    recorder.removeEffect(filter);
                    recorder.clearPipeline();
                    recorder.releaseEffect(filter);
                    recorder = null;
                    recorder = RecorderBuilder.fromVideo(videoUri).into(renderView);
                    recorder.removeEffect(filter);
                    // A picked video always starts with effect 0, which is not in lockedFilter.
                    filter = filterManager.getEffect(0);
                    recorder.addEffect(filter);
                    selectedFilter = 0;
                } else {
                    // onActivityResult runs before onResume, so clearing the flag here lets the
                    // camera reopen right after a cancelled or failed pick.
                    pickingVideo = false;
                    Toast.makeText(context, resultCode == Activity.RESULT_CANCELED ? "Cancelled video load" : "Sorry! Failed to load video", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enabled at the end of onCreate and disabled in onPause.
     */
    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int reading) {
            // ORIENTATION_UNKNOWN, e.g. when the device lies flat, is ignored.
            if (reading != OrientationEventListener.ORIENTATION_UNKNOWN) {
                // The reading is a device angle from 0 to 359.
                orientation = snapOrientation(reading, orientation);
            }
        }
    }
}
