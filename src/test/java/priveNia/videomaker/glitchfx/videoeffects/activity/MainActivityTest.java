/*
 * Drives MainActivity's three buttons under Robolectric. My Creations opens with no check, and
 * Photo first triggers a permission request. Denying every permission starts nothing and shows the
 * denial toast, and after they are granted, Photo and Video open straight away. The expected
 * classes are the camera2 screens, so the run needs SDK 21 or newer.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.util.PermissionUtils;
import priveNia.videomaker.glitchfx.videoeffects.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The same four permissions as MainActivity's private array.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void homeButtonsOpenCreationsAtOnceAndCamerasOnlyOnceGranted() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);

        home.findViewById(R.id.btn_creation).performClick();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.btn_photo).performClick();
        // Robolectric records a permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // The request code is read back from the shadow instead of assuming the activity's value.
        home.onRequestPermissionsResult(shadowOf(home).getLastRequestedPermission().requestCode, PERMISSIONS, denied);
        // getNextStartedActivity consumes its entries, so null means nothing followed the request.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(PermissionUtils.permissionDeniedMessage, ShadowToast.getTextOfLatestToast());

        // Granted on the application, so the next hasPermissions check passes and no request is
        // made.
        shadowOf(home.getApplication()).grantPermissions(PERMISSIONS);
        home.findViewById(R.id.btn_photo).performClick();
        assertEquals(PhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btn_video).performClick();
        assertEquals(VideoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
