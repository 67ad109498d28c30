/*
 * Shows a two-page screen of photo and video fragments in a ViewPager, with two image tabs above
 * it and a Facebook banner ad below. onCreate binds the views, attaches and loads the banner,
 * sizes the tabs, wires the clicks and then installs the pager adapter. Tab taps and page swipes
 * both go through updateTabIcons, so the highlighted icon follows the current page. The banner is
 * created in onCreate and destroyed in onDestroy.
 */
package priveNia.videomaker.glitchfx.videoeffects.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import fragment.PhotoFragment;
import fragment.VideoFragment;

import java.util.ArrayList;
import java.util.List;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import priveNia.videomaker.glitchfx.videoeffects.AdConfig;
import priveNia.videomaker.glitchfx.videoeffects.R;

public class MyCreationActivity extends FragmentActivity {
    private ImageView backButton;
    private ViewPager viewPager;
    private ImageView photoTab;
    private ImageView videoTab;
    /**
     * Created in onCreate and destroyed in onDestroy, which relies on onCreate having set it.
     */
    AdView adView;

    /**
     * Page 0 is photos and page 1 is videos, matching the order in which setupViewPager adds the
     * fragments; each tap moves the pager and updates the icons together.
     */
    private void setClickListeners() {
        this.photoTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyCreationActivity.this.viewPager.setCurrentItem(0);
                MyCreationActivity.this.updateTabIcons(0);
            }
        });
        this.videoTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyCreationActivity.this.viewPager.setCurrentItem(1);
                MyCreationActivity.this.updateTabIcons(1);
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyCreationActivity.this.onBackPressed();
            }
        });
    }

    /**
     * The order of the addFragment calls fixes the page indices that the tab listeners and
     * updateTabIcons use: PhotoFragment at 0, VideoFragment at 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        CreationPagerAdapter adapter = new CreationPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new PhotoFragment(), getString(R.string.glitch_photo));
        adapter.addFragment(new VideoFragment(), getString(R.string.glitch_video));
        viewPager.setAdapter(adapter);
    }

    private void bindViews() {
        TextView tvHeading = findViewById(R.id.tv_heading);
        // The heading font is read from the app's assets folder.
        tvHeading.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Light.otf"));
        this.backButton = findViewById(R.id.imgBack);
        this.photoTab = findViewById(R.id.iv_photo);
        this.videoTab = findViewById(R.id.iv_video);
        this.viewPager = findViewById(R.id.viewpager);
    }

    /**
     * Sizes scale from a 1080x1920 reference, with each tab 520/1080 of the screen width and
     * 105/1920 of its height; a 720x1280 screen gives 346x70 px after integer division. Both tabs
     * share the one params object.
     */
    private void setTabSizes() {
        LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams((getResources().getDisplayMetrics().widthPixels * 520) / 1080, (getResources().getDisplayMetrics().heightPixels * 105) / 1920);
        this.photoTab.setLayoutParams(tabParams);
        this.videoTab.setLayoutParams(tabParams);
    }

    /**
     * Any index other than 0 shows the video icons as selected.
     */
    public void updateTabIcons(int index) {
        if (index == 0) {
            this.photoTab.setImageResource(R.drawable.photo_select);
            this.videoTab.setImageResource(R.drawable.video_unselect);
            return;
        }
        this.photoTab.setImageResource(R.drawable.photo_unselect);
        this.videoTab.setImageResource(R.drawable.video_select);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        // bindViews must run before setTabSizes, setClickListeners and setupViewPager, because
        // they use the fields it assigns.
        bindViews();
        // The banner uses AdConfig.bannerAdId with a 50 dp high size.
        adView = new AdView(this, AdConfig.bannerAdId, AdSize.BANNER_HEIGHT_50);

// Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

// Add the ad view to your activity layout
        adContainer.addView(adView);

// Request an ad
        adView.loadAd();
        setTabSizes();
        setClickListeners();
        setupViewPager(this.viewPager);
        // onPageSelected passes the page position straight to updateTabIcons, so the icons follow
        // the pager as well as tab taps; the other two are left empty.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageSelected(int position) {
                MyCreationActivity.this.updateTabIcons(position);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown runs.
        adView.destroy();
        super.onDestroy();
    }

    protected void onResume() {
        super.onResume();

    }

    /**
     * fragments and titles grow in step; getCount returns the fragment count and getItem indexes
     * the list, so getItem needs a position below that count.
     */
    class CreationPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList();
        private final List<String> titles = new ArrayList();

        public CreationPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        public int getCount() {
            return this.fragments.size();
        }

        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }
    }
}
