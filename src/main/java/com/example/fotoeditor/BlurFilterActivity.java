/*
 * Full-screen blur editor. It shows the shared bitmap from Utils.tempbitmap, lays a
 * TestInverseDrawingView over it in fl_main, and fills a strip with blurred 100x100 previews on a
 * background task. Tapping a preview runs the matching full-size blur off the UI thread and gives
 * the original and blurred bitmaps to the drawing view. A brush popup, a size/hardness dialog and
 * an alpha seek bar tune that view. Apply snapshots fl_main into Utils.tempbitmap and returns
 * RESULT_OK; close returns RESULT_CANCELED.
 */
package com.example.fotoeditor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.pelvetra.BitmapUtils.PIPUtils;
import com.pelvetra.BitmapUtils.Utils;
import com.pelvetra.editorpack.PhotoThumb;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.MotionBlurOp;
import com.jabistudio.androidjhlabs.filter.SmartBlurFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import wd.videoimage.collagemaker.R;

@SuppressLint({ "WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak" })
public class BlurFilterActivity extends Activity implements
		OnClickListener, OnSeekBarChangeListener {

	ImageView imageView;
	PhotoThumb photoThumb;
	private LinearLayout llPaperResult;
	private FrameLayout fl_main;
	TestInverseDrawingView drawingView;
	// Keeps the last size-slider value so the dialog reopens at the same position.
	int brushSize = 20;
	SeekBar.OnSeekBarChangeListener hardnessListener = new HardnessSeekBarListener();
	// Stored inverted as 21 minus the slider progress: progress 20 gives 1 and progress 1 gives
	// 20.
	int hardnessSize = 20;
	private Bitmap bitmap;
	// Shared by every preview; it picks the filter from the tapped view's integer tag.
	OnClickListener onBlurclickListener = new ThumbnailClickListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_paper_filter);
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.brush_btn).setOnClickListener(this);
		findViewById(R.id.undo_btn).setOnClickListener(this);
		findViewById(R.id.redo_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		imageView=(ImageView)findViewById(R.id.ivpaper);
		llPaperResult = (LinearLayout) findViewById(R.id.llpaperthumbs);
		 
		llPaperResult.removeAllViews();
		// The caller must set Utils.tempbitmap before starting this activity. The same bitmap is
		// both the on-screen image and the source for every full-size blur.
		bitmap = Utils.tempbitmap;
		imageView.setImageBitmap(bitmap);
		// The 100x100 thumbnail is turned into a pixel array; the width and height passed with it
		// must match that size or the filters read the array wrongly.
		new addBluredThumbToHs(AndroidUtils.bitmapToIntArray(ThumbnailUtils.extractThumbnail(bitmap, 100, 100)), 100, 100).execute();
		drawingView = new TestInverseDrawingView(this);

		fl_main = (FrameLayout) findViewById(R.id.fl_main);
		// Added after the layout's existing children, so it draws above them.
		fl_main.addView(drawingView);
		SeekBar seekBar = (SeekBar) findViewById(R.id.seekBar1);
		seekBar.setOnSeekBarChangeListener(this);
		int alpha = 220;
		// If this changes the progress, onProgressChanged fires and applies alpha 220 to
		// drawingView, so drawingView must already exist.
		seekBar.setProgress(alpha);

	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (id == R.id.close_btn) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (id == R.id.apply_btn) {
			setResult(Activity.RESULT_OK);

			// The snapshot is stored before finish so the caller can read Utils.tempbitmap once it
			// gets RESULT_OK.
			Bitmap bitmap = getFrameBitmap();
			Utils.tempbitmap = bitmap;

			finish();

		} else if (id == R.id.undo_btn) {

			drawingView.onClickUndo();

		} else if (id == R.id.redo_btn) {
			drawingView.onClickRedo();

		} else if (id == R.id.brush_btn) {
			
			PopupWindow pw = new PopupWindow(this);
			View inflate = getLayoutInflater().inflate(R.layout.popup_line_popup, null);
			pw.setContentView(inflate);
			pw.setWidth(LayoutParams.WRAP_CONTENT);
			pw.setHeight(LayoutParams.WRAP_CONTENT);
			pw.setFocusable(true);
			// A focusable popup with a background can be dismissed by touching outside it.
			pw.setBackgroundDrawable(new BitmapDrawable());
			
			LinearLayout ll1 = (LinearLayout) inflate.findViewById(R.id.ll1);
			LinearLayout ll2 = (LinearLayout) inflate.findViewById(R.id.ll2);
			
			ll1.setOnClickListener(new OpenSizeDialogClickListener());
			ll2.setOnClickListener(new InversePaintClickListener());
			
			int[] loc = new int[2];
			v.getLocationOnScreen(loc);
			Log.d("main", "V.x: " + loc[0] + "  " + loc[1]);
			// The popup opens 35 px left of and 5 px below the brush button.
			pw.showAsDropDown(v, -35, 5);

		}

	}
	
	class OpenSizeDialogClickListener implements OnClickListener{
		

		@Override
		public void onClick(View v) {
			
			openDialog(); 
			
		}
		
	}
	
	class InversePaintClickListener implements OnClickListener{

		@Override
		public void onClick(View v) {
			
		
			drawingView.inversePaint();
			
			
		}
		
	}

  
  public void openDialog() {
	  final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
      View inflate = getLayoutInflater().inflate(
                      R.layout.size_dialog, null);
      dialog.setContentView(inflate);
      
      SeekBar sb = (SeekBar) inflate.findViewById(R.id.size_seekBar);
      SeekBar hardnessSb = (SeekBar) inflate.findViewById(R.id.hardness_seekBar);
      // Uses the inverse of the listener's mapping so the slider shows the current hardness. It is
      // set before the listener is attached, so it does not call back into drawingView.
      hardnessSb.setProgress(21-hardnessSize);

      sb.setOnSeekBarChangeListener(sizeListener);
      hardnessSb.setOnSeekBarChangeListener(hardnessListener);

      // Set after the listener is attached, so a change here pushes the stored brushSize to
      // drawingView.
      sb.setProgress(brushSize);

      hardnessSb.setMax(20);

      Button ok = (Button) inflate.findViewById(R.id.buttonOk);
      ok.setOnClickListener(new OnClickListener() {
              @Override
              public void onClick(View v) {

                      dialog.dismiss();

              }
      });

      dialog.show();
  }
  
  class BrushSizeSeekBarListener implements OnSeekBarChangeListener{

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int paramInt,
			boolean paramBoolean) {
		// Saved so openDialog can restore it next time.
		brushSize = paramInt;
		drawingView.setBrushSize(paramInt);
	}
	  
  }
  
  SeekBar.OnSeekBarChangeListener sizeListener = new BrushSizeSeekBarListener();
	
	  class HardnessSeekBarListener implements OnSeekBarChangeListener{

		@Override
		public void onStartTrackingTouch(SeekBar paramSeekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar paramSeekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int paramInt,
				boolean paramBoolean) {
			// Higher slider progress gives a smaller hardnessSize, e.g. progress 15 gives 6.
			hardnessSize = 21-paramInt;
			drawingView.setHardnessSize(hardnessSize);
		}
		  
	  }
  

	private Bitmap getFrameBitmap() {
		
		// The snapshot includes everything in fl_main, both the image and the drawing overlay. It
		// is taken while the drawing cache is on, and the cache is turned off again right after.
		fl_main.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(fl_main.getDrawingCache());
		fl_main.setDrawingCacheEnabled(false);
		return bitmap;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// The alpha is stored in paintAlpha, applied to the view, and then pushed into the view's
		// paint; updatePaintAlpha reads the field set just before it.
		drawingView.paintAlpha = progress;
		drawingView.setAlpha(progress);
		drawingView.updatePaintAlpha();
	}
	
	 // Builds the preview strip from one 100x100 pixel array. Each filter reads the same original
	 // pixels, so effects do not stack from one preview to the next.
	 private class addBluredThumbToHs extends
		AsyncTask<Void, Void, Bitmap> {

		int hMinus;
		int[] pixels;
		int h;
		int w;


		public addBluredThumbToHs(int[] resultArray, int width, int height) {

			pixels = resultArray;
			h = height;
			w = width;

		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected Bitmap doInBackground(Void... params) {

			Bitmap res = null;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the size of the border drawable, without decoding its pixels; its width
			// becomes the side of each preview cell.
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(getResources(),
					R.drawable.hs_image_border, options);

			hMinus = options.outWidth;

			// When Utils.height is under 1000 the cell shrinks by 15 px, e.g. a border 120 px wide
			// gives 105.
			if (Utils.height < 1000)
				hMinus -= 15;
			
			
			// Indices 0 to 4 make the unfiltered thumbnail, a Gaussian blur and three motion
			// blurs. Each index becomes that preview's tag.
			for (int i = 0; i < 5; i++) {
				
				switch (i) {
				case 0:
					res = Bitmap.createBitmap(pixels, w, h, Config.ARGB_4444);
					break;
					
				case 1:
					GaussianFilter  gaussianFilter = new GaussianFilter(20.0f);
					int [] gaussianResult = gaussianFilter.filter(pixels, w , h);
					res = Bitmap.createBitmap(gaussianResult, w, h,
							Config.ARGB_4444);
					break;
				case 2:
					MotionBlurOp motionBlurOpBottom = new MotionBlurOp(50.0f, 0, 0, 0);
					int [] motionBlurOpBottomResult = motionBlurOpBottom.filter(pixels, w, h);
					res = Bitmap.createBitmap(motionBlurOpBottomResult, w, h,
							Config.ARGB_4444);
					break;
				case 3:
					MotionBlurOp motionBlurOpLeft = new MotionBlurOp(0, 0,80f, 0);
					int [] motionBlurOpleftResult = motionBlurOpLeft.filter(pixels, w, h);
					res = Bitmap.createBitmap(motionBlurOpleftResult, w, h,
							Config.ARGB_4444);
					break;
				case 4:
					MotionBlurOp motionBlurOpMoves = new MotionBlurOp(0, 0, 0, 0.90f);
					int [] motionBlurOpMovesResult = motionBlurOpMoves.filter(pixels, w, h);
					res = Bitmap.createBitmap(motionBlurOpMovesResult, w, h,
							Config.ARGB_4444);
					break;
				case 5:
					SmartBlurFilter  smartBlurFilter = new SmartBlurFilter();
					smartBlurFilter.setRadius(16);
					smartBlurFilter.setThreshold(34);
					int [] smartBlurFilterResult = smartBlurFilter.filter(pixels, w , h);
					res = Bitmap.createBitmap(smartBlurFilterResult, w, h,
							Config.ARGB_4444);
					break;
					
				
				}
				// Final copies are needed because res is reassigned on each pass and the Runnable
				// captures these values.
				final Bitmap finalRes = res;
				final int finalI = i;
				// Views may only be added on the UI thread, so each cell is posted there from the
				// worker.
				runOnUiThread(new Runnable() {		

					public void run() {
						

						LinearLayout ll = new LinearLayout(
								getApplicationContext());
						LayoutParams params = new LayoutParams(
								hMinus, hMinus);
						ll.setLayoutParams(params);

						// Margins go on the same params object already given to ll, so they still
						// apply.
						params.setMargins(5, 5, 5, 5);
						ll.setPadding(1, 1, 1, 1);
						ll.setBackgroundResource(R.drawable.hs_image_border);
						ll.setGravity(Gravity.CENTER);

						ImageView iv = new ImageView(getApplicationContext());
						iv.setLayoutParams(new ViewGroup.LayoutParams(hMinus,hMinus));
						iv.setScaleType(ScaleType.FIT_XY);
						iv.setImageBitmap(finalRes);
						// This tag is read back by ThumbnailClickListener to choose the full-size
						// filter.
						iv.setTag(finalI);
						ll.addView(iv);
						iv.setOnClickListener(onBlurclickListener);
						llPaperResult.addView(ll);

						
					}
				});

			}

			// Nothing is returned; each preview has already been posted to the UI thread.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}
	 
	 class ThumbnailClickListener implements OnClickListener {

			@Override
			public void onClick(View v) {

				// The tag is turned into a string and parsed back, so it must hold an integer.
				final int tag =  Integer
						.parseInt(v.getTag() + "");
				
				new AsyncTask<Void, Void, Bitmap>() {

					ProgressDialog pd;

					 @Override
					protected void onPreExecute() {

						// A full-screen, non-cancelable progress dialog blocks input while the
						// blur runs. Its image must hold an AnimationDrawable, because the
						// drawable is cast and started.
						pd = new ProgressDialog(BlurFilterActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
						View inflate = getLayoutInflater().inflate(R.layout.progress_dialog, null);
						pd.show();
						pd.setContentView(inflate);
						ImageView iv = (ImageView) inflate.findViewById(R.id.imageView1);
						AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
						ad.start();
						pd.setCancelable(false);
						
					}

					@Override
					protected Bitmap doInBackground(Void... params) {

						if (Looper.myLooper() == null) {
							Looper.prepare();
						}
						// Always filters the full-size original, not an earlier result, so each
						// choice replaces the last one.
						Bitmap src = bitmap;
						Bitmap dest = null;
						int w = src.getWidth();
						int h = src.getHeight();
						
						// Full-size filters are chosen per tag and use their own settings,
						// separate from those of the previews. Tag 0 keeps the original; tag 3
						// centres its motion blur at the left edge, halfway down.
						switch (tag) {
						case 0:
							dest = src;
							break;

						case 1:

							PIPUtils pipUtils = new PIPUtils(
									BlurFilterActivity.this);
							dest = pipUtils.fastblur(src, 10);
							break;
						
						case 2:
							int radius2 = 20;
						
							MotionBlurOp motionBlurOp2 = new MotionBlurOp(radius2, 0, 0, 0);
							int [] result2 = motionBlurOp2.filter(AndroidUtils.bitmapToIntArray(src), w, h);
							dest = Bitmap.createBitmap(result2, w, h, Config.ARGB_4444);
							break;
						case 3:
							
							  MotionBlurOp motionBlurOp3 = new MotionBlurOp(-30,
							  0f, 20, 0.0f); motionBlurOp3.setCentre(0f, 0.5f);
							  int [] result3 = motionBlurOp3.filter(AndroidUtils.bitmapToIntArray(src), w,
							  h); dest = Bitmap.createBitmap(result3, w, h,
							  Config.ARGB_4444);
							 
							break;
						case 4:
							float radius4 = 0.2f;
							
							MotionBlurOp motionBlurOp4 =   new MotionBlurOp(0, 0f, 0f, radius4);
							int [] result4 = motionBlurOp4.filter(AndroidUtils.bitmapToIntArray(src), w, h);
							dest = Bitmap.createBitmap(result4, w, h,
									Config.ARGB_4444);
							
							break;
						case 5:
							SmartBlurFilter smartBlurFilter = new SmartBlurFilter();
							smartBlurFilter.setRadius(10);
							smartBlurFilter.setThreshold(25);
							int [] result5 = smartBlurFilter.filter(AndroidUtils.bitmapToIntArray(src), w, h);
							 dest = Bitmap.createBitmap(result5, w, h,
									 Config.ARGB_4444);
							break;

						// Any other tag yields null.
						default:
							dest = null;
							break;
						}

						return dest;
					}

					@Override
					protected void onPostExecute(Bitmap dest) {

						 
						pd.dismiss();
						// In inverse mode the view shows the original; otherwise it shows the
						// blurred result. Either way, setBitmaps then gives it both bitmaps.
						if (drawingView.isInverse) {
							drawingView.setImageBitmap(bitmap);
						}
						else
							drawingView.setImageBitmap(dest);
 
						drawingView.setBitmaps(bitmap, dest);
						 
						

					}
				}.execute();

			}
		}
 
	

}
