/*
 * Shows the editor's frame bitmap under a mask overlay whose alpha follows a seek bar. On creation
 * it lists the "bokeh" asset folder, and a background task posts one runnable per file to the UI
 * thread to build a horizontal strip of bordered thumbnails. Tapping a thumbnail decodes that
 * asset at screen size into the mask view and reveals the drawer. The shared fields folderName,
 * names and hMinus tie the tasks and listeners together: a thumbnail's tag is its index into
 * names. Apply snapshots the content layout into Utils.tempbitmap and finishes with RESULT_OK.
 */
package com.velnovo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;

import java.io.IOException;

import wd.videoimage.collagemaker.R;

@SuppressWarnings("deprecation")
public class BokehActivity extends Activity implements OnSeekBarChangeListener
{
	HorizontalScrollView horizontalScroll;
	LinearLayout thumbLayout;
	String folderName;
	/**
	 * Side in pixels of each square thumbnail cell: the width of the border drawable, less 15 when
	 * Utils.height is under 1000. The background tasks set it before any row is posted.
	 */
	int hMinus;
	/**
	 * Asset file names of the current folder; every click listener turns a view's tag back into an
	 * index here to find the file again.
	 */
	String[] names;
	Bitmap mask;
	ImageView ivMask, ivImage;

	SlidingDrawer drawer;
	int screenWidth, screenHeight;
	RelativeLayout rl_content;
	int bmWidth, bmHeight; 
	OnClickListener onMaskClick = new MaskClickListener();
	OnClickListener onThumbClick = new ThumbClickListener();

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_bokeh);

		ivMask = (ImageView) findViewById(R.id.iv_mask);

		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.incrementProgressBy(5);
		seekBar.setOnSeekBarChangeListener(this);
		// Set after the listener is attached, so onProgressChanged fires and gives the mask alpha
		// 200 on the 0 to 255 scale from the start.
		seekBar.setProgress(200);

		drawer  = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);
		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap()); 
		
		// Only the size of Utils.tempbitmap is read here; the image view shows the frame bitmap
		// from the editor.
		bmWidth = Utils.tempbitmap.getWidth();
	    bmHeight = Utils.tempbitmap.getHeight();
		
		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		thumbLayout = (LinearLayout) findViewById(R.id.llh);
		thumbLayout.setPadding(10, 10, 10, 10);
		folderName = "bokeh";
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		new addThumbsToHs().execute();
		Button btn_apply = (Button) findViewById(R.id.btn_apply);

		btn_apply.setOnClickListener(new ApplyClickListener());
	}

	/**
	 * If listing fails, the trace is printed and null is returned; callers loop over the result
	 * directly.
	 */
	private String[] getNames(String path)
	{
		String[] temp = null;
		try {
			temp = getAssets().list(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return temp;
	}

	class addThumbsToHs extends AsyncTask<Void, Void, Void>
	{
		Bitmap bmp = null;
		int tag;
		int margin;

		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null)
				Looper.prepare();

			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only decode allocates no pixels and only fills outWidth and outHeight. For
			// example, a border 120 px wide gives hMinus 120, or 105 on a display with
			// Utils.height below 1000.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(), R.drawable.hs_image_border, options);
			hMinus = options.outWidth;
			if(Utils.height < 1000) 
				hMinus = hMinus - 15;

			for(final String str: names) {
				runOnUiThread(new Runnable() {  
					@Override 
					public void run() { 
						try {
							// bmp is a field shared by all runnables. Each one decodes and uses it
							// right away on the UI thread, and if the open fails the previous
							// thumbnail's bitmap is shown again.
							bmp = BitmapFactory.decodeStream(getAssets().open(folderName + "/" +str));
						} catch (IOException e) {
							e.printStackTrace();
						}
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LayoutParams layoutParams = new LayoutParams(hMinus, hMinus);

						layoutParams.setMargins(5, 5, 5, 5);
						layout.setPadding(1, 1, 1, 1);
						layout.setGravity(Gravity.CENTER);
						layout.setLayoutParams(layoutParams);

						layout.setBackgroundResource(R.drawable.hs_image_border);
						ImageView image = new ImageView(getApplicationContext());
						image.setLayoutParams(new LayoutParams(hMinus, hMinus));
						image.setScaleType(ScaleType.CENTER_INSIDE);
						image.setImageBitmap(bmp);
						// Runnables run in the order they were posted and each one increments tag
						// once, so a thumbnail's tag equals the index of its file in names.
						image.setTag(tag);
						tag++;
						image.setOnClickListener(onMaskClick);
						layout.addView(image);
						thumbLayout.addView(layout);
					} 
				});
			}
			return null;
		}
	}

	/**
	 * Rebuilds the strip from a subfolder of bokeh. The sample size is computed from the first
	 * file's bounds, then every file is decoded with it, scaled to a square and posted to the UI
	 * thread as a row.
	 */
	private class addMasksToHs extends AsyncTask<Void, Void, Void>
	{
		Bitmap bmp;
		int sampleSize;
		int tag;
		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null)
				Looper.prepare();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			try {
				BitmapFactory.decodeStream(getAssets().open("bokeh/" + folderName + "/" + names[0]), null, options);
				sampleSize = BitmapCompression.calculateInSampleSize(options, hMinus, hMinus);
				options.inSampleSize = sampleSize;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// A fresh Options drops inJustDecodeBounds so that the loop decodes real pixels. If
			// the first open failed, sampleSize stays 0, which BitmapFactory treats as 1.
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			for(final String str: names) {
				try {

					bmp = BitmapFactory.decodeStream(getAssets().open("bokeh/" + folderName + "/" + str),new Rect(),options);
					// Forced to exactly hMinus by hMinus with no filtering, whatever the source's
					// aspect ratio.
					bmp = Bitmap.createScaledBitmap(bmp, hMinus, hMinus, false);
				} catch (IOException e) {
					e.printStackTrace();
				}
				class MaskRowRunnable implements Runnable {
					// taken when the runnable is posted, before the loop decodes the next one into bmp
					final Bitmap bmp = addMasksToHs.this.bmp;
					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LayoutParams layoutParams = new LayoutParams(hMinus, hMinus);
						layoutParams.setMargins(5, 5, 5, 5);
						layout.setLayoutParams(layoutParams);
						layout.setBackgroundResource(R.drawable.hs_image_border);
						layout.setPadding(1, 1, 1, 1);
						layout.setGravity(Gravity.CENTER);
						ImageView image = new ImageView(getApplicationContext());
						image.setLayoutParams(new LayoutParams(hMinus, hMinus));
						image.setImageBitmap(bmp);
						// tag is read and incremented only on the UI thread, so rows get 0, 1, 2
						// and so on in posting order.
						image.setTag(tag);
						tag++;
						image.setOnClickListener(onMaskClick);
						layout.addView(image);
						thumbLayout.addView(layout);
					} 
				}

				runOnUiThread(new MaskRowRunnable());
			}

			return null;
		}
	}

	class MaskClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// setTag stored an Integer; it is turned back to int through its string form.
			int tag = Integer.parseInt(""+v.getTag());
			drawer.setVisibility(View.VISIBLE);
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				mask = BitmapFactory.decodeStream(getAssets().open(folderName + "/" + names[tag]),new Rect(),options);
				// The first decode fills only the bounds. The second, with inJustDecodeBounds
				// cleared, loads pixels at a sample size fitted to the screen width and to the
				// screen height less 100 px, so a large mask is not held at full size.
				options.inSampleSize = BitmapCompression.calculateInSampleSize(options, screenWidth, screenHeight - 100);
				options.inJustDecodeBounds = false;
				mask = BitmapFactory.decodeStream(getAssets().open(folderName + "/" + names[tag]),new Rect(),options);
				ivMask.setImageBitmap(mask);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The seek bar's progress is used directly as the mask view's alpha.
		ivMask.setAlpha(progress);	
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	class ThumbClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v) {
			// The strip is cleared, then folderName and names are switched to the tag-th subfolder
			// of bokeh. The mask task reads both fields, so they have to be set before execute.
			thumbLayout.removeAllViews();
			int tag = Integer.parseInt(""+v.getTag());
			try {
				folderName = getAssets().list("bokeh")[tag];
				names = getNames("bokeh/" + folderName);
			} catch (IOException e) {
				e.printStackTrace();
			}
			new addMasksToHs().execute();
		}
	}

	class ApplyClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v) {
			rl_content.setDrawingCacheEnabled(true);
			// Captures the layout as drawn, image plus mask at its current alpha, and takes a
			// bitmap from the cache before caching is turned off again. The result replaces
			// Utils.tempbitmap before RESULT_OK is returned to the calling activity.
			Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
			rl_content.setDrawingCacheEnabled(false);
			setResult(RESULT_OK);
			finish();
		}
	}
	

}
