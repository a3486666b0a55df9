/*
 * Lets the user lay a shape mask over the current frame image and saves the result. The frame from
 * ImageEditorActivity.getFrameBitmap() is shown in ivImage, and addThumbsToHs fills the horizontal
 * strip with category thumbnails from the ShapeMaskThumb assets. Tapping a category lists the
 * matching ShapeMask subfolder and loads its masks through addMasksToHs. Tapping a mask decodes it
 * at screen size, turns it into a white overlay in ivMask, and the seek bar sets that overlay's
 * alpha. Apply snapshots rl_content into Utils.tempbitmap and finishes with RESULT_OK; Back from
 * the mask list returns to the category list.
 */
package com.example.shapemask;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.SlidingDrawer;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.multitouch.TouchListener;

import java.io.IOException;
import java.io.InputStream;

import wd.videoimage.collagemaker.R;

public class ShapeMaskActivity extends Activity implements
		OnSeekBarChangeListener {

	SlidingDrawer slidingDrawer;
	ImageView ivImage;
	HorizontalScrollView horizontalScroll;
	LinearLayout thumbLayout;
	RelativeLayout rl_content;

	/**
	 * True while the category strip is shown, so Back leaves the activity; false while a mask list
	 * is shown, so Back rebuilds the category strip instead.
	 */
	boolean doBack = true;

	/**
	 * Thumbnail cell size in pixels, set by addThumbsToHs; addMasksToHs also reads it, which works
	 * because mask lists can only be opened from a category thumbnail.
	 */
	int hMinus;
	/**
	 * Asset file names listed in folderName; a thumbnail's tag is its index in this array.
	 */
	String[] names;
	String folderName;
	/**
	 * Last mask decoded at screen size; the inverse button rebuilds the overlay from it.
	 */
	Bitmap mask;
	/**
	 * Set only by maskImage (false) and maskInvertImage (true), so it always matches the overlay
	 * currently shown in ivMask.
	 */
	boolean isInverse;
	int bmWidth;
	int bmHeight;
	int screenWidth, screenHeight;
	
	int margin;

	View.OnClickListener onMaskClick = new MaskClickListener();
	View.OnClickListener onThumbClick = new ThumbClickListener();

	ImageView ivMask;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_shape_mask);

		ivMask = (ImageView) findViewById(R.id.iv_mask);

		// The listener is attached before setProgress(200), so that call fires onProgressChanged
		// and gives ivMask its starting alpha; ivMask must already be found by then.
		SeekBar sbAlpha = (SeekBar) findViewById(R.id.seekBar1);
		sbAlpha.incrementProgressBy(5);
		sbAlpha.setOnSeekBarChangeListener(this);
		sbAlpha.setProgress(200);

		slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		ivImage = (ImageView) findViewById(R.id.ivImage);

		ivImage.setImageBitmap(ImageEditorActivity.getFrameBitmap());

		horizontalScroll = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		ivImage.setOnTouchListener(new TouchListener());
		bmWidth = Utils.tempbitmap.getWidth();
		bmHeight = Utils.tempbitmap.getHeight();

		thumbLayout = (LinearLayout) findViewById(R.id.llh);

		folderName = "ShapeMaskThumb";
		names = getNames(folderName);

		rl_content = (RelativeLayout) findViewById(R.id.rl_content);

		// The strip is filled off the UI thread, but each thumbnail view is added in a runnable
		// posted back to the UI thread.
		new addThumbsToHs().execute();

		Button btnInverse = (Button) findViewById(R.id.btn_inverse);
		Button btnApply = (Button) findViewById(R.id.btn_apply);

		btnApply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Captures everything rl_content draws, meaning the frame together with the mask
				// overlay at its current alpha, as one bitmap for the caller to read from
				// Utils.tempbitmap.
				rl_content.setDrawingCacheEnabled(true);
				Utils.tempbitmap = Bitmap.createBitmap(rl_content
						.getDrawingCache());

				rl_content.setDrawingCacheEnabled(false);
				
				ShapeMaskActivity.this.setResult(RESULT_OK);
				ShapeMaskActivity.this.finish();

			}
		});

		btnInverse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mask == null)
					return;

				// Switches between the two overlay styles: if the inverted form is showing, the
				// plain form is drawn, and otherwise the inverted one.
				if (isInverse)
					ivMask.setImageBitmap(maskImage(mask));
				else
					ivMask.setImageBitmap(maskInvertImage(mask));

			}
		});

	}

	/**
	 * Returns null when the asset listing throws.
	 */
	private String[] getNames(String folder) {
		String names[] = null;

		try {
			names = getAssets().list(folder);
		} catch (IOException e) {

			e.printStackTrace();
		}

		return names;
	}

	@Override
	public void onBackPressed() {
		// Leaving the mask list resets folderName and names to the category folder, hides the
		// drawer and reloads the category thumbnails.
		if (doBack) {
			super.onBackPressed();
		} else {

			doBack = true;

			thumbLayout.removeAllViews();
			folderName = "ShapeMaskThumb";
			names = getNames(folderName);

			slidingDrawer.setVisibility(View.GONE);

			new addThumbsToHs().execute();

		}
	}

	class MaskClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			// The tag is the mask's index in names, set in posting order by AddMaskThumbRunnable.
			int tag = Integer.parseInt(view.getTag() + "");
			slidingDrawer.setVisibility(View.VISIBLE);

			AssetManager am = getAssets();
			InputStream is = null;

			try {

				BitmapFactory.Options o = new BitmapFactory.Options();
				// The first pass reads only the image size into o.outWidth and o.outHeight;
				// decodeStream returns null here, and mask is overwritten by the second pass.
				o.inJustDecodeBounds = true;
				is = am.open("ShapeMask/" + folderName + "/" + names[tag]);
				mask = BitmapFactory.decodeStream(is, new Rect(), o);
				is.close();

				// The new size we want to scale to
				final int REQUIRED_WIDTH = screenWidth;
				// The target is the screen size with 100 pixels less height; the sample size is
				// then chosen from the asset's real size against this target.
				final int REQUIRED_HEIGHT = screenHeight - 100;

				// Find the correct scale value.
				int scale = BitmapCompression.calculateInSampleSize(o,
						REQUIRED_WIDTH, REQUIRED_HEIGHT);

				// BitmapFactory shrinks each side by this factor, so for example a factor of 4
				// decodes a 1000×800 asset as 250×200.
				o.inSampleSize = scale;

				// Decode bitmap with inSampleSize set
				o.inJustDecodeBounds = false;

				is = am.open("ShapeMask/" + folderName + "/" + names[tag]);
				mask = BitmapFactory.decodeStream(is, new Rect(), o);
				is.close();

				// The drawer is already visible at this point, and the overlay always starts in
				// its non-inverted form.
				ivMask.setImageBitmap(maskImage(mask));

			} catch (IOException e) {

				e.printStackTrace();
			}

		}

	}

	/**
	 * Decodes every mask in the chosen ShapeMask subfolder as a thumbnail, adding the thumbnails
	 * to thumbLayout on the UI thread with onMaskClick attached.
	 */
	private class addMasksToHs extends AsyncTask<Void, Void, Void> {

		int tag;
		Bitmap bmp;
		int sampleSize;

		@Override
		protected Void doInBackground(Void... params) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			AssetManager am;
			InputStream is;

			BitmapFactory.Options o = new BitmapFactory.Options();
			// The sample size is worked out from the first file's size against an hMinus × hMinus
			// cell, and then used for every mask in the folder.
			o.inJustDecodeBounds = true;

			try {
				am = getAssets();
				is = am.open("ShapeMask/" + folderName + "/" + names[0]);
				BitmapFactory.decodeStream(is, null, o);
				is.close();
				sampleSize = BitmapCompression.calculateInSampleSize(o, hMinus,
						hMinus);
				o.inSampleSize = sampleSize;

			} catch (IOException e) {

				e.printStackTrace();
			}

			// A fresh Options object carries only the sample size, so the loop decodes real pixels
			// rather than bounds alone.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;

			for (final String str : names) {

				try {
					am = getAssets();
					is = am.open("ShapeMask/" + folderName + "/" + str);
					bmp = BitmapFactory.decodeStream(is, new Rect(), options);
					is.close();
				} catch (IOException e) {

					e.printStackTrace();
				}

				runOnUiThread(new AddMaskThumbRunnable());

			}

			return null;
		}

		class AddMaskThumbRunnable implements Runnable {
			// taken when the runnable is posted, before the loop decodes the next thumb into bmp
			final Bitmap bmp = addMasksToHs.this.bmp;

			@Override
			public void run() {
				LinearLayout ll = new LinearLayout(getApplicationContext());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						hMinus, hMinus);
				params.setMargins(5, 5, 5, 5);
				ll.setLayoutParams(params);
				ll.setBackgroundResource(R.drawable.hs_image_border);
				ll.setGravity(Gravity.CENTER);
				ll.setPadding(1, 1, 1, 1);

				ImageView iv = new ImageView(getApplicationContext());
				iv.setLayoutParams(new ViewGroup.LayoutParams(hMinus,
						hMinus));
				iv.setScaleType(ScaleType.CENTER_INSIDE);
				iv.setImageBitmap(bmp);
				// The runnables run on the UI thread in posting order, so tags 0, 1, 2… follow the
				// order of names.
				iv.setTag(tag++);
				iv.setOnClickListener(onMaskClick);
				ll.addView(iv);
				thumbLayout.addView(ll);

			}

		}

	}

	/**
	 * Fills a white canvas and then uses DST_OUT to erase it wherever the mask is opaque. The
	 * result is white everywhere except for a hole in the shape of the mask.
	 */
	private Bitmap maskImage(Bitmap original) {
		int w = original.getWidth();
		int h = original.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);
		mCanvas.drawARGB(0, 0, 0, 0);
		mCanvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_OUT));
		mCanvas.drawBitmap(original, 0, 0, paint);

		isInverse = false;
		return bitmap;
	}

	/**
	 * Fills a white canvas and then uses DST_IN to keep white only where the mask is opaque. The
	 * result is a white shape on a transparent background.
	 */
	private Bitmap maskInvertImage(Bitmap original) {
		int w = original.getWidth();
		int h = original.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bitmap);
		mCanvas.drawARGB(0, 0, 0, 0);

		mCanvas.drawColor(Color.WHITE);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setXfermode(new PorterDuffXfermode(Mode.DST_IN));
		mCanvas.drawBitmap(original, 0, 0, paint);

		isInverse = true;
		return bitmap;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// The progress value goes straight to ImageView.setAlpha(int), which takes a value from 0
		// (transparent) to 255 (opaque).
		ivMask.setAlpha(progress);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Measures the cell size, then posts one runnable per category file; each runnable decodes its
	 * thumbnail at full size and adds it with onThumbClick attached.
	 */
	class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		Bitmap bmp = null;
		int tag;

		@Override
		protected Void doInBackground(Void... params) {

			if (Looper.myLooper() == null) {
				Looper.prepare();
			}

			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, o);

			// The cell is as wide as the border drawable, made 15 pixels smaller when Utils.height
			// is under 1000.
			hMinus = o.outWidth;
			if (Utils.height < 1000)
				hMinus = hMinus - 15;

			for (final String str : names) {

				// The tag++ calls happen in these runnables, so the tags follow the order of
				// names.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							AssetManager am = getAssets();
							bmp = BitmapFactory.decodeStream(am.open(folderName
									+ "/" + str));
						} catch (IOException e) {

							e.printStackTrace();
						}
						LinearLayout ll = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						params.setMargins(5, 5, 5, 5);
						ll.setLayoutParams(params);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ll.setGravity(Gravity.CENTER);
						ll.setPadding(1, 1, 1, 1);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new ViewGroup.LayoutParams(hMinus,
								hMinus));
						iv.setScaleType(ScaleType.CENTER_INSIDE);
						iv.setImageBitmap(bmp);
						iv.setTag(tag++);
						iv.setOnClickListener(onThumbClick);
						ll.addView(iv);
						thumbLayout.addView(ll);
					}
				});

			}

			return null;
		}

	}

	class ThumbClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {

			thumbLayout.removeAllViews();
			int tag = Integer.parseInt(view.getTag() + "");
			try {
				// A category's position in the ShapeMaskThumb list is used as an index into the
				// ShapeMask folder listing, so the two listings must be in the same order.
				folderName = getAssets().list("ShapeMask")[tag];
				names = getNames("ShapeMask/" + folderName);
			} catch (IOException e) {

				e.printStackTrace();
			}
			// Setting this makes the next Back return to the category strip.
			doBack = false;
			new addMasksToHs().execute();
		}

	}

	/**
	 * Works the same way as the inverse button handler in onCreate: it switches between the DST_IN
	 * and DST_OUT overlays and does nothing before any mask has been chosen.
	 */
	class InverseClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (mask == null)
				return;

			if (!isInverse)
				ivMask.setImageBitmap(maskInvertImage(mask));
			else
				ivMask.setImageBitmap(maskImage(mask));
		}

	}

	/**
	 * Same snapshot-and-finish steps as the apply handler in onCreate.
	 */
	class ApplyClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			rl_content.setDrawingCacheEnabled(true);
			Utils.tempbitmap = Bitmap.createBitmap(rl_content.getDrawingCache());
			rl_content.setDrawingCacheEnabled(false);

			ShapeMaskActivity.this.setResult(RESULT_OK);
			ShapeMaskActivity.this.finish();
		}

	}

}
