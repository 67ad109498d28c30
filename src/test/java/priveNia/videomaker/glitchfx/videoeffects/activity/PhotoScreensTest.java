/*
 * Robolectric tests that drive both photo screens through fake cameras: PhotoActivity on camera2
 * and PhotoFilterActivity on android.hardware.Camera. The @Before method registers two cameras in
 * each API and makes AsyncTask work run inline. The helpers read each screen's static pipeline and
 * effect fields, and read private fields by reflection. assertPipeline checks that the pipeline's
 * effect list holds exactly the current effect and that it starts at the expected source type.
 * Native graphics mode gives bitmaps real pixels, so JPEG encoding and decoding and pixel
 * comparison work.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Looper;
import android.util.Size;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import app.util.AppUtils;
import app.util.BitmapHolder;
import com.yalantis.ucrop.UCropActivity;
import filter.bitmap.BitmapTexture;
import glitch.effect.ChromaRiot;
import glitch.effect.DefaultGlitch;
import glitch.effect.PixelBomb;
import glitch.effect.TouchGlitch;
import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.service.SaveService;
import render.Effect;
import render.RecorderSource;
import render.VideoRecorder;

/** The camera, effect, capture and picked-image jobs on PhotoActivity (camera2) and PhotoFilterActivity (android.hardware.Camera). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoScreensTest {

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with this name, private ones included. The loop has no exit condition and ends only by
     * returning, or by throwing NoSuchFieldException once Object has been searched too.
     */
    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c == Object.class) throw e;
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View click(Activity a, int id) {
        View v = a.findViewById(id);
        // performClick returns true only when the view has a click listener, so this also asserts
        // the button is wired. The idle afterwards runs whatever the click posted.
        assertTrue(v.performClick());
        idle();
        return v;
    }

    /** Cameras "0" (640x480) and "1" (640x360) for camera2, and legacy cameras 0 (back) and 1 (front). */
    @Before
    public void cameras() {
        CameraManager cm = RuntimeEnvironment.getApplication().getSystemService(CameraManager.class);
        for (int id = 0; id < 2; id++) {
            // Camera 0 gets 640x480 and camera 1 gets 640x360. The aspectRatio checks expect
            // 480/640 = 0.75 and 360/640 = 0.5625.
            Size size = new Size(640, id == 0 ? 480 : 360);
            CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(c).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, StreamConfigurationMapBuilder.newBuilder()
                    .addOutputSize(0x21 /* JPEG blob */, size).addOutputSize(size /* SurfaceTexture */).build());
            shadowOf(c).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
            shadowOf(cm).addCamera("" + id, c);
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing equals the id, so legacy camera 0 is the back camera (CAMERA_FACING_BACK is
            // 0) and camera 1 is the front camera (1).
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        // BitmapHolder.bitmap is static, so it is cleared here; otherwise assertNull in
        // lockedEffectBlocksCaptureUntilItsKeyIsSet could see a capture left by an earlier test.
        BitmapHolder.bitmap = null;
        // Runnable::run makes AsyncTask background work run on the calling thread, so it has
        // finished when the call returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        ActivityController<T> c = Robolectric.buildActivity(screen).setup();
        // Lets the camera-open callbacks posted to the main looper finish before a test inspects
        // the camera or the pipeline.
        idle();
        return c;
    }

    static VideoRecorder pipeline(Activity a) {
        // The pipeline and effect live in static fields, so they reflect whichever screen of that
        // class was created last.
        return a instanceof PhotoActivity ? PhotoActivity.currentPipeline : PhotoFilterActivity.renderChain;
    }

    static Effect effect(Activity a) {
        return a instanceof PhotoActivity ? PhotoActivity.currentFilter : PhotoFilterActivity.currentFilter;
    }

    static void assertPipeline(Activity a, Class<?> source) throws Exception {
        assertTrue(source.isInstance(pipeline(a).getStartPoint()));
        // The effect list must equal a one-element list, so switching effects has to replace the
        // old effect rather than add to it.
        assertEquals(Collections.singletonList(effect(a)), get(pipeline(a), "effects"));
    }

    /** Shows the strip, lays it out and taps thumbnail i: effect i replaces the old one on the pipeline. */
    static void tapEffect(Activity a, int i, Class<? extends Effect> effect) throws Exception {
        Effect old = effect(a);
        click(a, R.id.iv_filters);
        RecyclerView strip = a.findViewById(R.id.rv_filters);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; showing
        // the strip and idling first makes row i exist.
        strip.findViewHolderForAdapterPosition(i).itemView.performClick();
        assertTrue(effect.isInstance(effect(a)));
        assertNotSame(old, effect(a));
        assertPipeline(a, RecorderSource.class);
    }

    /** A touch on the preview reaches the current effect, TouchGlitch at start. */
    static void assertTouchReachesEffect(Activity a) {
        // Zeroing both fields first means 12 and 34 can only come from this touch.
        TouchGlitch.touchX = TouchGlitch.touchY = 0;
        a.findViewById(R.id.render_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
        assertEquals(12f, TouchGlitch.touchX, 0);
        assertEquals(34f, TouchGlitch.touchY, 0);
    }

    static void assertStripToggles(Activity a) {
        RecyclerView strip = a.findViewById(R.id.rv_filters);
        ImageView button = (ImageView) click(a, R.id.iv_filters);
        assertEquals(View.VISIBLE, strip.getVisibility());
        // Compares by source resource: the button shows "down" while the strip is open and "upper"
        // after it closes.
        assertEquals(R.drawable.down, shadowOf(button.getDrawable()).getCreatedFromResId());
        click(a, R.id.iv_filters);
        assertEquals(View.GONE, strip.getVisibility());
        assertEquals(R.drawable.upper, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void camera2ScreenOpensOnCameraThroughEffectSwitchesAndTogglesStrip() throws Exception {
        PhotoActivity a = start(PhotoActivity.class).get();
        View view = a.findViewById(R.id.render_view);
        assertPipeline(a, RecorderSource.class);
        assertTouchReachesEffect(a);
        // aspectRatio is preview height over width for camera 0: 480/640 = 0.75.
        assertEquals(480f / 640, (float) get(view, "aspectRatio"), 1e-6);
        CameraDevice first = (CameraDevice) get(a, "cameraDevice");
        assertEquals("0", first.getId());

        click(a, R.id.iv_switch);
        CameraDevice second = (CameraDevice) get(a, "cameraDevice");
        assertEquals("1", second.getId());
        // The first device was closed by the switch, so it refuses to build a new request.
        assertThrows(IllegalStateException.class, () -> first.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW));
        assertPipeline(a, RecorderSource.class);
        assertEquals(360f / 640, (float) get(view, "aspectRatio"), 1e-6);
        click(a, R.id.iv_switch);
        assertEquals("0", ((CameraDevice) get(a, "cameraDevice")).getId());

        assertStripToggles(a);
    }

    @Test
    public void legacyScreenOpensOnCameraThroughEffectSwitchesAndTogglesStrip() throws Exception {
        PhotoFilterActivity a = start(PhotoFilterActivity.class).get();
        assertPipeline(a, RecorderSource.class);
        assertTouchReachesEffect(a);
        // The legacy screen is expected at 720/1280 = 0.5625, a ratio not taken from the sizes set
        // up in cameras().
        assertEquals(720f / 1280, (float) get(a.findViewById(R.id.render_view), "aspectRatio"), 1e-6);
        Camera first = (Camera) get(a, "camera");
        assertTrue(shadowOf(first).isPreviewing());

        click(a, R.id.iv_switch);
        // The old camera is released before camera 1 is opened and previewing.
        assertTrue(shadowOf(first).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf((Camera) get(a, "camera")).isPreviewing());
        assertPipeline(a, RecorderSource.class);
        click(a, R.id.iv_switch);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        assertStripToggles(a);
    }

    @Test
    public void tappingThumbnailSwapsEffectOnPipeline() throws Exception {
        // Thumbnail 3 maps to ChromaRiot on both screens.
        tapEffect(start(PhotoActivity.class).get(), 3, ChromaRiot.class);
        tapEffect(start(PhotoFilterActivity.class).get(), 3, ChromaRiot.class);
    }

    static File photoDir(Activity a) {
        return new File(AppUtils.createAppDirectory(a), a.getString(R.string.glitch_photo));
    }

    /** Effect 3 is unlocked, and for it the preview loads the saved file once SaveService is done. */
    void capturesThroughEffectIntoSavedJpegThePreviewShows(Activity a) throws Exception {
        // Index 3 needs no unlock key, so the capture goes through.
        tapEffect(a, 3, ChromaRiot.class);
        View view = a.findViewById(R.id.render_view);
        click(a, R.id.iv_record);
        // The capture is taken at the render view's size; the saved JPEG's size is checked against
        // the same view further down.
        assertEquals(view.getWidth(), BitmapHolder.bitmap.getWidth());
        // A capture starts SaveService and the preview with the "bitmap" marker, then finishes the
        // camera screen.
        Intent save = shadowOf(a).getNextStartedService();
        assertEquals(SaveService.class.getName(), save.getComponent().getClassName());
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("bitmap", preview.getStringExtra("path"));
        assertTrue(a.isFinishing());

        // SaveService works on its own looper, kept in mServiceLooper; idling that looper runs the
        // save, after which the service stops itself.
        SaveService service = Robolectric.buildService(SaveService.class, save).create().startCommand(0, 1).get();
        shadowOf((Looper) get(service, "mServiceLooper")).idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        File[] saved = photoDir(a).listFiles();
        assertEquals(1, saved.length);
        // The file name is the app name, an underscore and digits, e.g. "<app_name>_123.jpg". The
        // file name is also passed as the failure message.
        assertTrue(saved[0].getName(), saved[0].getName().matches(a.getString(R.string.app_name) + "_\\d+\\.jpg"));
        BitmapFactory.Options jpeg = new BitmapFactory.Options();
        // The Options object receives outMimeType during decoding, which shows the file really is
        // JPEG data.
        Bitmap file = BitmapFactory.decodeFile(saved[0].getPath(), jpeg);
        assertEquals("image/jpeg", jpeg.outMimeType);
        assertEquals(view.getWidth() + "x" + view.getHeight(), file.getWidth() + "x" + file.getHeight());

        PhotoPreviewActivity p = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        // After one second, the preview that was opened with "bitmap" has switched to the saved
        // file. It shows that file's decoded pixels (sameAs compares pixels), not the capture
        // object.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(saved[0].getPath(), get(p, "imagePath"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) p.findViewById(R.id.img_preview)).getDrawable()).getBitmap();
        assertNotSame(BitmapHolder.bitmap, shown);
        assertTrue(file.sameAs(shown));
    }

    @Test
    public void camera2ScreenCapturesThroughEffectIntoSavedJpegThePreviewShows() throws Exception {
        capturesThroughEffectIntoSavedJpegThePreviewShows(start(PhotoActivity.class).get());
    }

    @Test
    public void legacyScreenCapturesThroughEffectIntoSavedJpegThePreviewShows() throws Exception {
        capturesThroughEffectIntoSavedJpegThePreviewShows(start(PhotoFilterActivity.class).get());
    }

    @Test
    public void lockedEffectBlocksCaptureUntilItsKeyIsSet() throws Exception {
        PhotoActivity a = start(PhotoActivity.class).get();
        // Thumbnail 4 is locked while the "Mypreff" preference "pos4" is not true. The record tap
        // then captures nothing, starts nothing, does not finish the screen and saves no file.
        tapEffect(a, 4, PixelBomb.class);
        click(a, R.id.iv_record);
        assertNull(BitmapHolder.bitmap);
        assertNull(shadowOf(a).getNextStartedService());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // The folder may not exist yet; either a missing folder or an empty one passes.
        assertFalse(photoDir(a).exists() && photoDir(a).list().length > 0);

        // commit() writes the key synchronously, so the next tap already sees the effect as
        // unlocked.
        a.getSharedPreferences("Mypreff", 0).edit().putBoolean("pos4", true).commit();
        click(a, R.id.iv_record);
        assertNotNull(shadowOf(a).getNextStartedService());
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    static Uri picture(int width, int height) throws Exception {
        // Writes a PNG of the given size into the app's files directory and returns its file Uri.
        // Each call overwrites the same picked.png.
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(f);
    }

    static IntentForResult pick(Activity a) {
        click(a, R.id.iv_local);
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(111, pick.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());
        return pick;
    }

    /** The picked 200x100 image shows through effect 0, fitted; close goes back to the camera, cropped to fill. */
    static void showsPickedImageThenClosesBackToCamera(Activity a) throws Exception {
        View view = a.findViewById(R.id.render_view);
        // The height is read before idling, so it is the camera layout's height that the close
        // must restore.
        int height = view.getHeight();
        idle();
        assertPipeline(a, BitmapTexture.class);
        assertTrue(effect(a) instanceof DefaultGlitch);
        // The 200x100 image is fitted, so the view height becomes half its width.
        assertEquals(view.getWidth() / 2, view.getHeight());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_local).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_switch).getVisibility());

        click(a, R.id.iv_close);
        assertPipeline(a, RecorderSource.class);
        assertEquals(height, view.getHeight());
        assertEquals(View.GONE, a.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_local).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_switch).getVisibility());
    }

    @Test
    public void camera2ScreenShowsCroppedPickThenClosesBackToCamera() throws Exception {
        PhotoActivity a = start(PhotoActivity.class).get();
        shadowOf(a).receiveResult(pick(a).intent, Activity.RESULT_OK, new Intent().setData(picture(200, 100)));
        // On camera2 the picked image first goes to UCrop with request code 69. The test runs
        // UCropActivity on that intent and hands its result back to the screen.
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        shadowOf(a).receiveResult(crop.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        showsPickedImageThenClosesBackToCamera(a);
    }

    @Test
    public void legacyScreenShowsPickAsPickedThenClosesBackToCamera() throws Exception {
        PhotoFilterActivity a = start(PhotoFilterActivity.class).get();
        // Switching to the front camera first means the close must reopen back camera 0.
        click(a, R.id.iv_switch);
        shadowOf(a).receiveResult(pick(a).intent, Activity.RESULT_OK, new Intent().setData(picture(200, 100)));
        // The legacy screen skips cropping and shows the pick directly.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        showsPickedImageThenClosesBackToCamera(a);
        // close opens back camera 0, set up as the back camera
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // The reopened camera's rotation parameter is 90, matching the orientation given to camera
        // 0 in cameras().
        assertEquals(90, ((Camera) get(a, "camera")).getParameters().getInt("rotation"));
    }

    @Test
    public void cancelledPickBringsCameraBackAndFailedCropToasts() throws Exception {
        ActivityController<PhotoActivity> c = start(PhotoActivity.class);
        PhotoActivity a = c.get();
        IntentForResult pick = pick(a);
        // The screen is paused before the result arrives and resumed after it, as when returning
        // from another activity. Resuming builds a new pipeline and reopens camera "0".
        c.pause();
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled image load", ShadowToast.getTextOfLatestToast());
        VideoRecorder before = PhotoActivity.currentPipeline;
        c.resume();
        idle();
        assertNotSame(before, PhotoActivity.currentPipeline);
        assertEquals("0", ((CameraDevice) get(a, "cameraDevice")).getId());

        Uri missing = Uri.fromFile(new File(a.getFilesDir(), "missing.png"));
        // A Uri to a file that does not exist makes UCrop finish with RESULT_ERROR. The screen's
        // toast must name the file, and the camera comes back on resume.
        shadowOf(a).receiveResult(pick(a).intent, Activity.RESULT_OK, new Intent().setData(missing));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        UCropActivity u = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(com.yalantis.ucrop.UCrop.RESULT_ERROR, shadowOf(u).getResultCode());
        c.pause();
        shadowOf(a).receiveResult(crop.intent, shadowOf(u).getResultCode(), shadowOf(u).getResultIntent());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("missing.png"));
        c.resume();
        idle();
        assertEquals("0", ((CameraDevice) get(a, "cameraDevice")).getId());
        assertPipeline(a, RecorderSource.class);
    }
}
