/*
 * Runs a live camera preview through a glitch effect chain and lets the user change filters,
 * switch cameras, replace the camera with a picked or cropped image, and capture a still. The
 * static renderChain and currentFilter are the shared state: openCamera builds the chain from the
 * camera with currentFilter, onActivityResult rebuilds it from a bitmap, and the filter list and
 * capture button act on whichever chain is current. onResume opens the camera unless
 * pendingLocalLoad is set, and onPause releases it, so an image loaded from the gallery is not
 * replaced by the camera when the activity returns. A captured bitmap is stored in BitmapHolder,
 * SaveService is started, and PhotoPreviewActivity takes over with the path "bitmap".
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.FilterAdapter;

import cn.ezandroid.ezfilter.environment.TextureFitView;
import cn.ezandroid.ezfilter.environment.FitViewHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.yalantis.ucrop.UCrop;

import glitch.effect.GlitchEffectPack;

import pipeline.RecorderBuilder;

import render.Effect;
import render.VideoRecorder;

import java.io.File;
import java.util.List;

import app.util.AppUtils;
import app.util.BitmapHolder;
import app.util.BitmapUtils;
import app.util.ContextHolder;
import app.util.IndexCallback;
import app.util.PermissionHelper;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.service.SaveService;

public class PhotoFilterActivity extends Activity {
    /**
     * Static so other classes can reach it. openCamera adds it to each new chain, so onCreate must
     * set it before the first openCamera runs from onResume.
     */
    public static Effect currentFilter;
    /**
     * Replaced on every openCamera and every image load. The filter callback, capture and image
     * loading all use it without a null check, so a chain must exist before any of them runs.
     */
    public static VideoRecorder renderChain;
    private FilterAdapter filterAdapter;
    private GlitchEffectPack filterProvider;
    private Dialog dialog;
    private ImageView recordButton;
    private ImageView switchButton;
    private ImageView localButton;
    private ImageView filtersButton;
    private RelativeLayout progressBar;
    private ImageView closeButton;
    private TextureFitView renderView;
    private Camera camera;
    private OrientationListener orientationListener;
    private Context context;
    /**
     * Last snapped orientation in degrees: 0, 90, 180 or 270. It starts at 0, so the first reading
     * is compared against 0 and is not snapped freely as a -1 would allow.
     */
    private int deviceOrientation;
    /**
     * True while a loaded image stands in for the camera. onResume reads it to skip reopening the
     * camera.
     */
    private boolean pendingLocalLoad = false;
    private ContextHolder contextHolder;
    private RelativeLayout filtersPanel;
    private RecyclerView filterList;
    private LinearLayout bottomPanel;
    private InterstitialAd interstitialAd;

    public PhotoFilterActivity() {
    }

    /**
     * Opens camera id i and configures it before building the chain, so the chain reads the
     * configured preview size. The recording target is the app folder plus the glitch_video
     * subfolder, with a file named from the app name and System.currentTimeMillis(), ending in
     * .mp4. mkdir creates only that last folder level.
     */
    private void openCamera(int i) {
        this.camera = Camera.open(i);
        configureCamera();
        String folderPath = AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_video);
        String fileName = AppUtils.getAppName(context) + "_" + System.currentTimeMillis() + ".mp4";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdir();
        }
        // The chain takes the camera, its preview size, currentFilter and the output path, and
        // renders into renderView. The previous chain is not released here.
        renderChain = RecorderBuilder.fromCamera(this.camera, this.camera.getParameters().getPreviewSize()).addEffect(currentFilter).enableRecord(folderPath + File.separator + fileName, true, true).into(this.renderView);
    }

    /**
     * Setting the field to null makes a second call do nothing, which matters because onPause,
     * switchCamera and the image-load path all call it.
     */
    private void releaseCamera() {
        if (this.camera != null) {
            this.camera.stopPreview();
            this.camera.release();
            this.camera = null;
        }
    }

    // Snaps to the nearest multiple of 90 degrees unless the change from the last value is under 50 degrees
    private int snapOrientation(int orientation, int current) {
        // If current is -1, there is no previous value and the reading always snaps. Example:
        // orientation=130 gives (175/90)*90 = 90, and orientation=340 gives 385/90*90 = 360, then
        // %360 = 0. Hysteresis example: with current=90 and orientation=130 the gap is 40, so it
        // stays 90. Wrap-around example: with current=0 and orientation=350 the gap is
        // min(350, 10) = 10, so it stays 0.
        boolean changed = true;
        if (current != -1) {
            int abs = Math.abs(orientation - current);
            if (Math.min(abs, 360 - abs) < 50) {
                changed = false;
            }
        }
        if (changed) {
            return (orientation + 45) / 90 * 90 % 360;
        }
        return current;
    }

    /**
     * In portrait the back camera's display is rotated by the sensor orientation and the front by
     * 360 minus it; a front sensor at 270 gives 90. cameraId is compared with CAMERA_FACING_FRONT,
     * so only id 1 takes the front branch. Landscape uses a display rotation of 0.
     */
    private void configureCamera() {

        Camera.Parameters camParams = camera.getParameters();
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            Camera.CameraInfo camInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, camInfo);
            int degree;
            camParams.set("orientation", "portrait");
            if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                camParams.set("rotation", 270);
                degree = 360 - camInfo.orientation;
            }
            else {
                camParams.set("rotation", 90);
                degree = camInfo.orientation;
            }

            camera.setDisplayOrientation(degree);
        }
        else {
            camParams.set("orientation", "landscape");

            camera.setDisplayOrientation(0);
        }

        // Preview and picture sizes are fixed at 1280x720 whatever the device lists, and JPEG
        // quality is set to the maximum of 100.
        camParams.setPreviewSize(1280, 720);
        camParams.setPictureSize(1280, 720);
        camParams.setJpegQuality(100);
        List flashModes = camParams.getSupportedFlashModes();

        // A null list, as on a camera without flash, or a list lacking "auto" leaves the flash
        // mode unchanged.
        if (flashModes != null && flashModes.contains("auto"))
            camParams.setFlashMode("auto");

        List focusModes = camParams.getSupportedFocusModes();

        // Continuous-picture focus is set only where the camera supports it.
        if (focusModes != null && focusModes.contains("continuous-picture"))
            camParams.setFocusMode("continuous-picture");


        // None of the settings above take effect until this single call applies them.
        camera.setParameters(camParams);
    }

    /**
     * Starts at the back-facing constant, 0. After a switch it holds the id last opened, and
     * onResume reopens that id.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;

    private void switchCamera() {
        // Cycles through ids: with two cameras 0 becomes 1, then 1 becomes (1+1)%2 = 0. With one
        // camera it stays 0.
        cameraId = (cameraId + 1) % Camera.getNumberOfCameras();

        // The current camera is released first because Camera.open fails on an id that is still
        // held.
        releaseCamera();
        openCamera(cameraId);

    }

    private void bindViews() {
        progressBar = findViewById(R.id.progress_bar);
        renderView = findViewById(R.id.render_view);
        recordButton = findViewById(R.id.iv_record);
        switchButton = findViewById(R.id.iv_switch);
        localButton = findViewById(R.id.iv_local);
        filtersButton = findViewById(R.id.iv_filters);
        closeButton = findViewById(R.id.iv_close);
        filterList = findViewById(R.id.rv_filters);
        bottomPanel = findViewById(R.id.bottom_panel);
        filtersPanel = findViewById(R.id.filters);
        // The filter thumbnails scroll horizontally.
        filterList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Each size below is scaled from a 1080x1920 reference screen by the current display width and
     * height.
     */
    private void setupLayouts() {
        layoutFiltersButton();
        layoutBottomPanel();
        layoutRecordButton();
        layoutSwitchButton();
        layoutLocalButton();
    }

    private void layoutFiltersButton() {
        // On a 720x1280 screen this gives 100*720/1080 = 66 wide and 100*1280/1920 = 66 tall;
        // integer division truncates the fractions.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 100 / 1080, getResources().getDisplayMetrics().heightPixels * 100 / 1920);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        params.setMargins(0, 0, 0, 25);
        filtersButton.setLayoutParams(params);
        filtersButton.setPadding(15, 15, 15, 15);
    }

    private void layoutBottomPanel() {
        // Full screen width and 310/1920 of the height: 310*1280/1920 = 206 px on a
        // 1280-pixel-tall screen.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 1080 / 1080, getResources().getDisplayMetrics().heightPixels * 310 / 1920);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomPanel.setLayoutParams(params);
    }

    private void layoutRecordButton() {
        // 150/1080 of the width, which is 100 px on a 720-pixel-wide screen.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 150 / 1080, getResources().getDisplayMetrics().heightPixels * 150 / 1920);
        params.gravity = Gravity.CENTER;
        recordButton.setLayoutParams(params);
    }

    private void layoutSwitchButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 87 / 1080, getResources().getDisplayMetrics().heightPixels * 78 / 1920);
        params.gravity = Gravity.CENTER;
        switchButton.setLayoutParams(params);
    }

    private void layoutLocalButton() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels * 99 / 1080, getResources().getDisplayMetrics().heightPixels * 79 / 1920);
        params.gravity = Gravity.CENTER;
        localButton.setLayoutParams(params);
    }

    private void setListeners() {
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchCamera();
            }
        });
        recordButton.setOnClickListener(new PhotoFilterClickListener(this));
        filtersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the list between VISIBLE and GONE and swaps the arrow icon to match.
                if (filterList.getVisibility() == View.VISIBLE) {
                    filterList.setVisibility(View.GONE);
                    filtersButton.setImageResource(R.drawable.upper);
                } else {
                    filterList.setVisibility(View.VISIBLE);
                    filtersButton.setImageResource(R.drawable.down);
                }

                // Reapplies freshly built params, recomputed from the display metrics on each tap.
                layoutFiltersButton();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from still-image mode to the camera. This always opens id 0, and
                // cameraId follows it.
                pendingLocalLoad = false;
                cameraId = 0;
                closeButton.setVisibility(View.GONE);
                localButton.setVisibility(View.VISIBLE);
                switchButton.setVisibility(View.VISIBLE);
                renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
                openCamera(0);

            }
        });

        localButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before the picker opens so that onResume, which runs after the result
                // arrives, skips the camera. Request code 111 matches the branch in
                // onActivityResult.
                pendingLocalLoad = true;
                PermissionHelper.pickImage(context, 111);

            }
        });
    }

    public void showInterstitial() {
        // Shows the ad only once it has loaded; otherwise it logs and does not retry.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            Log.e("TAG Admob", "The interstitial wasn't loaded yet.");
        }
    }


    /**
     * Code 111 is the image picker and code 69 is the UCrop result. This runs before onResume, so
     * pendingLocalLoad decides whether the camera comes back.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bitmap loadBitmap;
        Uri inputUri;
        if (requestCode == 111) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked image's URI comes from the result intent.
                inputUri = data.getData();

                loadBitmap = BitmapUtils.loadBitmap(context, inputUri);
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                renderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
                // The camera is released before a bitmap chain takes over the same view.
                releaseCamera();
                closeButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);

                // The old chain is dismantled in order: the effect is detached, the pipeline
                // cleared and the effect released, then the reference is dropped before a bitmap
                // chain is built into the same view.
                renderChain.removeEffect(currentFilter);
                renderChain.clearPipeline();
                renderChain.releaseEffect(currentFilter);
                renderChain = null;
                renderChain = RecorderBuilder.fromBitmap(loadBitmap).into(renderView);
                renderChain.removeEffect(currentFilter);
                // A loaded image always starts on effect 0, while the camera starts on effect 1 in
                // onCreate.
                currentFilter = filterProvider.getEffect(0);
                renderChain.addEffect(currentFilter);
            } else {
                // Clearing the flag lets the next onResume reopen the camera after a cancel or a
                // failure.
                this.pendingLocalLoad = false;
                String message = "Sorry! Failed to load image";
                if (resultCode == Activity.RESULT_CANCELED) {
                    message = "Cancelled image load";
                }

                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                inputUri = UCrop.getOutput(data);

                loadBitmap = BitmapUtils.loadBitmap(context, inputUri);
                renderView.setVisibility(View.VISIBLE);
                renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
                renderView.setScaleType(FitViewHelper.ScaleType.FIT_CENTER);
                releaseCamera();
                closeButton.setVisibility(View.VISIBLE);
                localButton.setVisibility(View.GONE);
                switchButton.setVisibility(View.GONE);
                renderChain.removeEffect(currentFilter);
                renderChain.clearPipeline();
                renderChain.releaseEffect(currentFilter);
                renderChain = null;
                renderChain = RecorderBuilder.fromBitmap(loadBitmap).into(renderView);
                renderChain.removeEffect(currentFilter);
                currentFilter = filterProvider.getEffect(0);
                renderChain.addEffect(currentFilter);
            } else if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(context, UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before bindViews, which passes it to the layout manager.
        this.context = this;
        setContentView(R.layout.activity_photo_camera);
        bindViews();
        setupLayouts();
        // The camera preview fills the view and is cropped; loaded images switch to FIT_CENTER.
        renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);
        renderView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        // Created here and enabled at the end of onCreate, then enabled again on each onResume.
        this.orientationListener = new OrientationListener(this);
        setListeners();

        // Every touch goes to the filters and is consumed, so moves keep arriving.
        this.renderView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                try {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    // A dialog that fails to close does not hold back the touch.
                }
                // Coordinates are truncated to whole pixels relative to the render view before
                // going to the effect pack.
                filterProvider.setTouch((int) motionEvent.getX(), (int) motionEvent.getY());
                return true;
            }
        });
        // Created after the touch listener is registered; the listener reads it only when a touch
        // arrives.
        this.filterProvider = new GlitchEffectPack(this.context, true);

        // Effect 1 is the starting filter and is set before onResume's openCamera adds it to the
        // chain.
        currentFilter = this.filterProvider.getEffect(1);

        this.filterAdapter = new FilterAdapter(this.context, this.filterProvider.thumbnails, new IndexCallback() {
            @Override
            public void accept(int index) {
                // Each thumbnail tap swaps the effect on the current chain: the old one is
                // removed, the new one is fetched by index and added.
                renderChain.removeEffect(currentFilter);
                currentFilter = filterProvider.getEffect(index);
                renderChain.addEffect(currentFilter);
            }
        });
        this.filterList.setAdapter(this.filterAdapter);
        // Enabled here and again in onResume.
        this.orientationListener.enable();
        this.contextHolder = new ContextHolder(this.context);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Orientation tracking stops and the camera is freed while the activity is not in front.
        orientationListener.disable();
        releaseCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After onActivityResult has loaded an image, the flag is still true and the camera stays
        // closed.
        if (!pendingLocalLoad) {
            orientationListener.enable();
            openCamera(cameraId);
        }
        // A new interstitial is requested on every resume.
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        // Each call replaces the previous instance, so showInterstitial uses the one created last.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(AdConfig.interstitialAdId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("TAG Admob", "The interstitial wasn't loaded yet :" + i);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdLoaded() {
                Log.e("TAG Admob", "The interstitial loaded.");
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    final void onCaptureClick(View view) {
        // Asks the current chain for its output, delivered to a BitmapCallback built with this
        // activity.
        renderChain.output(new BitmapCallback(this), true);
    }

    final void startSaveTask(Bitmap bitmap) {
        // Runs SaveBitmapTask, which stores the bitmap and then hands over to the preview screen.
        new SaveBitmapTask(bitmap).execute();
    }

    final void saveBitmapOnUiThread(Bitmap bitmap) {
        // Posts an ApplyBitmapTask for this bitmap to the main thread.
        runOnUiThread(new ApplyBitmapTask(this, bitmap));
    }

    private class OrientationListener extends OrientationEventListener {
        OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // ORIENTATION_UNKNOWN, reported when the device lies flat, is ignored, so the last
            // snapped value is kept.
            if (orientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
                deviceOrientation = snapOrientation(orientation, deviceOrientation);
            }
        }
    }

    private class SaveBitmapTask extends AsyncTask<Void, Void, Void> {
        Bitmap bitmap;

        public SaveBitmapTask(Bitmap bitmap) {
            super();
            this.bitmap = bitmap;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The background step only stores the bitmap in the static holder and does no file
            // work. onPostExecute runs after it, so the holder is filled before SaveService
            // starts.
            BitmapHolder.bitmap = this.bitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            startService(new Intent(context, SaveService.class));
            // Resets the UI to camera mode before leaving.
            pendingLocalLoad = false;
            closeButton.setVisibility(View.GONE);
            localButton.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.VISIBLE);
            renderView.setScaleType(FitViewHelper.ScaleType.CENTER_CROP);

            progressBar.setVisibility(View.GONE);
            Intent intent = new Intent(context, PhotoPreviewActivity.class);
            // The "bitmap" path tells PhotoPreviewActivity to show BitmapHolder.bitmap and wait
            // for SaveService.
            intent.putExtra("path", "bitmap");
            startActivity(intent);
            // This activity finishes before the interstitial is shown.
            finish();
            showInterstitial();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown until onPostExecute hides it.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

}
