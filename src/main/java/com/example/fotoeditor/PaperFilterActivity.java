/*
 * Lets the user blend a paper texture from Utils.mPaperResId into the image in Utils.tempbitmap,
 * and paint where it shows through a TestInverseDrawingView centred over the image. onCreate
 * displays the image, starts addPaperThumbToHs to fill the thumbnail strip and adds the drawing
 * view. Tapping a thumbnail decodes that texture at the image's size, merges it in, and hands the
 * original and the merged bitmap to the drawing view; entry 0 also hides the view. The brush popup
 * leads to the size and hardness dialog or to the inverse toggle, and the main seek bar drives
 * paint alpha. Apply stores a capture of fl_main into Utils.tempbitmap and returns RESULT_OK,
 * while close returns RESULT_CANCELED.
 */
package com.example.fotoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.BitmapCompression;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;
import com.pelvetra.editorpack.PhotoThumb;
import com.example.utils.BitmapUtils;

import wd.videoimage.collagemaker.R;

public class PaperFilterActivity extends Activity implements
		OnClickListener, OnSeekBarChangeListener {
	TestInverseDrawingView drawingView;
	ImageView imageView;
	private FrameLayout fl_main;
	private LinearLayout llPaperResult;
	PhotoThumb photoThumb;
	int width1, height1;
	private Bitmap bitmap;
	/**
	 * Result of the latest texture merge; it is replaced on each thumbnail tap.
	 */
	Bitmap merged;
	int brushSize = 20;
	OnSeekBarChangeListener hardnessListener = new PaperHardnessListener();
	int hardnessSize = 20;
	View.OnClickListener onPaperclickListener = new PaperClickListener();
	OnSeekBarChangeListener sizeListener = new PaperSizeListener();
	/**
	 * Thumbnail edge in pixels. It is set in doInBackground and read by the UI runnables that
	 * doInBackground posts.
	 */
	int hMinus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_paper_filter);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.ivpaper);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		llPaperResult.removeAllViews();
		// Read from the shared static Utils.tempbitmap, which must be set before launch;
		// PhotoThumb is given a 100x100 thumbnail of it below.
		bitmap = Utils.tempbitmap;

		imageView.setImageBitmap(bitmap);
		photoThumb = new PhotoThumb(this,
				ThumbnailUtils.extractThumbnail(bitmap, 100, 100));

		// Thumbnails arrive through runOnUiThread, so they are only added after onCreate returns,
		// when drawingView is already assigned and the click listener can use it.
		new addPaperThumbToHs().execute();

		drawingView = new TestInverseDrawingView(this);
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		Log.v("paperheight", "" + ImageEditorActivity.mainheight);
		params1.gravity = Gravity.CENTER;
		// WRAP_CONTENT with centre gravity keeps the overlay centred in fl_main instead of
		// stretching it across the frame.
		drawingView.setLayoutParams(params1);
		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		fl_main.addView(drawingView);
		SeekBar s = (SeekBar) findViewById(R.id.seekBar1);
		s.setOnSeekBarChangeListener(this);
		// The progress is set after the listener is attached, so onProgressChanged runs once and
		// starts the overlay at alpha 255.
		s.setProgress(255);

	}

	/**
	 * Builds one bordered thumbnail for each entry in Utils.mPaperResId off the UI thread, and
	 * posts each one to the strip, because llPaperResult may only be changed on the UI thread.
	 */
	private class addPaperThumbToHs extends AsyncTask<Void, Void, Bitmap> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// thumbnail size follows the border drawable, smaller on short screens
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, options);
			// Only the bounds are decoded. For example, a border 100 px wide gives 85 px
			// thumbnails when Utils.height is below 1000.
			hMinus = options.outWidth;
			if (Utils.height < 1000)
				hMinus = hMinus - 15;

			for (int i = 0; i < Utils.mPaperResId.length; i++) {
				Bitmap paperSketchThumb = null;
				// the first entry shows the unfiltered image
				if (i == 0) {
					// Entry 0 is cut straight from the full bitmap at hMinus size, while the other
					// entries come from PhotoThumb by index.
					paperSketchThumb = ThumbnailUtils.extractThumbnail(bitmap,
							hMinus, hMinus);
				} else
					paperSketchThumb = photoThumb.getPaperSketchThumb(i);
				// Copied into finals so that each posted runnable keeps its own index and
				// thumbnail.
				final int finalI = i;
				final Bitmap finalThumb = paperSketchThumb;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout thumb = new LinearLayout(
								getApplicationContext());
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								hMinus, hMinus);
						layoutParams.setMargins(5, 5, 5, 5);
						thumb.setLayoutParams(layoutParams);
						thumb.setBackgroundResource(R.drawable.hs_image_border);
						thumb.setGravity(Gravity.CENTER);
						thumb.setPadding(1, 1, 1, 1);

						ImageView icon = new ImageView(getApplicationContext());
						icon.setLayoutParams(new ViewGroup.LayoutParams(hMinus, hMinus));

						icon.setScaleType(ScaleType.FIT_XY);

						icon.setImageBitmap(finalThumb);
						// The tag holds the texture index that PaperClickListener reads back to
						// choose from Utils.mPaperResId.
						icon.setTag(finalI);
						thumb.addView(icon);
						icon.setOnClickListener(onPaperclickListener);
						llPaperResult.addView(thumb);
					}
				});

			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}

	/**
	 * Handles a thumbnail tap. Index 0 hides the overlay and any other index shows it. The texture
	 * for the index is decoded and merged in either case, and the drawing view receives both the
	 * original and the merged bitmap.
	 */
	class PaperClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// The tag is an Integer, so appending an empty string yields, for example, "2" for
			// parseInt.
			int i = Integer.parseInt(v.getTag() + "");
			BitmapUtils bu = new BitmapUtils();

			if (i == 0) {
				drawingView.setVisibility(View.INVISIBLE);

			} else
				drawingView.setVisibility(View.VISIBLE);
			height1 = imageView.getMeasuredHeight();
			width1 = imageView.getMeasuredWidth();
			// Decodes the texture with sampling aimed at the bitmap's width and height.
			// createScaledBitmap then forces it to exactly those dimensions, without filtering,
			// before mergeBitmapEffect combines it with the image.
			Bitmap bFinal = BitmapCompression.decodeSampledBitmapFromResource(
					getResources(), Utils.mPaperResId[i], bitmap.getWidth(),
					bitmap.getHeight());
			merged = bu.mergeBitmapEffect(bitmap, Bitmap.createScaledBitmap(
					bFinal, bitmap.getWidth(), bitmap.getHeight(), false));
			// In inverse mode the original is shown; otherwise the merged image is shown.
			if (drawingView.isInverse) {
				drawingView.setImageBitmap(bitmap);
			} else {
				drawingView.setImageBitmap(merged);
			}
			drawingView.setBitmaps(bitmap, merged);

		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();
		} else if (id == R.id.apply_btn) {
			setResult(RESULT_OK);
			// The capture replaces the shared bitmap, so the caller reads the edited image from
			// Utils.tempbitmap after RESULT_OK.
			Utils.tempbitmap = getFrameBitmap();
			finish();
		} else if (id == R.id.undo_btn) {
			drawingView.onClickUndo();
		} else if (id == R.id.redo_btn) {
			drawingView.onClickRedo();
		} else if (id == R.id.brush_btn) {
			showPopup(v);
		}
	}

	/**
	 * Shows the brush menu below the anchor button, shifted 35 px left and 5 px down, and rebuilds
	 * it on every tap; l1 opens the size dialog and l2 toggles inverse painting.
	 */
	private void showPopup(View v) {
		PopupWindow pw = new PopupWindow(this);
		LayoutInflater layoutInflater = getLayoutInflater();
		View customView = layoutInflater.inflate(R.layout.popup_line_popup,
				null);
		pw.setContentView(customView);

		pw.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		pw.setFocusable(true);
		// A background drawable lets the focusable popup close on an outside touch.
		pw.setBackgroundDrawable(new BitmapDrawable());
		int location[] = new int[2];
		LinearLayout l1 = (LinearLayout) customView.findViewById(R.id.ll1);
		LinearLayout l2 = (LinearLayout) customView.findViewById(R.id.ll2);
		l1.setOnClickListener(new PaperOpenDialogListener());
		l2.setOnClickListener(new PaperInversePaintListener());
		v.getLocationOnScreen(location);
		Log.d("main", "V.x: " + location[0] + "  " + location[1]);
		pw.showAsDropDown(v, -35, 5);

	}

	/**
	 * Turns the drawing cache on, copies it with Bitmap.createBitmap, and turns it off again, so
	 * the returned bitmap holds what fl_main renders.
	 */
	private Bitmap getFrameBitmap() {
		fl_main.setDrawingCacheEnabled(true);
		Bitmap drawingCache = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return drawingCache;
	}

	class PaperInversePaintListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			drawingView.inversePaint();
		}

	}

	class PaperOpenDialogListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			openDialog();
		}

	}

	public void openDialog() {
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LayoutInflater inflater = getLayoutInflater();
		View contentView = inflater.inflate(R.layout.size_dialog, null);
		dialog.setContentView(contentView);

		SeekBar sizeSeekBar = (SeekBar) contentView
				.findViewById(R.id.size_seekBar);
		SeekBar hardnessSeekBar = (SeekBar) contentView
				.findViewById(R.id.hardness_seekBar);
		// hardness bar runs inverted: progress = 21 - hardness
		hardnessSeekBar.setProgress(21 - hardnessSize);
		// The hardness progress is set before its listener is attached, so restoring it sends
		// nothing. The size progress is set after its listener is attached, so brushSize is passed
		// to the drawing view again.
		sizeSeekBar.setOnSeekBarChangeListener(sizeListener);
		hardnessSeekBar.setOnSeekBarChangeListener(hardnessListener);
		sizeSeekBar.setProgress(brushSize);
		hardnessSeekBar.setMax(20);
		Button button = (Button) contentView.findViewById(R.id.buttonOk);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	class PaperHardnessListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Undoes the inverted bar: progress 1 gives hardness 20, progress 20 gives hardness 1,
			// and progress 0 gives 21.
			hardnessSize = 21 - progress;
			drawingView.setHardnessSize(hardnessSize);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	class PaperSizeListener implements OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Stored so that the next openDialog starts the size bar at this value.
			brushSize = progress;
			drawingView.setBrushSize(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// paintAlpha is written before updatePaintAlpha so the update uses the new value; onCreate
		// starts this bar at 255.
		drawingView.paintAlpha = progress;
		drawingView.setAlpha(progress);
		drawingView.updatePaintAlpha();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
