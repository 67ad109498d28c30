/*
 * openCamera starts the chosen screen when all four permissions are held. Otherwise it stores the
 * screen in pendingScreen and asks for them with request code 1. The result callback ignores its
 * arguments and checks the permissions again, then starts the stored screen or shows the denial
 * toast, so a partial grant counts as a refusal. The choice of camera API is fixed once in
 * onCreate.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import app.util.AppUtils;
import app.util.PermissionUtils;

import priveNia.videomaker.glitchfx.videoeffects.R;

/**
 * Home screen: Photo and Video open the camera screens once camera, microphone and storage are
 * granted; My Creations opens at once. API 21+ gets the camera2 screens, older API the
 * android.hardware.Camera ones.
 */
public class MainActivity extends Activity {

    /**
     * One array serves both the check and the request, so every entry must be granted before a
     * camera screen opens.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Written just before a request, so the result callback knows which camera screen the click
     * asked for.
     */
    private Class<?> pendingScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // LOLLIPOP is API 21, the first level with camera2.
        final boolean camera2 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(camera2 ? PhotoActivity.class : PhotoFilterActivity.class);
            }
        });
        findViewById(R.id.btn_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera(camera2 ? VideoActivity.class : VideoFilterActivity.class);
            }
        });
        findViewById(R.id.btn_creation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MyCreationActivity.class));
            }
        });
    }

    private void openCamera(Class<?> screen) {
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            startActivity(new Intent(this, screen));
        } else {
            pendingScreen = screen;
            PermissionUtils.requestPermissions(this, PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.hasPermissions(this, PERMISSIONS)) {
            startActivity(new Intent(this, pendingScreen));
        } else {
            AppUtils.showToast(this, PermissionUtils.permissionDeniedMessage);
        }
    }
}
