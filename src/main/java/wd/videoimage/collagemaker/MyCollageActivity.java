/*
 * Serves as the home screen. It prepares two interstitial ads, and when storage access is already
 * allowed it loads the ffmpeg binary, an image loader, a two-tab pager of videos and images, and
 * the add and more-menu buttons. An action that may wait for an ad first records an action code in
 * fbadd_id or googleadd_id, and the ad's close callback reads that code to finish the action, then
 * reloads the ad. When no ad is loaded, the action runs at once and a StartApp ad is shown
 * instead. A granted permission request starts the activity again so setup can run, and back
 * either opens an ad screen or sends the user home and ends the process.
 */
package wd.videoimage.collagemaker;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.iwgang.scaletablayout.ScaleTabLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.videolib.libffmpeg.exceptions.FFmpegNotSupportedException;

import multimedia.video.collage.maker.fragment.TabPagerAdapter;
import multimedia.video.collage.maker.utils.Universal;
import multimedia.video.collage.maker.utils.Utils;

import wd.videoimage.collagemaker.ad.AdActivityFirst;
import wd.videoimage.collagemaker.ad.Zeflure_Const;

/**
 * Implements OnClickListener itself so the popup's rate and share rows share one handler, which
 * tells them apart by view id.
 */
@SuppressLint({"WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak"})
public class MyCollageActivity extends FragmentActivity implements OnClickListener {

    // Request code matched in onRequestPermissionsResult; any value works as long as both places
    // agree.
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 201;

    Button btnBack;

    TabPagerAdapter adapter;
    ScaleTabLayout tabs;
    ViewPager viewPager;
    // Tab titles, whose count must agree with the page count 2 passed to TabPagerAdapter.
    CharSequence Titles[] = {"VIDEOS", "IMAGES"};
    ImageView img_more;
    // Stays null until initImageLoader runs, which happens only when permission was held at
    // onCreate; onDestroy checks for that.
    ImageLoader imgLoader;
    CardView btn_add;
    TextView toolbar_title;
    // Rebuilt on each more-menu tap, so the rate and share handlers dismiss whichever popup was
    // shown last.
    PopupWindow pwindow;

