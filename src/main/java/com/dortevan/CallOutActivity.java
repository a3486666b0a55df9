/*
 * Shows the image held in Utils.tempbitmap and lets the user stack callout bitmaps on top of it.
 * The open button starts CallOutEditorActivity with request code 7. On an OK result,
 * onActivityResult inflates a new SingleFingerView into flContainer, hands it the editor's static
 * bm_cache bitmap and makes it the selected view. viewsList and alphaList grow together, one alpha
 * per view, and selectedPos indexes both; the seek bar fades the background of the selected view's
 * mView. Apply snapshots rlCapture into Utils.tempbitmap and finishes with RESULT_OK.
 */
package com.dortevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.pelvetra.BitmapUtils.Utils;

import java.util.ArrayList;

import wd.videoimage.collagemaker.R;

public class CallOutActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	FrameLayout flContainer;
	/**
	 * A view's tag equals its index here, because the tag is set to the list size just before the
	 * add.
	 */
	public static ArrayList<SingleFingerView> viewsList = new ArrayList<>();
	ImageView currentView;
	/**
	 * Set only when a callout is added, to the newest index, so the opacity bar always works on
	 * the last added callout.
	 */
	public static int selectedPos;
	RelativeLayout rlCapture;
	public static SeekBar opacity;
	/**
	 * One entry per callout, starting at 255 (fully opaque) and overwritten when a drag on the bar
	 * ends.
	 */
	public static ArrayList<Integer> alphaList = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_callout);
		// The lists are static: a new screen starts without the callouts of one that has closed.
		viewsList.clear();
		alphaList.clear();

		opacity = (SeekBar) findViewById(R.id.seekBar1);
		opacity.incrementProgressBy(1);
		opacity.setOnSeekBarChangeListener(this);

		flContainer = (FrameLayout) findViewById(R.id.fl_container);
		rlCapture = (RelativeLayout) findViewById(R.id.rl_content);

		ImageView ivpic = (ImageView) findViewById(R.id.iv_pic);
		ivpic.setImageBitmap(Utils.tempbitmap);

		findViewById(R.id.btn_open).setOnClickListener(new OpenButtonListener());
		findViewById(R.id.btn_apply).setOnClickListener(new ApplyButtonListener());
	}

	class ApplyButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hiding each push view first keeps it out of the captured image.
			for (SingleFingerView fView : viewsList) {
				fView.hidePushView();
			}
			rlCapture.setDrawingCacheEnabled(true);
			// The bitmap is taken before caching is switched off on the next line.
			Utils.tempbitmap = Bitmap.createBitmap(rlCapture.getDrawingCache());
			rlCapture.setDrawingCacheEnabled(false);
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	class OpenButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(CallOutActivity.this, CallOutEditorActivity.class);
			// 7 is the request code that onActivityResult checks.
			startActivityForResult(intent, 7);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == 7) {
			if (resultCode == Activity.RESULT_OK) {
				// With a root given, inflate attaches the layout and returns flContainer itself,
				// so the new view is its last child.
				FrameLayout layout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.raw_image_callout, flContainer);
				SingleFingerView singleFingerView = (SingleFingerView) layout.getChildAt(layout.getChildCount() - 1);

				// Example: with two callouts already added, the new one gets tag 2 and lands at
				// index 2.
				singleFingerView.setTag(Integer.valueOf(viewsList.size()));
				viewsList.add(singleFingerView);
				singleFingerView.setDrawable(new BitmapDrawable(CallOutEditorActivity.bm_cache));

				selectedPos = viewsList.size() - 1;
				alphaList.add(255);

				// Only the new callout ends up with its push view shown.
				for (int i = 0; i < viewsList.size(); i++) {
					viewsList.get(i).hidePushView();
				}
				singleFingerView.showPushView();
				// Dropping the static reference means a later result cannot reuse this bitmap.
				CallOutEditorActivity.bm_cache = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// currentView stays null until a drag starts on a non-empty list, so progress changes
		// before that do nothing.
		if (currentView != null) {
			Log.d("main", "Progress: " + progress);
			currentView.getBackground().setAlpha(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (!viewsList.isEmpty()) {
			// The target is fixed when the drag starts, so every progress change in that drag goes
			// to the same view.
			currentView = viewsList.get(selectedPos).mView;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The empty check keeps set from failing when no callout has been added.
		if (!alphaList.isEmpty())
			alphaList.set(selectedPos, seekBar.getProgress());
	}
}
