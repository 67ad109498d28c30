/*
 * Runs a camera preview through a GPU glitch-effect pipeline drawn in a SurfaceFitView. The user
 * can pick effects from a horizontal list, switch cameras, or replace the camera with a gallery
 * image cropped in UCrop, and can capture the filtered frame as a bitmap. onResume opens the
 * camera unless a local image is in use; the camera callback then builds a recording pipeline with
 * the current effect into the render view, and onPause closes the camera again. A picked image
 * goes through request 111 and then UCrop, after which the pipeline is rebuilt from the bitmap. A
 * capture puts the bitmap in BitmapHolder, starts SaveService, opens PhotoPreviewActivity and
 * finishes this activity.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FilterAdapter;

import cn.ezandroid.ezfilter.environment.FitViewHelper;
import cn.ezandroid.ezfilter.environment.SurfaceFitView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.yalantis.ucrop.UCrop;

import glitch.effect.GlitchEffectPack;

import pipeline.RecorderBuilder;

import render.Effect;
import render.GpuFilter;
import render.RecorderSource;
import render.VideoRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util.AppSetup;
import app.util.AppUtils;
import app.util.BitmapHolder;
import app.util.BitmapUtils;
import app.util.ContextHolder;
import app.util.IndexCallback;
import app.util.PermissionHelper;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.service.SaveService;

/**
 * The camera2 classes used here need API level 21.
 */
@TargetApi(21)
public class PhotoActivity extends Activity {

    /**
     * Index of the active effect in filterManager; the record button checks it against
     * lockedFilterIds.
     */
    int filterIndex = 0;
    private RelativeLayout progressBar;

    /**
     * Static fields, so the filter and pipeline are shared beyond this instance; every filter
     * change passes the old filter to removeEffect before passing the new one to addEffect.
     */
    static public Effect currentFilter ;
    static public VideoRecorder currentPipeline;

    private FilterAdapter filterAdapter;
    private SurfaceFitView renderView;

    private GlitchEffectPack filterManager;

    private ImageView recordButton;
    private ImageView switchButton;

    private ImageView localButton;
    private ImageView filtersButton;
    private ImageView closeButton;
    private RecyclerView filtersList;

    private LinearLayout bottomPanel;
    private RelativeLayout filtersPanel;

    private OrientationListener orientationListener;
    /**
     * Last snapped device orientation in degrees, written only by OrientationListener through
     * snapOrientation.
     */
    private int orientation;

    private boolean isActive = false;
    /**
     * Set when the gallery is opened and cleared on return to the camera, on a failed pick or
     * crop, or after a save. While it is set, onResume does not open the camera and onOpened
     * builds no camera pipeline.
     */
    private boolean pickingLocal = false;

    private CameraDevice cameraDevice;
    private Size previewSize;
    private CameraManager cameraManager;
    private CameraCharacteristics cameraCharacteristics;
    /**
     * Camera position turned into a camera id string by openCamera; switchCamera cycles it and the
     * close button resets it to 0.
     */
    private int cameraIndex = 0;

