/*
 * A camera screen that shows the live camera through a glitch effect pipeline, records it to an
 * MP4 file, and can swap the camera source for a video picked from storage. onCreate binds the
 * views, wires the buttons, builds the effect pack and fills the filter strip. onResume opens the
 * camera unless a pick is under way, and the camera callback then builds the static recorder
 * around the opened device and the current effect. That recorder and currentEffect are shared by
 * the callback, the filter strip, the buttons and the picker result, and most of them use the
 * recorder without a null check. Stopping a recording goes through openPreview, which finishes the
 * file and opens the preview screen after a delay.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.AudioManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ezandroid.ezfilter.environment.FitViewHelper;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import pipeline.RecorderBuilder;

import render.Effect;
import render.VideoRecorder;

import glitch.effect.GlitchEffectPack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.AppSetup;
import app.util.AppUtils;
import app.util.ContextHolder;
import app.util.IndexCallback;
import app.util.PermissionHelper;

import adapter.FilterAdapter;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoActivity extends Activity {

    /**
     * Request code that onActivityResult matches to recognise the video picker's reply.
     */
    private static final int REQUEST_VIDEO_PICKER = 111;

    /**
     * Filter index last chosen in the strip; the record button checks it against optionIds, and a
     * picked video resets it to 0.
     */
    int selectedPosition = 0;

    private SurfaceFitView renderView;
    private RecyclerView filtersList;
    private LinearLayout bottomPanel;
    private ImageView recordButton;
    private ImageView switchButton;
    private ImageView localButton;
    private ImageView filtersToggle;
    private ImageView closeButton;
    private ImageView micButton;
    private TextView timerText;

    private Handler handler=new Handler();


    private RelativeLayout progressBar;
    private Dialog dialog;

    private FilterAdapter filterAdapter;

    private Context context;
    private ContextHolder contextHolder;


    private boolean isResumed = false;
    /**
     * Toggled by the mic button; onPause and onResume use it to give back and retake the
     * system-wide mic mute.
     */
    private boolean micEnabled = true;
    /**
     * While true, onResume skips reopening the camera, so coming back from the picker keeps the
     * video source. It is cleared by the close button, by stopping a recording, and by a cancelled
     * or failed pick.
     */
    private boolean isPickingVideo = false;

    /**
     * Passed to openCamera, which turns it into a camera id string; switchCamera advances it
     * modulo the number of ids.
     */
    private int cameraIndex = 0;

    /**
     * Set by openCamera before it asks for the device, and read by onOpened when the recorder is
     * built.
     */
    private Size previewSize;

    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private OrientationListener orientationListener;

    /**
     * Replaced on each camera open and on each picked video, so anything holding the old one sees
     * stale state.
     */
    public static VideoRecorder recorder;
    public static Effect currentEffect;
    private GlitchEffectPack effectFactory;

    private CameraCharacteristics cameraCharacteristics;
    private CameraManager cameraManager;
    private CameraDevice cameraDevice;


    private InterstitialAd interstitialAd;

    /**
     * Last snapped angle. It starts at 0, not -1, so the very first reading already has to move at
     * least 50 degrees away from 0 to change it.
     */
    private int deviceOrientation;


    /**
     * Receives camera device events on mainHandler's looper; a successful open is the only place a
     * camera-backed recorder is built.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice camera) {

            String outputPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);

            String videoName = AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";

            File svDir = new File(outputPath);

            // mkdir creates only the last folder, so it succeeds only when the parent directory
            // already exists.
            if (!svDir.exists()) {
                svDir.mkdir();
            }

            cameraDevice = camera;
            // Builds a recorder that renders the device at previewSize with currentEffect into
            // renderView, with a timestamped file as its output; startRecording later sets a fresh
            // path of its own.
            recorder = RecorderBuilder
                    .fromCamera(cameraDevice, previewSize)
                    .addEffect(currentEffect)
                    .enableRecord(outputPath + File.separator + videoName, true, true)
                    .into(renderView);
        }

        @Override
        public void onDisconnected(CameraDevice camera) {

            // The device is closed and dropped, while the recorder built on it is left in place.
            cameraDevice = camera;

            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }

        @Override
        public void onError(CameraDevice camera, int error) {
            // The failed device is closed and the user told; any recorder from an earlier open
            // stays as it was.
            camera.close();
            cameraDevice = null;
            Toast.makeText(VideoActivity.this, "Camera failed to open", Toast.LENGTH_SHORT).show();
        }
    };


    private void setBottomPanelLayout() {
        // The 1080/1080 factor reduces to the screen width, so the panel is full width and
        // 310/1920 of the height; on a 1080x2340 screen that is 2340*310/1920 = 377 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080), (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 310 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPanel.setLayoutParams(params);
    }

    private void setRecordButtonLayout() {
        // Sized as 150/1080 of the width by 150/1920 of the height, so it is exactly 150x150 on a
        // 1080x1920 screen and scales on others.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080) * 150 / 1080, (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 150 / 1920);
        params.gravity = Gravity.CENTER;
        recordButton.setLayoutParams(params);
    }

    private void setSwitchButtonLayout() {
        // Scales an 87x78 button laid out for a 1080x1920 screen, in the same way as the record
        // button.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080) * 87 / 1080, (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 78 / 1920);
        params.gravity = Gravity.CENTER;
        switchButton.setLayoutParams(params);
    }

    /**
     * Feeds raw sensor degrees through snapOrientation into deviceOrientation; it is enabled in
     * onCreate and disabled in onPause.
     */
    private class OrientationListener extends OrientationEventListener {

        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // A flat device reports ORIENTATION_UNKNOWN, and that reading is skipped so the last
            // snapped value holds.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                deviceOrientation = snapOrientation(orientation, deviceOrientation);
            }
        }
    }

    /**
     * Rounds a raw angle to the nearest multiple of 90, but only after the reading has moved at
     * least 50 degrees from the previous result, so small wobbles near a boundary do not flip the
     * value.
     */
    private int snapOrientation(int orientation, int prevOrientation) {

        boolean ready = true;

        int snap = 90;

        if (prevOrientation != -1) {

            int diff = Math.abs(orientation - prevOrientation);

            // The circular distance between the two angles: 350 against 0 gives min(350, 10) = 10,
            // which is too small to re-snap.
            ready = Math.min(diff, 360 - diff) >= 50;
        }

        if (ready) {
            // Adding 45 before the integer division rounds to the nearest quarter turn; 315 gives
            // (360/90)*90 = 360, and % 360 wraps that to 0.
            return ((orientation + (snap / 2)) / snap * snap) % 360;
        }

        return prevOrientation;
    }

    /**
     * Orders sizes by pixel count, so min and max pick the smallest and largest area.
     */
    class SizeAreaComparator implements Comparator<Size> {
        @Override
        public int compare(Size lhs, Size rhs) {
            // We cast here to ensure the multiplications won't overflow
            return Long.signum((long) lhs.getWidth() * lhs.getHeight() - (long) rhs.getWidth() * rhs.getHeight());
        }

    }

    /**
     * Keeps only sizes within the max bounds that share aspectRatio's shape, then picks the
     * smallest one that covers width x height, or else the largest one that falls short.
     */
    private Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight, Size aspectRatio) {

        List<Size> bigEnough = new ArrayList<>();
        List<Size> notBigEnough = new ArrayList<>();

        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();

        for (Size option : choices) {

            // The aspect test uses integer math: against a 4000x3000 ratio, 1440x1080 passes
            // because 1440*3000/4000 = 1080.
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight &&
                    option.getHeight() == option.getWidth() * h / w) {

                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeAreaComparator());
        } else if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new SizeAreaComparator());
        } else {
            // With no size matching the aspect ratio within the bounds, the first listed size is
            // used, whatever its shape.
            return choices[0];
        }
    }


    private void setLocalButtonLayout() {
        // Scales a 99x79 button laid out for a 1080x1920 screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080) * 99 / 1080, (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 79 / 1920);
        params.gravity = Gravity.CENTER;
        localButton.setLayoutParams(params);
    }


    private void setMicButtonLayout() {
        // Scales a 58x89 button laid out for a 1080x1920 screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080) * 58 / 1080, (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 89 / 1920);
        params.gravity = Gravity.CENTER;
        micButton.setLayoutParams(params);
    }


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
                // Leaves video mode. The flag is cleared so that later resumes reopen the camera.
                // This always opens camera 0, and the cameraIndex field follows it.
                isPickingVideo = false;
                cameraIndex = 0;
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                openCamera(0);
            }
        });

        // Toggles recording on the shared recorder; any exception from either branch, including a
        // null recorder, ends in the catch below.
        recordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Stopping resets the screen to camera mode but does not reopen the camera
                    // here; with isPickingVideo cleared, onResume reopens it when the preview
                    // screen returns.
                    if (VideoActivity.recorder.isRecording()) {
                        progressBar.setVisibility(View.VISIBLE);
                        openPreview(lastVideoPath);
                        isPickingVideo = false;
                        closeButton.setVisibility(View.GONE);
                        localButton.setVisibility(View.VISIBLE);
                        switchButton.setVisibility(View.VISIBLE);
                        renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                        recordButton.setImageResource(R.drawable.video_off);
                    } else {

                        // Some effects may only be recorded once unlocked
                        if(optionIds.contains(selectedPosition)) {
                            // A locked effect without its unlock flag leaves the button unchanged,
                            // with no message.
                            if (isPositionEnabled(selectedPosition)) {

                                // A failure to start throws to the catch below, so the path
                                // and the icon are set only when recording started.
                                lastVideoPath = startRecording();
                                recordButton.setImageResource(R.drawable.video_on);


                            }
                        }else{
                            lastVideoPath = startRecording();
                            recordButton.setImageResource(R.drawable.video_on);
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT).show();
                    Log.e("ERRoRRRRRRR", e.toString());
                }
            }
        });

        // Shows or hides the filter strip and swaps the arrow icon to match.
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


        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens, so the onResume that follows the picker does not
                // reopen the camera over the chosen video.
                isPickingVideo = true;
                PermissionHelper.pickVideo(context, REQUEST_VIDEO_PICKER);
            }
        });
        micButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press switches both the recorder's audio track and the system microphone
                // mute, so the two stay in step.
                micEnabled = !micEnabled;
                if (micEnabled) {
                    micButton.setImageResource(R.drawable.mic_on);
                    recorder.setAudioEnabled(true);
                    setMicMuted(false);
                } else {
                    setMicMuted(true);
                    recorder.setAudioEnabled(false);
                    micButton.setImageResource(R.drawable.mic_off);
                }
            }
        });
    }

    /**
     * Works in two stages: first it picks previewSize from the camera's characteristics, then it
     * asks for the device. A failure in the first stage is only printed, so the open still goes
     * ahead with the previous previewSize.
     */
    @SuppressLint("MissingPermission")
    private void openCamera(int cameraIndex) {
        try {
            // The index is used directly as the camera id, so index 1 opens the camera with id
            // "1".
            cameraCharacteristics = cameraManager.getCameraCharacteristics(cameraIndex + "");
            StreamConfigurationMap streamConfigurationMap = cameraCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

            // The largest JPEG size serves only as the aspect ratio that preview sizes must match.
            Size largest = Collections.max(Arrays.asList(streamConfigurationMap.getOutputSizes(ImageFormat.JPEG)), new SizeAreaComparator());

            int displayRotation = this.getWindowManager().getDefaultDisplay()
                    .getRotation();

            int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION
            );

            boolean swappedDimensions = false;

            // Each of the four rotation values sets swappedDimensions, so the target becomes
            // 720x1280 and the display height is used as the width cap.
            switch (displayRotation) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_90:
                case Surface.ROTATION_180:
                case Surface.ROTATION_270:
                    swappedDimensions = true;
                    break;
            }

            Point displaySize = new Point();

            this.getWindowManager().getDefaultDisplay().getSize(displaySize);

            int width = displaySize.x;
            int height = displaySize.y;

            int targetWidth, targetHeight;
            int rotatedPreviewWidth, rotatedPreviewHeight;

            if (swappedDimensions) {
                rotatedPreviewWidth = height;
                rotatedPreviewHeight = width;
                targetWidth = 720;
                targetHeight = 1280;
            } else {
                rotatedPreviewWidth = width;
                rotatedPreviewHeight = height;
                targetWidth = 1280;
                targetHeight = 720;
            }

            // Caps the bounds at 1920x1080. A 1080x2340 display gives 1920x1080, and since no size
            // can be both at least 1280 and at most 1080 high, the largest matching smaller size
            // wins, such as 1440x1080 for a 4:3 sensor.
            rotatedPreviewWidth = rotatedPreviewWidth > 1920 ? 1920 : rotatedPreviewWidth;
            rotatedPreviewHeight = rotatedPreviewHeight > 1080 ? 1080 : rotatedPreviewHeight;

            previewSize = chooseOptimalSize(
                    streamConfigurationMap.getOutputSizes(SurfaceTexture.class)
                    , targetWidth
                    , targetHeight
                    , rotatedPreviewWidth
                    , rotatedPreviewHeight
                    , largest
            );
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // The state callback runs on the main looper through mainHandler, so onOpened can
            // touch renderView directly.
            cameraManager.openCamera(cameraIndex + "", cameraStateCallback, mainHandler);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Safe to call when no device is open; the field is cleared so later calls do nothing.
     */
    private void closeCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Switches to communication mode only while the mute is changed, then puts back the mode found
     * on entry.
     */
    private void setMicMuted(boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        if (audioManager.isMicrophoneMute() != mute)
            audioManager.setMicrophoneMute(mute);
        audioManager.setMode(currentAudioMode);
    }

    /**
     * Shows the interstitial only if one has loaded and is still valid; otherwise it does nothing.
     */
    private void showInterstitialAd() {

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // Check if ad is already expired or invalidated, and do not show ad if that is the case.
            if (interstitialAd.isAdInvalidated()) {
                return;
            }
            // Show the ad
            interstitialAd.show();
        }
    }


    /**
     * Timer fields that onResume resets to zero when the camera is reopened.
     */
    private long elapsedTime = 0;
    String lastVideoPath = null;
    /**
     * Filter positions filled in onCreate that may only be recorded once isPositionEnabled reports
     * them unlocked.
     */
    ArrayList<Integer> optionIds = new ArrayList<>();

    /**
     * Each recording gets a new file named after the app with a millisecond timestamp, and the
     * full path is returned for the preview. The recorder itself comes from the camera callback or
     * the picked video, and must already exist.
     */
    private String startRecording() throws IOException {
        String outputPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);

        String videoName = AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";

        File svDir = new File(outputPath);

        if (!svDir.exists()) {
            svDir.mkdir();
        }

        // A failure is thrown to the record button, which shows it.
        recorder.setOutputPath(outputPath + File.separator + videoName);
        // The new path is set before recording starts, so each start writes its own file.
        recorder.startRecording();
        return outputPath + File.separator + videoName;
    }

    /**
     * Stops and finishes the file, then waits 1500 ms before unmuting, opening the preview with
     * the path and trying the interstitial.
     */
    private void openPreview(final String path) {
        recorder.stopRecording();
        recorder.finishRecording();

        // This Handler is bound to the calling thread's looper, which is the main one when reached
        // from the record button.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(context, "Video saved successfully..");
                setMicMuted(false);
                Intent intent = new Intent(context, VideoPreviewActivity.class);
                intent.putExtra("path", path);
                startActivity(intent);
                showInterstitialAd();
            }
        }, 1500);
    }

    /**
     * Reads the unlock flag for a filter position from the "Mypreff" preferences, such as key
     * "pos10" for position 10. A missing key reads as false, so a position stays locked until
     * something stores true.
     */
    boolean isPositionEnabled(int position) {
        SharedPreferences prefs = getSharedPreferences("Mypreff", 0);
        return prefs.getBoolean("pos" + position, false);
    }


    private void switchCamera() {
        // A running recording keeps its camera until the record button stops it.
        if (recorder != null && recorder.isRecording()) {
            return;
        }
        try {
            // Wraps around the id list: with two cameras the index goes 0, 1, 0.
            cameraIndex = (cameraIndex + 1) % cameraManager.getCameraIdList().length;
            // The current device is released before the next is opened.
            this.closeCamera();
            this.openCamera(cameraIndex);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up every view once; the filter strip gets a horizontal layout manager before onCreate
     * gives it an adapter.
     */
    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        renderView = findViewById(R.id.render_view);
        recordButton = findViewById(R.id.iv_record);
        switchButton = findViewById(R.id.iv_switch);
        micButton = findViewById(R.id.iv_microphone);
        closeButton = findViewById(R.id.iv_close);
        filtersToggle = findViewById(R.id.iv_filters);
        localButton = findViewById(R.id.iv_local);
        filtersList = findViewById(R.id.rv_filters);
        bottomPanel = findViewById(R.id.bottom_panel);
        timerText = findViewById(R.id.timerValue);

        filtersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Sizes the controls from the screen metrics; it runs after bindViews, since each setter needs
     * its view.
     */
    private void setupLayouts() {
        setMicButtonLayout();
        setFiltersToggleLayout();
        setBottomPanelLayout();
        setRecordButtonLayout();
        setSwitchButtonLayout();
        setLocalButtonLayout();
    }

    private void setFiltersToggleLayout() {
        // Scales a 100x100 toggle laid out for 1080x1920; the bottom margin and padding are in raw
        // pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((1080 * getResources().getDisplayMetrics().widthPixels / 1080) * 100 / 1080, (1920 * getResources().getDisplayMetrics().heightPixels / 1920) * 100 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 25);

        filtersToggle.setLayoutParams(params);
        filtersToggle.setPadding(15, 15, 15, 15);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        // App setup runs before super.onCreate and before the layout is set.
        AppSetup.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);

        context = VideoActivity.this;
        // Filter positions that need an unlock flag before recording.
        optionIds.add(4);
        optionIds.add(10);
        optionIds.add(11);
        optionIds.add(15);
        optionIds.add(16);
        optionIds.add(23);
        optionIds.add(25);
        optionIds.add(26);
        optionIds.add(29);

        bindViews();

        setClickListeners();

        renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);

        // Each touch dismisses any open dialog and passes the touch point to the effect pack;
        // returning true consumes the event.
        renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (dialog != null)
                        dialog.dismiss();
                } catch (Exception e) {
                    // A dialog that fails to close does not hold back the touch.
                }
                effectFactory.setTouch((int) event.getX(), (int) event.getY());
                return true;
            }
        });

        orientationListener = new VideoActivity.OrientationListener(this);

        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String firstCameraId = cameraManager.getCameraIdList()[0];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        effectFactory = new GlitchEffectPack(context, true);

        // Effect 1 is the starting filter, and onOpened adds it to the first camera recorder.
        currentEffect = effectFactory.getEffect(1);

        filterAdapter = new FilterAdapter(context, effectFactory.thumbnails, new IndexCallback() {
            @Override
            public void accept(int position) {
                // Swaps the effect on the live recorder by removing the old one, fetching the new
                // one and adding it; a null recorder would throw here.
                VideoActivity.recorder.removeEffect(VideoActivity.currentEffect);

                VideoActivity.currentEffect = effectFactory.getEffect(position);

                recorder.addEffect(VideoActivity.currentEffect);
                selectedPosition = position;
            }
        });
        filtersList.setAdapter(filterAdapter);


        // Starts orientation tracking; onPause disables it again.
        orientationListener.enable();


        setupLayouts();

        contextHolder = new ContextHolder(context);


    }


    /**
     * Releases the last interstitial so it does not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (interstitialAd != null)
            interstitialAd.destroy();
    }

    /**
     * The camera is closed on every pause; onResume reopens it unless a pick is under way.
     */
    @Override
    protected void onPause() {
        super.onPause();
        orientationListener.disable();

        this.closeCamera();
        // The system-wide mute is given back while away, and taken again on return.
        if (!micEnabled)
            setMicMuted(false);

        isResumed = false;
    }


    /**
     * Reopens the camera and resets the timer unless a video pick is under way, then reapplies the
     * mic mute and loads a fresh ad.
     */
    @Override
    protected void onResume() {
        super.onResume();


        if (!isPickingVideo) {
            openCamera(cameraIndex);
            elapsedTime = 0;
            handler = new Handler();
            recordedTime = 0;
            pausedTime = 0;
            lastTick = 0;
            timerText.setText(R.string.timerVal);
        }
        if (!micEnabled)
            setMicMuted(true);
        loadInterstitialAd();

    }

    /**
     * Timer fields reset together with elapsedTime in onResume.
     */
    long recordedTime = 0;
    long pausedTime = 0;
    long lastTick = 0;

    /**
     * Destroys any earlier ad before loading a new one. The listener does nothing, so
     * showInterstitialAd checks isAdLoaded itself.
     */
    public void loadInterstitialAd() {
        if (interstitialAd != null)
            interstitialAd.destroy();
        interstitialAd = new InterstitialAd(this, AdConfig.fbInterstitialAdId);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
    }

    /**
     * Runs before the onResume that follows the picker, so a cancelled pick clears isPickingVideo
     * in time for the camera to reopen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case REQUEST_VIDEO_PICKER:

                if (resultCode == Activity.RESULT_OK) {

                    Uri videoUri = data.getData();

                    renderView.setVisibility(View.VISIBLE);
                    renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                    renderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);

                    // The camera is released before the camera-backed recorder is torn down.
                    closeCamera();

                    closeButton.setVisibility(View.VISIBLE);
                    localButton.setVisibility(View.GONE);
                    switchButton.setVisibility(View.GONE);

                    // Removes, clears and releases the old recorder's effect and pipeline before a
                    // video-sourced recorder replaces it.
                    recorder.removeEffect(currentEffect);
                    recorder.clearPipeline();
                    recorder.releaseEffect(currentEffect);
                    recorder = null;
                    recorder = RecorderBuilder
                            .fromVideo(videoUri)
                            .into(renderView);

                    recorder.removeEffect(currentEffect);

                    // A picked video always starts on effect 0, and the selection is reset to
                    // match.
                    currentEffect = effectFactory.getEffect(0);

                    recorder.addEffect(currentEffect);
                    selectedPosition = 0;


                } else {
                    isPickingVideo = false;
                    Toast.makeText(context, resultCode == Activity.RESULT_CANCELED ? "Cancelled video load" : "Sorry! Failed to load video", Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

}