    Typeface typefaceTitle;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    // action to run once the corresponding interstitial is closed
    private int fbadd_id;
    // Codes read by the close callbacks: 0 opens frame selection for either ad, 1 closes the popup
    // and opens the store page for the Google ad only, and any other value does nothing.
    private int googleadd_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lay_mycollage);

        RelativeLayout relativeLayout = (RelativeLayout)findViewById(R.id.banerads);
        relativeLayout.setVisibility(View.GONE);

        // Created even when ads are off, so the null check in AddClickListener passes; without
        // loadAd, isAdLoaded stays false and the fallback path runs.
        interstitialAd = new InterstitialAd(MyCollageActivity.this, Zeflure_Const.FB_INTRESTITIAL_AD_PUB_ID1);
        if (Zeflure_Const.is_Ads_Active) {
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        if (fbadd_id == 0) {
                            Intent i = new Intent(MyCollageActivity.this, CollageFrameSelectionActivity.class);
                            startActivity(i);
                        } else if (fbadd_id == 1) {

                        } else if (fbadd_id == 2) {

                        } else if (fbadd_id == 3) {

                        }
                        // Loads the next ad so a later add tap can show one again.
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                    }

                    @Override
                    public void onAdLoaded(Ad ad) {

                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
            } catch (Exception e) {

            }
        }

        // Also always created; with ads off it never gets an ad unit or a request, so isLoaded
        // stays false and callers take their fallback.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(MyCollageActivity.this);
        if (Zeflure_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Zeflure_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @SuppressLint("NewApi")
                    @Override
                    public void onAdClosed() {
                        if (googleadd_id == 0) {
                            Intent i = new Intent(MyCollageActivity.this, CollageFrameSelectionActivity.class);
                            startActivity(i);
                        } else if (googleadd_id == 1) {
                            // The rate code is set only from the popup, so pwindow already exists
                            // by the time this runs.
                            pwindow.dismiss();
                            String appPackageName = getPackageName();
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                            startActivity(goToMarket);
                        } else if (googleadd_id == 2) {

                        } else if (googleadd_id == 3) {

                        }
                        // Requests a fresh ad after each close, whatever the action code was.
                        requestInterstitial();
                    }
                });
                requestInterstitial();
            } catch (Exception e) {

            }
        }

        // When permission is missing, setup is skipped and this instance shows only the bare
        // layout; onRequestPermissionsResult starts a fresh instance after a grant.
        if (checkWritePermission()) {
            try {
                // A device the video library does not support still gets the tabs and the add
                // button: that failure is caught on its own.
                try {
                    loadLib();
                } catch (FFmpegNotSupportedException e) {
                    e.printStackTrace();
                }
                typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), Utils.appFontTitle);
                initImageLoader();
                img_more = (ImageView) findViewById(R.id.img_more);
                img_more.setOnClickListener(OnClickMore);

                tabs = (ScaleTabLayout) findViewById(R.id.sliding_tabs);
                toolbar_title = (TextView) findViewById(R.id.toolbar_title);
                toolbar_title.setTypeface(typefaceTitle);
                viewPager = (ViewPager) findViewById(R.id.pager);
                // Passes the image loader configured just above, so initImageLoader must run
                // before this line.
                adapter = new TabPagerAdapter(getSupportFragmentManager(), Titles, 2, this, imgLoader);
                viewPager.setAdapter(adapter);
                // The pager is also published through the static Universal.viewPager.
                Universal.viewPager = viewPager;
                tabs.setViewPager(viewPager);

                btn_add = (CardView) findViewById(R.id.btn_add);
                btn_add.setOnClickListener(new AddClickListener());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Builds a request marked with a test device and loads it into the Google interstitial; it is
    // called once at setup and again after each close.
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    class AddClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            fbadd_id = 0;
            // Preference order is the Facebook ad, then the Google ad, then opening frame
            // selection directly with a StartApp ad. googleadd_id is set only on the branch that
            // shows the Google ad, just before show, so its close callback sees 0 even after an
            // earlier rate tap left 1.
            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    googleadd_id = 0;
                    mInterstitialAd.show();
                } else {
                    Intent i = new Intent(MyCollageActivity.this, CollageFrameSelectionActivity.class);
                    startActivity(i);

                    StartAppAd.showAd(MyCollageActivity.this);
                }
            }
        }
    }

    OnClickListener OnClickMore = new MoreMenuClickListener();

    class MoreMenuClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // A new popup is built from pop_window on each tap and anchored 20 pixels below the
            // tapped view; it is focusable and touchable outside its bounds.
            pwindow = new PopupWindow(MyCollageActivity.this);
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            LayoutInflater inflater = getLayoutInflater();
            View layout = inflater.inflate(R.layout.pop_window, null);
            pwindow.setContentView(layout);
            LinearLayout llSetting = (LinearLayout) layout.findViewById(R.id.llSetting);
            LinearLayout llRate = (LinearLayout) layout.findViewById(R.id.llRate);
            // Both rows route to this activity's onClick, which switches on their ids.
            llSetting.setOnClickListener(MyCollageActivity.this);
            llRate.setOnClickListener(MyCollageActivity.this);
            pwindow.setFocusable(true);
            pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            pwindow.setOutsideTouchable(true);
            pwindow.showAsDropDown(view, 0, 20);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llRate:

                // Code 1 makes the Google close callback dismiss the popup and open the store
                // page; without a loaded ad the same steps run here at once, followed by a
                // StartApp ad.
                googleadd_id = 1;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    pwindow.dismiss();
                    String appPackageName = getPackageName();
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                    startActivity(goToMarket);

                    StartAppAd.showAd(this);
                }
                break;
            // The row with id llSetting shares an invitation text carrying the store link through
            // a chooser, then closes the popup.
            case R.id.llSetting:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share using"));
                pwindow.dismiss();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Only an exact, case-sensitive match on YES opens the ad activity, after which default
        // back handling finishes this one.
        if (Zeflure_Const.AD_SCREEN_VISIBLE.equals("YES")) {
            startActivity(new Intent(MyCollageActivity.this, AdActivityFirst.class));
            super.onBackPressed();
        } else {
            // Otherwise the home screen is brought up, this activity finishes, and System.exit(0)
            // ends the whole process.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            System.exit(0);
        }
    }

    // Sets up the singleton loader with weak references for the memory cache, caching in memory
    // and on disc, RGB_565 decoding at 2 bytes per pixel instead of 4 for ARGB_8888, and a 400 ms
    // fade-in.
    private void initImageLoader() {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCache(new WeakMemoryCache())
                .defaultDisplayImageOptions(
                        new DisplayImageOptions.Builder().cacheInMemory()
                                .cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
                                .displayer(new FadeInBitmapDisplayer(400)).build()).build();
        // Keeps the singleton in a field so onDestroy can clear its caches.
        imgLoader = ImageLoader.getInstance();
        imgLoader.init(config);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imgLoader is null when permission was missing at creation, so the caches are cleared
        // only if setup ran; the process is then ended.
        if (imgLoader != null) {
            imgLoader.clearDiskCache();
            imgLoader.clearMemoryCache();
        }
        System.exit(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    // Opens the video viewer for a path, flagged as coming from the list; the "" + concatenation
    // turns a null path into the text null rather than a null extra.
    public void callIntent(String videopath) {
        Intent i = new Intent(MyCollageActivity.this, VideoViewActivity.class);
        i.putExtra("videopath", "" + videopath);
        i.putExtra("fromList", true);
        startActivity(i);
    }

    // Returns true below API 23, where storage permissions are granted at install. On 23 and later
    // it returns true unless both write and read are denied; in that case it asks for both and
    // returns false, so onCreate skips setup.
    boolean checkWritePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ContextCompat.checkSelfPermission(MyCollageActivity.this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(MyCollageActivity.this,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions(MyCollageActivity.this,
                        new String[]{
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                android.Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                // Indexes 0 and 1 follow the write-then-read order of the request; both must be
                // granted before a new instance is started to run setup.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    Intent i = new Intent(MyCollageActivity.this, MyCollageActivity.class);
                    startActivity(i);

                } else {
                    Toast.makeText(this, "Permission not granted...", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

    // Asks the ffmpeg singleton to load its binary, with callbacks in FFmpegLoadHandler; an
    // unsupported device throws, and onCreate catches that separately.
    private void loadLib() throws FFmpegNotSupportedException {

        FFmpeg.getInstance(this).loadBinary(new FFmpegLoadHandler());

    }

    // Only the callbacks that take a message do anything, logging the success or failure text at
    // error level under the tag ffmpeg.
    class FFmpegLoadHandler implements FFmpegLoadBinaryResponseHandler {

        @Override
        public void onFailure() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess() {
        }

        @Override
        public void onSuccess(String message) {
            Log.e("ffmpeg", message);
        }

        @Override
        public void onFailure(String message) {
            Log.e("ffmpeg", message);
        }

    }

}