    /**
     * Camera state callbacks are delivered on the main thread, so they can touch the views and
     * fields directly.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private InterstitialAd interstitialAd;
    private Context context;
    private ContextHolder contextHolder;
    private Dialog dialog;

    /**
     * onOpened builds the live pipeline, so currentPipeline exists only after the first camera
     * open or a loaded crop.
     */
    private CameraDevice.StateCallback cameraStateCallback = new CameraDevice.StateCallback() {
        public void onOpened(CameraDevice camera) {
            // Output path is the app directory, then the glitch_video folder name, then
            // appname_millis.mp4; mkdir below creates only that last folder level.
            String folderPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);
            String fileName = AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdir();
            }
            cameraDevice = camera;
            if (!pickingLocal) {
                // Camera frames at previewSize pass through currentFilter, are recorded to the
                // file path and are drawn into renderView.
                currentPipeline = RecorderBuilder
                        .fromCamera(cameraDevice, previewSize)
                        .addEffect(currentFilter)
                        .enableRecord(folderPath + File.separator + fileName, true, true)
                        .into(renderView);
            }
            // cameraSource is replaced only when getStartPoint() returns a RecorderSource;
            // otherwise it keeps its earlier value.
            GpuFilter filter = currentPipeline.getStartPoint();
            if (filter instanceof RecorderSource) {
                cameraSource = (RecorderSource) filter;
            }
        }

        // Closes the disconnected camera and clears the field so that closeCamera does not close
        // it again.
        public void onDisconnected(CameraDevice camera) {
            cameraDevice = camera;
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
        }

        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
            Toast.makeText(PhotoActivity.this, "Camera failed to open", Toast.LENGTH_SHORT).show();
        }
    };
    private RecorderSource cameraSource;

    /**
     * Effect indices whose capture needs an unlock flag; onCreate fills the list.
     */
    ArrayList<Integer> lockedFilterIds = new ArrayList<Integer>();

    private void layoutLocalButton() {
        // Scaled from a 1080x1920 reference: 99/1080 of the width by 79/1920 of the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 99) / 1080, (getResources().getDisplayMetrics().heightPixels * 79)/ 1920);
        params.gravity = Gravity.CENTER;
        this.localButton.setLayoutParams(params);
    }

    private void setClickListeners() {
        this.switchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switchCamera();
            }
        });
        this.recordButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A locked effect stops the capture with no message unless isUnlocked reports its
                // preference flag as set.
                if (lockedFilterIds.contains(filterIndex) && !isUnlocked(filterIndex))
                    return;

                // Shown before the capture; SaveBitmapTask hides it once the save has started.
                progressBar.setVisibility(View.VISIBLE);
                // The bitmap callback may arrive off the UI thread, and AsyncTask.execute must be
                // called on the UI thread, hence runOnUiThread.
                currentPipeline.output(new filter.BitmapProcessor.Callback() {
                    @Override
                    public void onBitmapReady(final Bitmap bmp) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                 new SaveBitmapTask(bmp).execute();
                            }
                        });
                    }
                }, true);
                // A render is requested after the callback is registered, so that a frame is drawn
                // for it.
                renderView.requestRender();
            }
        });
        this.filtersButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The arrow icon shows which way the list will toggle next.
                if (PhotoActivity.this.filtersList.getVisibility() == View.VISIBLE) {
                    PhotoActivity.this.filtersList.setVisibility(View.GONE);
                    PhotoActivity.this.filtersButton.setImageResource(R.drawable.upper);
                } else {
                    PhotoActivity.this.filtersList.setVisibility(View.VISIBLE);
                    PhotoActivity.this.filtersButton.setImageResource(R.drawable.down);
                }
                // The filters button is laid out again after each toggle.
                PhotoActivity.this.layoutFiltersButton();
            }
        });
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back to the live camera: the local-image controls are reset and camera 0 is
                // opened, and cameraIndex follows it.
                PhotoActivity.this.pickingLocal = false;
                PhotoActivity.this.cameraIndex = 0;
                PhotoActivity.this.closeButton.setVisibility(View.GONE);
                PhotoActivity.this.localButton.setVisibility(View.VISIBLE);
                PhotoActivity.this.switchButton.setVisibility(View.VISIBLE);
                PhotoActivity.this.renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                PhotoActivity.this.openCamera(0);
            }
        });
        this.localButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag is set before the picker opens so that onResume on return does not
                // reopen the camera; 111 is the request code that onActivityResult checks.
                PhotoActivity.this.pickingLocal = true;
                PermissionHelper.pickImage(context,111);
            }
        });
    }

    /**
     * No permission check is made here; a SecurityException from openCamera would be caught and
     * logged below.
     */
    @SuppressLint({"MissingPermission"})
    private void openCamera(int index) {
        // Camera ids are taken to be the decimal form of the index, for example 1 becomes "1".
        String cameraId = index + "";
        try {
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            cameraCharacteristics = characteristics;
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // The largest JPEG size by area sets the aspect ratio the preview must match; for
            // example 4032x3024 requires 4:3.
            Size largest = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.JPEG)), new SizeComparator());
            int displayRotation = getWindowManager().getDefaultDisplay().getRotation();
            int sensorOrientation = cameraCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // every valid display rotation swaps the requested preview dimensions
            boolean swappedDimensions = displayRotation == Surface.ROTATION_0 || displayRotation == Surface.ROTATION_90 || displayRotation == Surface.ROTATION_180 || displayRotation == Surface.ROTATION_270;
            Point displaySize = new Point();
            getWindowManager().getDefaultDisplay().getSize(displaySize);
            // The 1280x720 request and the display-based limits swap to 720x1280 and
            // height-by-width when swappedDimensions holds.
            int rotatedPreviewWidth = 1280;
            int rotatedPreviewHeight = 720;
            int maxPreviewWidth = displaySize.x;
            int maxPreviewHeight = displaySize.y;
            if (swappedDimensions) {
                rotatedPreviewWidth = 720;
                rotatedPreviewHeight = 1280;
                maxPreviewWidth = displaySize.y;
                maxPreviewHeight = displaySize.x;
            }
            // Limits are capped at 1920 by 1080; for example a limit of 2340 becomes 1920.
            if (maxPreviewWidth > 1920) {
                maxPreviewWidth = 1920;
            }
            if (maxPreviewHeight > 1080) {
                maxPreviewHeight = 1080;
            }
            // Any failure above is only logged, and the camera is still opened below with whatever
            // previewSize already held.
            this.previewSize = chooseOptimalSize(map.getOutputSizes(SurfaceTexture.class), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        try {
            // cameraStateCallback receives the result on the main thread through mainHandler.
            this.cameraManager.openCamera(cameraId, this.cameraStateCallback, this.mainHandler);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A second call does nothing because the field is cleared after closing.
     */
    private void closeCamera() {
        if (this.cameraDevice != null) {
            this.cameraDevice.close();
            this.cameraDevice = null;
        }
    }

    /**
     * Keeps the current value unless the new reading is at least 50 degrees away, measured around
     * the circle; otherwise rounds to the nearest multiple of 90. With current 0, 40 and 330 are
     * both under 50 away and keep 0, while 60 gives 90 and 300 gives 270. A current of -1 always
     * snaps.
     */
    private int snapOrientation(int orientation, int current) {
        boolean needsUpdate = true;
        if (current != -1 && Math.min(Math.abs(orientation - current), 360 - Math.abs(orientation - current)) < 50) {
            needsUpdate = false;
        }
        return needsUpdate ? (((orientation + 45) / 90) * 90) % 360 : current;
    }

    private void switchCamera() {
        try {
            // Cycles through the camera ids, so with two cameras the index goes 0, 1, 0. With no
            // cameras, % 0 throws ArithmeticException, which is caught and logged.
            this.cameraIndex = (this.cameraIndex + 1) % this.cameraManager.getCameraIdList().length;
            closeCamera();
            openCamera(this.cameraIndex);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Needs setContentView and context set first, since the layout manager is built with context.
     */
    private void bindViews() {
        this.progressBar = findViewById(R.id.progress_bar);
        this.renderView = findViewById(R.id.render_view);
        this.recordButton = findViewById(R.id.iv_record);
        this.switchButton = findViewById(R.id.iv_switch);
        this.localButton = findViewById(R.id.iv_local);
        this.filtersButton = findViewById(R.id.iv_filters);
        this.closeButton = findViewById(R.id.iv_close);
        this.filtersList = findViewById(R.id.rv_filters);
        this.bottomPanel = findViewById(R.id.bottom_panel);
        this.filtersPanel = findViewById(R.id.filters);
        this.filtersList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false));
    }

    /**
     * Every size set here scales from a 1080x1920 reference screen.
     */
    private void setupLayouts() {
        layoutFiltersButton();
        layoutBottomPanel();
        layoutRecordButton();
        layoutSwitchButton();
        layoutLocalButton();
    }

    private void layoutFiltersButton() {
        // 100/1080 of the width by 100/1920 of the height.
        RelativeLayout.LayoutParams filtersButtonParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 100) / 1080, (getResources().getDisplayMetrics().heightPixels * 100) / 1920);
        // The margin and padding are raw pixels and do not scale.
        filtersButtonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        filtersButtonParams.setMargins(0, 0, 0, 25);
        this.filtersButton.setLayoutParams(filtersButtonParams);
        this.filtersButton.setPadding(15, 15, 15, 15);
    }

    private void layoutBottomPanel() {
        RelativeLayout.LayoutParams bottomPanelParams = new RelativeLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 1080) / 1080, (getResources().getDisplayMetrics().heightPixels * 310) / 1920);
        // The panel is full width and 310/1920 of the height.
        bottomPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.bottomPanel.setLayoutParams(bottomPanelParams);
    }

    private void layoutRecordButton() {
        // 150/1080 of the width by 150/1920 of the height, so 150x150 px on a 1080x1920 screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 150) / 1080, (getResources().getDisplayMetrics().heightPixels * 150)/ 1920);
        params.gravity = Gravity.CENTER;
        this.recordButton.setLayoutParams(params);
    }

    private void layoutSwitchButton() {
        // 87/1080 of the width by 78/1920 of the height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 87) / 1080, (getResources().getDisplayMetrics().heightPixels * 78)/ 1920);
        params.gravity = Gravity.CENTER;
        this.switchButton.setLayoutParams(params);
    }

    /**
     * Keeps the choices within the max limits whose height equals width*h/w in integer arithmetic.
     * With 4032x3024, 1440x1080 passes (1440*3024/4032 = 1080) and 1920x1080 fails (1440 ≠ 1080).
     */
    private Size chooseOptimalSize(Size[] choices, int width, int height, int maxWidth, int maxHeight, Size aspectRatio) {
        List<Size> bigEnough = new ArrayList();
        List<Size> notBigEnough = new ArrayList();
        int w = aspectRatio.getWidth();
        int h = aspectRatio.getHeight();
        for (Size option : choices) {
            if (option.getWidth() <= maxWidth && option.getHeight() <= maxHeight && option.getHeight() == (option.getWidth() * h) / w) {
                if (option.getWidth() >= width && option.getHeight() >= height) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }
        // The smallest size by area that is at least the requested size wins.
        if (bigEnough.size() > 0) {
            return Collections.min(bigEnough, new SizeComparator());
        }
        // Otherwise the largest of the smaller matching sizes is used.
        if (notBigEnough.size() > 0) {
            return Collections.max(notBigEnough, new SizeComparator());
        }
        // With no size of matching aspect inside the limits, the first choice is returned.
        return choices[0];
    }

    /**
     * Each onResume replaces the ad with a fresh AdMob request using AdConfig.interstitialAdId.
     */
    public void loadInterstitialAd() {
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(AdConfig.interstitialAdId);
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        this.interstitialAd.setAdListener(new AdListener() {
            public void onAdFailedToLoad(int i) {
                Log.e("TAG Admob", "The interstitial wasn't loaded yet :" + i);
            }

            public void onAdLeftApplication() {
            }

            public void onAdLoaded() {
                Log.e("TAG Admob", "The interstitial loaded.");
            }

            public void onAdClosed() {
            }

            public void onAdOpened() {
            }
        });
    }

    boolean isUnlocked(int id)
    {
        // Reads the "Mypreff" preference file; id 10 checks key "pos10", and a missing key counts
        // as locked.
        SharedPreferences prefs = getSharedPreferences("Mypreff", Context.MODE_PRIVATE);
        return prefs.getBoolean("pos"+id,false);
    }
    public void showInterstitialAd() {
        // Shows only when an ad exists and reports loaded; otherwise it just logs.
        if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Two stages: request 111 returns the gallery pick, which is sent to UCrop, and
     * UCrop.REQUEST_CROP returns the cropped image that replaces the camera feed.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                Uri sourceUri = data.getData();
                UCrop.Options options = new UCrop.Options();
                options.setToolbarTitle("Edit Image");
                options.setToolbarColor(getResources().getColor(R.color.colorAccent));
                options.setToolbarWidgetColor(getResources().getColor(R.color.headline));
                options.setLogoColor(getResources().getColor(R.color.colorAccent));
                options.setDimmedLayerColor(getResources().getColor(R.color.colorPrimary));
                options.setStatusBarColor(getResources().getColor(R.color.colorAccent));
                // Every crop writes to the same "temp" file in the cache directory.
                File cropOutputFile = new File(getCacheDir().getAbsolutePath()+"/temp");
                UCrop.of(sourceUri, Uri.fromFile(cropOutputFile)).withOptions(options).start(this);
            }
            else {
                // Clearing the flag lets onResume, which runs after this callback, reopen the
                // camera.
                pickingLocal = false;
                if (resultCode == Activity.RESULT_CANCELED) {
                    Toast.makeText(context, "Cancelled image load", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
                }
            }
        }
        else if (requestCode == UCrop.REQUEST_CROP){

            if (resultCode == Activity.RESULT_OK){
                Bitmap newBitmap = BitmapUtils.loadBitmap(context, UCrop.getOutput(data));
                renderView.setVisibility(View.VISIBLE);
                // The bitmap has no frame source, so continuous rendering and fit-center scaling
                // keep it drawn whole.
                renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                renderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
                closeCamera();
                closeButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);

                // The camera pipeline is torn down in this order (remove the effect, clear,
                // release) before the bitmap pipeline replaces it.
                currentPipeline.removeEffect(currentFilter);
                currentPipeline.clearPipeline();
                currentPipeline.releaseEffect(currentFilter);
                currentPipeline = null;
                currentPipeline = RecorderBuilder
                        .fromBitmap(newBitmap)
                        .into(renderView);
                currentPipeline.removeEffect(currentFilter);
                // The bitmap pipeline always starts on effect 0, and filterIndex is reset to
                // match.
                currentFilter = filterManager.getEffect(0);
                currentPipeline.addEffect(currentFilter);
                filterIndex = 0;
            }
            else {
                // As for a failed pick, onResume then reopens the camera.
                pickingLocal = false;
                if (resultCode == UCrop.RESULT_ERROR){
                    Toast.makeText(context, UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    protected void onCreate(Bundle savedInstanceState) {
        AppSetup.setup(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        context = this;
        // Effect indices that need their "pos" preference set before a capture.
        lockedFilterIds.add(4);
        lockedFilterIds.add(10);
        lockedFilterIds.add(11);
        lockedFilterIds.add(15);
        lockedFilterIds.add(16);
        lockedFilterIds.add(23);
        lockedFilterIds.add(25);
        lockedFilterIds.add(26);
        lockedFilterIds.add(29);

        MobileAds.initialize(this);
        bindViews();
        setClickListeners();
        renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        renderView.setOnTouchListener(new View.OnTouchListener() {
                                          @Override
                                          public boolean onTouch(View v, MotionEvent event) {
                                              try {
                                                  if (dialog != null)
                                                      dialog.dismiss();
                                              } catch (Exception e) {
                                                  // A dialog that fails to close does not hold back the touch.
                                              }
                                              // The touch position, in view pixels, goes to the
                                              // effect pack; returning true consumes every touch.
                                              filterManager.setTouch((int) event.getX(), (int) event.getY());
                                              return true;
                                          }
                                      }
        );

        this.orientationListener = new OrientationListener(this);
        this.cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            String cameraId = this.cameraManager.getCameraIdList()[0];
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        this.filterManager = new GlitchEffectPack(context,true);
        // The effect pack is built before the adapter because the adapter reads its thumbnails;
        // effect 1 is the first live effect.
        currentFilter = this.filterManager.getEffect(1);

        this.filterAdapter = new FilterAdapter(context,this.filterManager.thumbnails, new IndexCallback() {
            @Override
            public void accept(int index) {
                // Needs currentPipeline to exist, which is true once the camera has opened or a
                // cropped image has loaded.
                currentPipeline.removeEffect(currentFilter);
                currentFilter = filterManager.getEffect(index);
                currentPipeline.addEffect(currentFilter);
                filterIndex = index;
            }
        });
        this.filtersList.setAdapter(this.filterAdapter);
        this.orientationListener.enable();
        setupLayouts();
        contextHolder = new ContextHolder(context);
    }

    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The camera is released on every pause, and onResume reopens it.
     */
    protected void onPause() {
        super.onPause();
        this.orientationListener.disable();
        closeCamera();
        this.isActive = false;
    }

    protected void onResume() {
        super.onResume();
        // Camera opening is skipped while a gallery image is in use.
        if (!this.pickingLocal) {
            openCamera(this.cameraIndex);
        }
        loadInterstitialAd();
    }

    /**
     * Orders sizes by pixel area; the long products and Long.signum keep large areas from
     * overflowing int.
     */
    class SizeComparator implements Comparator<Size> {
        SizeComparator() {
        }

        public int compare(Size lhs, Size rhs) {
            return Long.signum(((long) lhs.getWidth() * lhs.getHeight()) - ((long) rhs.getWidth() * rhs.getHeight()));
        }
    }

    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN leaves the stored orientation unchanged.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                // The reading is snapped against the previous value so that small wobbles do not
                // change it.
                PhotoActivity.this.orientation = PhotoActivity.this.snapOrientation(orientation, PhotoActivity.this.orientation);
            }
        }
    }

    /**
     * The background step only stores the bitmap in the static BitmapHolder; the UI steps before
     * and after it run on the main thread.
     */
    private class SaveBitmapTask extends AsyncTask<Void,Void,Void>
    {
        Bitmap bitmap;
        public SaveBitmapTask(Bitmap bmp)
        {
            bitmap = bmp;
        }
        @Override
        protected Void doInBackground(Void... voids) {

            BitmapHolder.bitmap = bitmap;
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // SaveService and PhotoPreviewActivity start only after the bitmap is in BitmapHolder;
            // the "path" extra carries the value "bitmap".
            startService(new Intent(context,SaveService.class));
            progressBar.setVisibility(View.GONE);
            // The local-image controls are reset to camera mode before the activity finishes.
            pickingLocal = false;
            closeButton.setVisibility(View.GONE);
            localButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
            Intent intent = new Intent(context,PhotoPreviewActivity.class);
            intent.putExtra("path","bitmap");
            startActivity(intent);
            finish();
            // The interstitial, if it has loaded, is shown as this activity finishes.
            showInterstitialAd();
        }
    }
}
