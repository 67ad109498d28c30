/*
 * Shows a photo with share, delete and home actions and a banner ad. When the path extra is
 * "bitmap", it shows the in-memory BitmapHolder image at once, then checks once a second until
 * SaveService has stopped. At that point it takes the first entry of the reversed photo folder
 * listing as imagePath, the file that share and delete then act on. Any other path is loaded
 * straight from that file. onDestroy removes both polling runnables so they stop with the
 * activity.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import glitch.effect.GlitchEffectPack;

import image.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.util.AppUtils;
import app.util.BitmapHolder;
import app.util.FileUtils;
import util.ShareHelper;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;
import priveNia.videomaker.glitchfx.videoeffects.service.SaveService;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener {

    private ImageView previewImage;
    private ImageView backButton;
    private LinearLayout bottomContainer;
    private ImageView shareButton;
    private String imagePath;
    private Context context;
    private ArrayList<String> photoPaths;
    private RelativeLayout progressBar;
    private ImageView deleteButton;
    private ImageView homeButton;
    private Handler uiHandler = new Handler();
    private Handler refreshHandler = new Handler();
    private Runnable loadPhotosTask;
    private Runnable refreshPhotosTask;
    private ImageView facebookButton;
    Intent shareIntent;
    private ImageView twitterButton;
    private ImageView instagramButton;
    private ImageView whatsappButton;
    LinearLayout adContainer;

    private boolean isServiceRunning(Class<?> serviceClass) {
        // Matches running services by fully qualified class name; Integer.MAX_VALUE asks for every
        // entry the system will return.
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares whatever imagePath holds at tap time, which the polling tasks may have
                // changed since onCreate.
                ShareHelper.shareImage(context, imagePath);
            }
        });
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.tv_heading)).setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf"));
        previewImage = findViewById(R.id.img_preview);
        backButton = findViewById(R.id.imgBack);
        bottomContainer = findViewById(R.id.linear_bottom);
        shareButton = findViewById(R.id.iv_share);
        progressBar = findViewById(R.id.progress_bar);
        deleteButton = findViewById(R.id.iv_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes the file at the current imagePath, then leaves the screen.
                FileUtils.deleteFile(imagePath);
                Toast.makeText(context, "Photo Deleted...", Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        });
        homeButton = findViewById(R.id.icHome);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
        // All four of these buttons go to this activity's onClick.
        whatsappButton.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending polls so they do not run after the activity is gone.
        uiHandler.removeCallbacks(loadPhotosTask);
        refreshHandler.removeCallbacks(refreshPhotosTask);
    }

    @Override
    public void onClick(View view) {
        // A new ACTION_SEND intent is built on every tap and carries the current imagePath.
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        // The file is exposed as a content URI through this package's FileProvider authority
        // rather than as a raw path.
        Uri uri = FileProvider.getUriForFile(this, "priveNia.videomaker.glitchfx.videoeffects.provider", new File(imagePath));

        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        switch (view.getId()) {
            case R.id.ivFacebook:

                try {
                    // setPackage limits the intent to one app. If that app is absent,
                    // startActivity throws ActivityNotFoundException, which is caught to show the
                    // toast.
                    shareIntent.setPackage("com.facebook.katana");
                    startActivity(shareIntent);


                } catch (Exception e) {
                    Toast.makeText(this, "Facebook doesn't installed", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.ivInsta:
                try {
                    shareIntent.setPackage("com.instagram.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Instagram doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivTwitter:
                try {
                    shareIntent.setPackage("com.twitter.android");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "Twitter doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.ivWhatsapp:
                try {
                    shareIntent.setPackage("com.whatsapp");
                    startActivity(shareIntent);
                } catch (Exception e) {
                    Toast.makeText(this, "WhatsApp doesn't installed", Toast.LENGTH_LONG).show();
                }
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        // Either the sentinel "bitmap" or a file path.
        imagePath = getIntent().getStringExtra("path");

        adContainer = findViewById(R.id.ll_ad_container);
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AdConfig.admobBannerAdId);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        // Clears the container so only the new banner remains.
        if (adContainer != null) {
            adContainer.removeAllViews();
        }
        adContainer.addView(adView);

        loadPhotosTask = new Runnable() {
            @Override
            public void run() {
                // Reposts itself every 1000 ms for as long as SaveService is running.
                if (isServiceRunning(SaveService.class)) {
                    uiHandler.postDelayed(this, 1000);
                    return;
                }

                photoPaths = FileUtils.listFiles(AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_photo));

                // After reversing, the last listed file comes first. An empty folder makes get(0)
                // throw IndexOutOfBoundsException.
                Collections.reverse(photoPaths);
                imagePath = photoPaths.get(0);
                ImageLoader.with(context).load(imagePath).into(previewImage);
                // Cancels any pending repost of this task.
                uiHandler.removeCallbacks(loadPhotosTask);
                progressBar.setVisibility(View.GONE);
                AppUtils.showToast(context, "Image saved in gallery successfully");
            }
        };


        // Polls like loadPhotosTask but does not reload the preview or touch the progress bar; it
        // only updates imagePath and shows the toast.
        refreshPhotosTask = new Runnable() {
            @Override
            public void run() {
                if (isServiceRunning(SaveService.class)) {
                    uiHandler.postDelayed(this, 1000);
                    return;
                }

                photoPaths = FileUtils.listFiles(AppUtils.createAppDirectory(context) + File.separator + getString(R.string.glitch_photo));

                Collections.reverse(photoPaths);
                imagePath = photoPaths.get(0);
                AppUtils.showToast(context, "Image saved in gallery successfully");
            }
        };

        bindViews();
        bindClickListeners();

        // "bitmap" is the sentinel sent by both photo camera screens. Any other value is taken as a
        // file path, and a missing extra makes equals throw.
        if (imagePath.equals("bitmap")) {
            bottomContainer.setVisibility(View.GONE);
            // For these six selectedIndex values, a progress bar shows and the preview is reloaded
            // from the saved file once saving ends. For any other value the held bitmap stays on
            // screen.
            if (GlitchEffectPack.selectedIndex == 4 || GlitchEffectPack.selectedIndex == 7 || GlitchEffectPack.selectedIndex == 14 || GlitchEffectPack.selectedIndex == 23 || GlitchEffectPack.selectedIndex == 19 || GlitchEffectPack.selectedIndex == 29) {
                ImageLoader.with(context).load(BitmapHolder.bitmap).into(previewImage);

                progressBar.setVisibility(View.VISIBLE);
                uiHandler.postDelayed(loadPhotosTask, 1000);
            } else {
                refreshHandler.postDelayed(refreshPhotosTask, 1000);

                ImageLoader.with(context).load(BitmapHolder.bitmap).into(previewImage);
            }
        } else {
            // Paths other than the sentinel are loaded directly, and the bottom bar stays visible.
            ImageLoader.with(context).load(imagePath).into(previewImage);

        }
    }

}
