/*
 * Lets the user paint a freehand region over the frame bitmap and crops the bitmap to it. A
 * PaintAndCropView of the bitmap's pixel size is laid over the image. Buttons switch it between
 * drawing and erasing or undo and redo its strokes, and seek bars or stroke-size thumbnails set
 * its brush and eraser widths. On apply the painted layer serves as an alpha mask for the bitmap,
 * the result is cut to the stroke bounds the view writes into the static rect, and it is returned
 * through Utils.tempbitmap with RESULT_OK; close returns RESULT_CANCELED.
 */
package crop.customViews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.ImageEditorActivity;

import java.util.ArrayList;

import wd.videoimage.collagemaker.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PaintAndCropActivity extends Activity implements
		OnClickListener {
	PaintAndCropView drawView;
	int MODE;
	/**
	 * Mode values passed to PaintAndCropView.setMode, which treats 0 as drawing and any other
	 * value as erasing.
	 */
	int DRAW = 0;
	int ERASE = 1;
	RelativeLayout lastVG;
	/**
	 * Static so PaintAndCropView can read the bitmap size in its field initializers.
	 */
	public static int bHeight, bWidth;
	Button draw;
	Button erase;
	public LinearLayout llh;
	Bitmap bitmap;
	SeekBar brushSeekbar, eraserSeekbar;
	SeekBar.OnSeekBarChangeListener brushSeekChangeListener = new BrushSeekListener();
	SeekBar.OnSeekBarChangeListener eraserSeekChangeListener = new EraserSeekListener();
	int brushSize, eraserSize;
	/**
	 * Filled by PaintAndCropView.setRectF with the bounds of the gathered stroke paths, then read
	 * on apply.
	 */
	public static RectF rect = new RectF();
	int drawHeight = Utils.height;
	ArrayList<LinearLayout> listLayouts = new ArrayList<LinearLayout>();
	OnClickListener onThumbClick = new ThumbClickListener();
	int drawWidth = Utils.width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_paint_and_crop);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		RelativeLayout rl_main = (RelativeLayout) findViewById(R.id.rl_main);

		// bWidth and bHeight must be set before the view is constructed a few lines down, because
		// its width and height fields copy them at creation and size its offscreen bitmap from
		// them.
		bitmap = ImageEditorActivity.getFrameBitmap();
		bWidth = bitmap.getWidth();
		bHeight = bitmap.getHeight();
		drawView = new PaintAndCropView(this);
		drawView.setLayoutParams(new RelativeLayout.LayoutParams(bWidth, bHeight));
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);
		imageView.setImageBitmap(bitmap);
		rl_main.addView(drawView);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		draw = (Button) findViewById(R.id.draw_btn);
		draw.setOnClickListener(this);
		llh = (LinearLayout) findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
		new addThumbsToHs().execute();
		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);
		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);
		// Setting progress calls onProgressChanged, so brushSize and eraserSize start at 10, the
		// same as the view's own defaults.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);
		Button btn_redo = (Button) findViewById(R.id.redo_btn);
		Button btn_undo = (Button) findViewById(R.id.undo_btn);
		btn_undo.setOnClickListener(this);
		btn_redo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.apply_btn:
			// Must run first so rect holds the bounds of the current strokes.
			drawView.setRectF();
			Bitmap paintBitmap = Bitmap.createBitmap(bWidth, bHeight,
					Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(paintBitmap);
			drawView.setDrawingCacheEnabled(true);
			Paint p1 = new Paint();
			// The view's drawing cache, bWidth x bHeight, is the painted layer; with SRC_IN the
			// bitmap drawn next keeps each pixel only where that layer has alpha, scaled by it, so
			// erased or unpainted areas turn transparent.
			c.drawBitmap(drawView.getDrawingCache(), 0, 0, p1);
			p1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			c.drawBitmap(bitmap, 0, 0, p1);
			// Casting truncates toward zero, e.g. a left of 12.8 becomes 12 and a width of 300.6
			// becomes 300.
			int left = (int) rect.left;
			int top = (int) rect.top;
			int w = (int) (rect.right - rect.left);
			int h = (int) (rect.bottom - rect.top);
			Log.d("main", "REct size: " + left + "   " + top + "   " + w
					+ "  " + h);

			// Clamping keeps the crop inside paintBitmap. Example with bWidth 1000: left 100 and w
			// 950 reach 1050, so w becomes 900. A negative top or left is raised to 0 without
			// changing h or w, and the later checks then cap them.
			if (top <= 0)
				top = 0;
			if (left <= 0)
				left = 0;
			if (left + w >= bWidth)
				w = bWidth - left;
			if (top + h >= bHeight)
				h = bHeight - top;
			Log.d("main", "bbbH: " + bHeight + " He: " + h);
			Utils.tempbitmap = Bitmap.createBitmap(paintBitmap, left, top, w, h);

			setResult(RESULT_OK);
			finish();
			break;
		case R.id.draw_btn:
			// The draw button is hidden while drawing and shown again in erase mode, so it appears
			// only when it would change the mode.
			draw.setVisibility(View.GONE);
			MODE = DRAW;
			drawView.setMode(MODE);
			break;
		case R.id.erase_btn:
			draw.setVisibility(View.VISIBLE);
			MODE = ERASE;
			drawView.setMode(MODE);
			break;
		case R.id.undo_btn:
			// Undo and redo repaint the view's layer from its stroke list, so the next apply masks
			// with the result.
			drawView.undoPath();
			break;
		case R.id.redo_btn:
			drawView.redoPath();
			break;
		default:
			break;
		}

	}

	// -------------------- Brush Seek Listener
	// -------------------------
	class BrushSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Kept on each change but passed to the view only when the user lets go, in
			// onStopTrackingTouch; the view applies it at the next touch start.
			brushSize = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setBrushSize(brushSize);
		}
	}

	// -------------------- Eraser Seek Listener
	// -------------------------
	class EraserSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Same split as the brush bar: stored here, handed to the view on release.
			eraserSize = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			drawView.setEraserSize(eraserSize);
		}
	}

	private class addThumbsToHs extends AsyncTask<Void, Void, Void> {

		int i = 0;

		@Override
		protected Void doInBackground(Void... params) {

			// The worker thread only posts ThumbsRunnable to the UI thread, where all thumbnail
			// views are built and added to llh.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			PaintAndCropActivity.this.runOnUiThread(new ThumbsRunnable());
			return null;
		}

		class ThumbsRunnable implements Runnable {
			@Override
			public void run() {

				LinearLayout list_template;
				ImageView imageView;

				final int length = Utils.mStrokeSizer.length;
				// Cleared first so ThumbClickListener only walks the thumbnails built by this run.
				listLayouts.clear();
				// The loop stops one short of the array length, e.g. 6 entries in
				// Utils.mStrokeSizer give 5 thumbnails tagged 0 to 4.
				for (i = 0; i < length - 1; i++) {

					list_template = new LinearLayout(getApplicationContext());
					list_template.setLayoutParams(new LayoutParams(
							LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT));
					list_template
							.setBackgroundResource(R.drawable.crop_deselection);
					list_template.setGravity(Gravity.CENTER);

					// The tag is the thumbnail's index; ThumbClickListener turns it into a size of
					// index times 10.
					list_template.setTag(i);

					list_template.setOnClickListener(onThumbClick);
					imageView = new ImageView(getApplicationContext());
					imageView.setImageResource(Utils.mStrokeSizer[i]);
					list_template.addView(imageView);
					listLayouts.add(list_template);
					llh.addView(list_template);
				}

			}
		}
	};

	class ThumbClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Every thumbnail is reset to the deselected background before the tapped one is
			// marked, so only one shows as selected.
			for (LinearLayout ll : listLayouts) {
				ll.setBackgroundResource(R.drawable.crop_deselection);
			}
			LinearLayout imgLayout = (LinearLayout) v;
			imgLayout.setBackgroundResource(R.drawable.crop_selection);
			String tag = v.getTag() + "";
			// The tag is an Integer, turned to text and parsed back; e.g. index 3 gives brush and
			// eraser sizes of 30.
			int position = Integer.parseInt(tag);
			eraserSize = position * 10;
			brushSize = position * 10;
			drawView.setBrushSize(brushSize);
			// Both sizes get the same value and the seek bars are moved to match; their
			// onProgressChanged then rewrites the same numbers.
			drawView.setEraserSize(brushSize);
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	}
}
