/*
 * Lets the user paint or erase over a bitmap taken from ImageEditorActivity.getFrameBitmap(),
 * shown in an ImageView under a DrawWithUndoRedoView overlay inside rl_main. Two strips of
 * thumbnails are built on the UI thread from Utils arrays: one for colors and one for stroke
 * sizes. Tapping a thumb highlights it and passes the matching color or size to the overlay.
 * Seekbars store the brush and eraser sizes and hand them to the overlay when the user lets go.
 * Apply renders rl_main into Utils.tempbitmap and returns RESULT_OK, while close returns
 * RESULT_CANCELED.
 */
package com.quanorel;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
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
import java.util.Iterator;

import wd.videoimage.collagemaker.R;

public class DrawActivity extends Activity implements View.OnClickListener
{
	DrawWithUndoRedoView dp;
	SeekBar brushSeekbar, eraserSeekbar;
	Button erase, brush;
	int brushSize, eraserSize;
	public LinearLayout	llh,llh2;	
	
	RelativeLayout	rl_main;
	
	/**
	 * MODE starts as DRAW (0), and ERASE is 1; the same int is passed straight to dp.setMode.
	 */
	int	DRAW = 0,ERASE = 1, MODE = DRAW;
	
	Bitmap bitmap;	
	
	SeekBar.OnSeekBarChangeListener	brushSeekChangeListener =	new	BrushSeekListener();
	SeekBar.OnSeekBarChangeListener	eraserSeekChangeListener =	new	EraserSeekListener();	
	
	OnClickListener	onColorThumbClick =	new	ColorThumbClickListener();
	OnClickListener	onThumbClick =	new	ThumbClickListener();
	
