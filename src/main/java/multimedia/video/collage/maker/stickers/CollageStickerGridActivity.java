/*
 * Shows a grid of sticker images for the user to pick, taken from one of three asset subfolders
 * under stickers plus any files in the app's private Stickers directory. onCreate fills the shared
 * list with the first asset folder and the files folder, sets up the image loader and binds the
 * adapter. The three category buttons rebuild that same list, loader and adapter for their own
 * folder. Tapping a cell decodes that sticker into the static bmp, returns RESULT_OK and closes.
 * Facebook and AdMob interstitials are loaded at start, reloaded after each close and shown on
 * some category taps.
 */
package multimedia.video.collage.maker.stickers;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import multimedia.video.collage.maker.utils.Utils;

import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.ad.Zeflure_Const;

/**
 * The activity is its own listener for the category and apply buttons and for grid taps, so
 * onClick tells the buttons apart by comparing view references.
 */
public class CollageStickerGridActivity extends Activity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ImageLoader imageLoader;
    /**
     * Both option sets are rebuilt by initImageLoader on every list refresh; optsFull leaves
     * images unscaled, while optsThumb scales exactly to the view and is also the loader's
     * default.
     */
    private DisplayImageOptions optsFull;
    private DisplayImageOptions optsThumb;

    /**
     * Subfolder names of the stickers asset directory, in the order AssetManager lists them;
     * indexes 0, 1 and 2 back the animal, baby and birthday tabs.
     */
    private String[] folders;

    private ImageView back, apply, baby, animal, birthday;
    private TextView textViewTitle, mAnimaltxt, mBirthdattxt, mBabytxt;

    /**
     * Backing data for the grid: asset items first, then stored files. Each tab change replaces it
     * wholesale, and grid positions index straight into it.
     */
    ArrayList<HsItem> list = new ArrayList<HsItem>();
    ArrayList<HsItem> list2 = new ArrayList<HsItem>();
    ArrayList<HsItem> list3 = new ArrayList<HsItem>();

    /**
     * Asset paths of the current category; onItemClick indexes it by grid position, which lines up
     * with list only for the asset entries at the front.
     */
    String[] names;
    int pos = 0;
    int width;

    ImageAdapter adapter;
    GridView gridView;

    String folderName;

    Typeface typefaceTitle;
    DisplayMetrics displayMetrics;
    int screenWidth, screenHeight;

    /**
     * Receives the decoded sticker chosen in onItemClick; the selection travels here because
     * setResult is called without a data Intent.
     */
    public static Bitmap bmp;


    private InterstitialAd interstitialAd;
    private int fbadd_id;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private int googleadd_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android throws when content is
        // already set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lay_sticker_grid);

        // Create the interstitial.
        interstitialAd = new InterstitialAd(this, Zeflure_Const.FB_INTRESTITIAL_AD_PUB_ID1);

        // Set the listener to use the callbacks below.
        if (Zeflure_Const.is_Ads_Active) {
            // The Facebook interstitial is loaded and given a listener only when ads are enabled;
            // otherwise it is never loaded, and the isAdLoaded check in onClick fails.
            interstitialAd.loadAd();
            try {
                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onAdLoaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError error) {
                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    // After a dismissal the ad is loaded again, so a later animal tap can show a
                    // fresh one.
                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                        if (fbadd_id == 0) {

                        } else if (fbadd_id == 1) {

                        } else if (fbadd_id == 2) {

                        } else if (fbadd_id == 3) {

                        }
                        // Interstitial dismissed callback
                        interstitialAd.loadAd();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                        // Ad clicked callback
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                        // Ad impression logged callback
                    }
                });
            } catch (Exception e) {
            }
        }
        // The AdMob object is created unconditionally, so the null checks in onClick pass, but it
        // gets an ad unit and a first load only when ads are active.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Zeflure_Const.is_Ads_Active) {
            try {
                mInterstitialAd.setAdUnitId(Zeflure_Const.ADMOB_INTRESTITIAL_AD_PUB_ID1);
                mInterstitialAd.setAdListener(new AdListener() {
                    @SuppressLint("NewApi")
                    @Override
                    public void onAdClosed() {
                        if (googleadd_id == 0) {

                        } else if (googleadd_id == 1) {

                        } else if (googleadd_id == 2) {

                        } else if (googleadd_id == 3) {

                        }
                        // Each close requests the next ad, keeping one ready for later category
                        // taps.
                        requestInterstitial();
                        /**
                         * Called when the interstitial ad is closed.
                         */
                    }

                    @Override
                    public void onAdLoaded() {
                        /**
                         * Called when an ad is loaded.
                         */
                    }
                });
                requestInterstitial();

            } catch (Exception x) {
            }
        }


        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        typefaceTitle = Typeface.createFromAsset(getApplicationContext()
                .getAssets(), Utils.appFontTitle);

        Intent intent = getIntent();
        try {
            // The category subfolders are listed once here; the tabs later pick them by index 0 to
            // 2.
            folders = getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        // folderName comes from the launching Intent and names the subfolder of the private
        // Stickers directory whose files the animal and baby tabs append after the asset stickers.
        folderName = intent.getStringExtra("folderName");
        mAnimaltxt = (TextView) findViewById(R.id.txtanimal);
        mBabytxt = (TextView) findViewById(R.id.txtbaby);
        mBirthdattxt = (TextView) findViewById(R.id.txtbirth);
        back = (ImageView) findViewById(R.id.btnBack);
        animal = (ImageView) findViewById(R.id.btn_animal);
        baby = (ImageView) findViewById(R.id.btn_baby);
        birthday = (ImageView) findViewById(R.id.btn_birth);


        apply = (ImageView) findViewById(R.id.btnApply);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        textViewTitle.setTypeface(typefaceTitle);

        apply.setOnClickListener(this);
        animal.setOnClickListener(this);
        baby.setOnClickListener(this);
        birthday.setOnClickListener(this);
        animal.setImageResource(R.drawable.animal_presed);
        // The back icon goes through onBackPressed, which finishes without setting a result.
        back.setOnClickListener(new BackClickListener() {
        });

        list.clear();
        // The grid starts on the first category, matching the pressed animal icon set just above.
        names = getNames("stickers/" + folders[0]);

        for (String path : names) {
            list.add(new HsItem("assets://" + path, true));
        }

        File f = new File(getFilesDir() + "/Stickers/" + folderName);
        // Creating the directory first means listFiles finds an existing directory and returns an
        // array, which is empty on a first run.
        if (!f.exists())
            f.mkdirs();

        File[] sdFiles = f.listFiles();

        for (File temp : sdFiles) {
            list.add(new HsItem("file://" + temp.getAbsolutePath(), true));
        }

        // The loader is initialised before the adapter exists, since getView calls displayImage on
        // it.
        initImageLoader();

        imageLoader = ImageLoader.getInstance();

        gridView = (GridView) findViewById(R.id.gridView1);

        adapter = new ImageAdapter(this);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(this);
    }

    /**
     * Builds a new AdRequest on each call and starts loading it into the AdMob interstitial; it is
     * called at start and after every close.
     */
    private void requestInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }

    }

    /**
     * Binds the activity's list to the grid with the holder pattern; because it reads list
     * directly, changing the list contents and notifying is enough to refresh it.
     */
    private class ImageAdapter extends BaseAdapter {

        public class ViewHolder {

            ImageView iv;
            LinearLayout ll_border;
        }

        private LayoutInflater Inflater = null;
        public Activity activity;
        int width;

        public ImageAdapter(Activity act) {
            activity = act;
            Inflater = LayoutInflater.from(activity);
            Inflater = act.getLayoutInflater();
            // Four square cells fit across the screen; for example, a 1080 px wide screen gives
            // 270 px cells.
            width = act.getResources().getDisplayMetrics().widthPixels / 4;

        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public int getCount() {
            return list.size();

        }

        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View vi = convertView;
            // Only new cells are inflated and sized; recycled views carry their holder in the tag,
            // which avoids repeated findViewById calls.
            if (convertView == null) {
                holder = new ViewHolder();
                vi = Inflater.inflate(R.layout.sub_sticker_img_raw, null);
                // The cell is inflated with a null parent and so has no params of its own; the
                // GridView-specific params fix it to a width by width square.
                vi.setLayoutParams(new AbsListView.LayoutParams(width, width));

                holder.ll_border = (LinearLayout) vi
                        .findViewById(R.id.ll_border);
                holder.iv = (ImageView) vi.findViewById(R.id.ivpip_tiny);
                holder.iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                vi.setTag(holder);

            } else
                holder = (ViewHolder) vi.getTag();

            HsItem item = list.get(position);


            // Every HsItem built in this class passes true, so optsFull is used; optsThumb applies
            // only to items marked unavailable.
            if (item.isAvailable) {
                imageLoader.displayImage(item.path, holder.iv, optsFull);
            } else {
                imageLoader.displayImage(item.path, holder.iv, optsThumb);
            }

            return vi;
        }
    }

    /**
     * Lists one asset directory and prefixes each entry with that directory, so that
     * AssetManager.open can take it directly. For example, dir stickers/a with entry s1.png gives
     * stickers/a/s1.png.
     */
    private String[] getNames(String dir) {
        String[] str = null;
        try {
            str = getAssets().list(dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < str.length; i++) {
            str[i] = dir + "/" + str[i];
        }

        return str;
    }

    /**
     * Builds both option sets and initialises the global ImageLoader. This also runs on every tab
     * change, and Universal Image Loader ignores init on an instance that is already initialised.
     */
    private void initImageLoader() {

        // ARGB_4444 uses half the memory per pixel of ARGB_8888, at the cost of colour depth;
        // showImageOnLoading(0) sets no placeholder.
        optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.NONE).showImageOnLoading(0)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();
        optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_4444).build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                this).defaultDisplayImageOptions(optsThumb)
                .memoryCache(new WeakMemoryCache()).build();
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long arg3) {
        HsItem item = list.get(position);

        pos = position;
        adapter.notifyDataSetChanged();

        if (item.isAvailable) {
            try {
                bmp = BitmapFactory.decodeStream(getAssets().open(
                        names[position]));
            } catch (Exception e) {
                bmp = BitmapFactory.decodeFile(item.path.replace("file://", ""));
            }

            setResult(Activity.RESULT_OK);
            finish();
            // Called after finish so that dialog_close replaces the default exit transition.
            overridePendingTransition(0, R.anim.dialog_close);

        }
    }

    @Override
    public void onBackPressed() {
        // Finishing without setResult gives the caller RESULT_CANCELED and leaves bmp as it was.
        finish();
    }

    /**
     * Each category button recolours the three labels, animates and highlights its own icon, then
     * rebuilds list and binds a new adapter. For ads, animal tries Facebook, then AdMob, then
     * StartApp; birthday tries AdMob, then StartApp; baby shows none.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        if (v == animal) {

            if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                StartAppAd.showAd(this);
            }

            mBabytxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            mAnimaltxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.appcolor));
            mBirthdattxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            Animation aim;
            aim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_anim);
            animal.startAnimation(aim);
            animal.setImageResource(R.drawable.animal_presed);
            baby.setImageResource(R.drawable.baby_normal);
            birthday.setImageResource(R.drawable.birthday_normal);
            // Clearing first matters because the loops below append; without it the previous
            // category would stay in the grid.
            list.clear();
            names = getNames("stickers/" + folders[0]);

            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File f = new File(getFilesDir() + "/Stickers/" + folderName);
            if (!f.exists())
                f.mkdirs();

            File[] sdFiles = f.listFiles();

            for (File temp : sdFiles) {
                list.add(new HsItem("file://" + temp.getAbsolutePath(), true));
            }

            initImageLoader();

            imageLoader = ImageLoader.getInstance();

            gridView = (GridView) findViewById(R.id.gridView1);

            // Binding a new adapter makes the grid redraw from the refreshed list.
            adapter = new ImageAdapter(this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (v == baby) {

            mBabytxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.appcolor));
            mAnimaltxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            mBirthdattxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            Animation aim;
            aim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_anim);
            baby.startAnimation(aim);
            animal.setImageResource(R.drawable.animal_normal);
            baby.setImageResource(R.drawable.baby_presed);
            birthday.setImageResource(R.drawable.birthday_normal);
            list.clear();
            // folders[1] is the baby category, while the files part still comes from folderName.
            names = getNames("stickers/" + folders[1]);

            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            File f = new File(getFilesDir() + "/Stickers/" + folderName);
            if (!f.exists())
                f.mkdirs();

            File[] sdFiles = f.listFiles();

            for (File temp : sdFiles) {
                list.add(new HsItem("file://" + temp.getAbsolutePath(), true));
            }

            initImageLoader();

            imageLoader = ImageLoader.getInstance();

            gridView = (GridView) findViewById(R.id.gridView1);

            adapter = new ImageAdapter(this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (v == birthday) {

            if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                StartAppAd.showAd(this);
            }

            mBabytxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            mAnimaltxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.txtcolor2));
            mBirthdattxt.setTextColor(CollageStickerGridActivity.this.getResources().getColor(R.color.appcolor));
            Animation aim;
            aim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.grow_anim);
            birthday.startAnimation(aim);
            animal.setImageResource(R.drawable.animal_normal);
            baby.setImageResource(R.drawable.baby_normal);
            birthday.setImageResource(R.drawable.birthday_presed);
            list.clear();
            names = getNames("stickers/" + folders[2]);

            for (String path : names) {
                list.add(new HsItem("assets://" + path, true));
            }

            // Unlike the other tabs, files here come from a Stickers subfolder named after the
            // birthday asset folder rather than from folderName.
            File f = new File(getFilesDir() + "/Stickers/" + folders[2]);
            if (!f.exists())
                f.mkdirs();

            File[] sdFiles = f.listFiles();

            for (File temp : sdFiles) {
                list.add(new HsItem("file://" + temp.getAbsolutePath(), true));
            }

            initImageLoader();

            imageLoader = ImageLoader.getInstance();

            gridView = (GridView) findViewById(R.id.gridView1);

            adapter = new ImageAdapter(this);
            gridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();

        } else if (v == apply) {

            // Returns RESULT_OK without decoding anything, so bmp keeps whatever an earlier cell
            // tap stored, or null if there was none.
            setResult(Activity.RESULT_OK);
            finish();

        }
    }

}