	ArrayList<LinearLayout>	thumbColorList =	new	ArrayList<LinearLayout>();
	ArrayList<LinearLayout>	thumbList =	new	ArrayList<LinearLayout>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_draw);
		
		bitmap = ImageEditorActivity.getFrameBitmap();
		
		dp = new DrawWithUndoRedoView(this);
		// The overlay gets the bitmap's pixel width and height, so the frame bitmap must be
		// non-null here or getWidth throws a NullPointerException.
		dp.setLayoutParams(new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight()));
		ImageView imageView = (ImageView) findViewById(R.id.imageView1);		
		rl_main = (RelativeLayout) findViewById(R.id.rl_main);
		imageView.setImageBitmap(bitmap);
		rl_main.addView(dp);
		
		findViewById(R.id.close_btn).setOnClickListener(this);
		findViewById(R.id.apply_btn).setOnClickListener(this);
		erase = (Button) findViewById(R.id.erase_btn);
		erase.setOnClickListener(this);
		brush = (Button) findViewById(R.id.draw_btn);
		brush.setOnClickListener(this);
		
		llh = (LinearLayout)findViewById(R.id.llh);
		llh.setGravity(Gravity.CENTER);
			
		// Both tasks only post a runnable to the UI thread, so the strips fill after onCreate
		// returns and the seekbar setup below runs first.
		new addColorThumbsToHs().execute();
		
		llh2 = (LinearLayout)findViewById(R.id.llh2);
		llh2.setGravity(Gravity.CENTER);
		
		new	addThumbsToHs().execute();
		
		brushSeekbar = (SeekBar) findViewById(R.id.brush_seekBar);
		eraserSeekbar = (SeekBar) findViewById(R.id.eraser_seekBar);

		brushSeekbar.setOnSeekBarChangeListener(brushSeekChangeListener);
		eraserSeekbar.setOnSeekBarChangeListener(eraserSeekChangeListener);

		// setProgress fires onProgressChanged, so brushSize and eraserSize become 10, but
		// onStopTrackingTouch is not called, so dp keeps its own sizes until a bar is released or
		// a stroke thumb is tapped.
		brushSeekbar.setProgress(10);
		eraserSeekbar.setProgress(10);
		Button r_btn = (Button) findViewById(R.id.redo_btn);
		Button u_btn = (Button) findViewById(R.id.undo_btn);

		u_btn.setOnClickListener(this);
		r_btn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if (id == R.id.close_btn)
		{
			setResult(RESULT_CANCELED);
			finish();
		}
		else if (id == R.id.apply_btn)
		{
			// The apply path renders image and strokes together through getFrameBitmap and leaves
			// the result in a static field for the code that started this activity.
			Utils.tempbitmap = getFrameBitmap();
			setResult(RESULT_OK);
			finish();
		}
		else if (id == R.id.draw_btn)
		{
			// The brush button is hidden while drawing and shown in erase mode as the way back;
			// the erase button stays visible in both modes.
			brush.setVisibility(View.GONE);
			MODE = DRAW;
			dp.setMode(MODE);
		}
		else if (id == R.id.erase_btn)
		{
			brush.setVisibility(View.VISIBLE);
			MODE = ERASE;
			dp.setMode(MODE);
		}
		else if (id == R.id.undo_btn)
		{
			dp.onClickUndo();
		}
		else if (id == R.id.redo_btn)
		{
			dp.onClickRedo();
		}
	}

	

	private class addThumbsToHs extends AsyncTask<Void,Void,Void> {
		int thumbIndex=0;
		@Override
		protected Void doInBackground(Void... arg0)	{
			// A Looper is prepared for the worker thread if it lacks one; the task's only work is
			// posting the runnable.
			if(Looper.myLooper()==null)
				Looper.prepare();
			// Views must be created and added on the UI thread
			runOnUiThread(new AddThumbRunnable());
			return null;
		}
		class AddThumbRunnable implements Runnable
		{
			@Override
			public void run()
			{
				int totalThumb = Utils.mStrokeSizer.length;
				// The task's thumbIndex field doubles as the loop counter, and each pass adds a
				// thumb and a divider, so llh2 gets two children per entry in mStrokeSizer.
				for (thumbIndex = 0; thumbIndex < totalThumb; thumbIndex++)
				{
					LinearLayout ll = new LinearLayout(getApplicationContext());
					LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					ll.setLayoutParams(params1);
					ll.setPadding(5,5,5,5);
					ll.setBackgroundResource(R.drawable.stroke_ll_unpresed);
					ll.setGravity(Gravity.CENTER);
					// The tag keeps the entry's index so ThumbClickListener can turn a tap back
					// into a size.
					ll.setTag(thumbIndex);
					ll.setOnClickListener(onThumbClick);
					ImageView iv = new	ImageView(getApplicationContext());
					iv.setImageResource(Utils.mStrokeSizer[thumbIndex]);
					
					ImageView iview = new	ImageView(getApplicationContext());
					iview.setImageResource(R.drawable.ll_divider);
					
					ll.addView(iv);
					thumbList.add(ll);
					llh2.addView(ll);
					llh2.addView(iview);
				}
			}
		}
	}

	private class addColorThumbsToHs	extends AsyncTask<Void,Void,Void> 
	{

		int			colorIndex=0;
		
		

		@Override
		protected Void doInBackground(Void... arg0)
		{
			if(Looper.myLooper()==null)
				Looper.prepare();
			// Views must be created and added on the UI thread
			runOnUiThread(new AddColorThumbRunnable());
			return null;
		}
		class AddColorThumbRunnable implements Runnable
		{
			@Override
			public void run()
			{
				int totalColors = Utils.mDrawColor.length;
				// Each color image adds a thumb and a divider to llh, and the tag holds its index
				// in mDrawColor.
				for (colorIndex = 0; colorIndex < totalColors; colorIndex++)
				{

					LinearLayout ll = new LinearLayout(getApplicationContext());
					LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					ll.setLayoutParams(params1);
					ll.setPadding(5,5,5,5);
					ll.setBackgroundResource(R.drawable.color_ll_unpresed);
					ll.setGravity(Gravity.CENTER);
					ll.setTag(colorIndex);
					ll.setOnClickListener(onColorThumbClick);

					ImageView iv = new	ImageView(getApplicationContext());
					iv.setImageResource(Utils.mDrawColor[colorIndex]);
					
					ImageView iview = new	ImageView(getApplicationContext());
					iview.setImageResource(R.drawable.ll_divider);
					
					ll.addView(iv);
					thumbColorList.add(ll);
					llh.addView(ll);
					llh.addView(iview);

				}
			}

		}

	}

	class ColorThumbClickListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
			
			// Every color thumb is reset to the unpressed background except the tapped one, so
			// only one ever shows pressed.
			Iterator<LinearLayout> i = thumbColorList.iterator();
			while (i.hasNext())
			{
				LinearLayout image = i.next();
				if (v == image)
				{
					image.setBackgroundResource(R.drawable.color_ll_presed);
				}
				else
				{
					image.setBackgroundResource(R.drawable.color_ll_unpresed);
				}

			}
			String tag;
			tag = String.valueOf(v.getTag());
			int clickedColor = Integer.parseInt(tag);
			// The index chosen from mDrawColor is used to read mpaintColor, so mpaintColor needs
			// at least as many entries as mDrawColor, or this throws
			// ArrayIndexOutOfBoundsException.
			dp.setColor(Utils.mpaintColor[clickedColor]);
		}
	}
	
	class ThumbClickListener implements OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// As with colors, only the tapped stroke thumb keeps the pressed background.
			Iterator<LinearLayout> i = thumbList.iterator();
			while (i.hasNext())
			{
				LinearLayout image = i.next();
				if (v == image)
				{
					image.setBackgroundResource(R.drawable.stroke_ll_presed);
				}
				else
				{
					image.setBackgroundResource(R.drawable.stroke_ll_unpresed);
				}

			}
			String tag;
			tag = String.valueOf(v.getTag());
			
			int po	=	Integer.parseInt(tag);
			po++;
			// The zero-based index is shifted to one-based and scaled by 10, so thumb 0 gives size
			// 10 and thumb 2 gives 30, and brush and eraser share that size.
			eraserSize = brushSize = 10*po;
			dp.setBrushSize(brushSize);
			dp.setEraserSize(brushSize);
			// setProgress re-enters the seek listeners, which store the same value unless the
			// bar's maximum is lower and clamps it.
			brushSeekbar.setProgress(brushSize);
			eraserSeekbar.setProgress(brushSize);
		}
	}

	class BrushSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only the field changes while dragging; the overlay is updated once, on release.
			brushSize = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			dp.setBrushSize(brushSize);
		}
	}
	class EraserSeekListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			eraserSize = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The eraser size reaches the overlay only when the touch on the bar ends.
			dp.setEraserSize(eraserSize);
		}
	}

	private Bitmap getFrameBitmap() {
		// The drawing cache is turned on just long enough to build a bitmap from rl_main, which
		// holds the image and the overlay, and is turned off again before returning.
		rl_main.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(rl_main.getDrawingCache());
		rl_main.setDrawingCacheEnabled(false);
		return bitmap;
	}
}
