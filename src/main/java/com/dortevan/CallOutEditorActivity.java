/*
 * Builds one callout bitmap from assets and typed text. Frames come from the "frames" asset folder
 * and bubbles from a folder named "bb" plus the index of the chosen frame. Picking a frame reloads
 * the bubble grid and preview from that folder, and picking a bubble sets the background of
 * fl_Bubble. The EditText, the font spinner (fed by the "fonts" folder) and the size bar drive the
 * tv_name preview. Apply snapshots fl_Bubble into the static bm_cache and returns RESULT_OK;
 * CallOutActivity then reads and clears it.
 */
package com.dortevan;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.IOException;

import wd.videoimage.collagemaker.R;

public class CallOutEditorActivity extends Activity implements View.OnClickListener, TextWatcher,
		AdapterView.OnItemClickListener {
	EditText et_name;
	TextView tv_name;
	ListView lv_frames;
	String[] list;
	GridView gv_bubbles;
	String[] b_list;
	FrameLayout fl_Bubble;
	RelativeLayout rl_bitmap;
	SeekBar fontSizeSeekBar;
	AdapterView.OnItemClickListener bubbleClick = new BubbleItemClickListener();
	/**
	 * Name of the current bubble asset folder; "bb0" matches the first frame, since a frame at
	 * position n selects "bbn".
	 */
	String bubbleName = "bb0";
	String font_list[];
	SeekBar.OnSeekBarChangeListener seekbarListener = new FontSizeSeekBarListener();
	/**
	 * Static so the launching activity can still read the snapshot after this one finishes.
	 */
	public static Bitmap bm_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_callout_editor);

		fontSizeSeekBar = (SeekBar) findViewById(R.id.seekBar1);
		// 30 matches the text size given to tv_name below, so the bar and the preview start in
		// step.
		fontSizeSeekBar.setProgress(30);
		fontSizeSeekBar.incrementProgressBy(1);
		fontSizeSeekBar.setOnSeekBarChangeListener(seekbarListener);

		Button applyBtn = (Button) findViewById(R.id.apply_btn);
		applyBtn.setOnClickListener(this);

		et_name = (EditText) findViewById(R.id.person_name);
		tv_name = (TextView) findViewById(R.id.tv_name);

		tv_name.setTextSize(30);

		lv_frames = (ListView) findViewById(R.id.listView_frames);
		lv_frames.setFastScrollEnabled(true);
		lv_frames.setScrollingCacheEnabled(true);

		gv_bubbles = (GridView) findViewById(R.id.gridView_bubbles);
		gv_bubbles.setFastScrollEnabled(true);
		gv_bubbles.setScrollingCacheEnabled(true);

		fl_Bubble = (FrameLayout) findViewById(R.id.fl_bubble);
		rl_bitmap = (RelativeLayout) findViewById(R.id.rl1);

		et_name.addTextChangedListener(this);

		try {
			// The entries are bare file names; the adapter joins them to the folder name.
			list = getAssets().list("frames");
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		// 0x88000000 is a semi-transparent black (alpha 0x88) for each frame row.
		lv_frames.setAdapter(new CustomFrameListAdapter(getApplicationContext(), list, "frames", 0x88000000));
		lv_frames.setOnItemClickListener(this);

		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		// Bubble cells get a semi-transparent white background instead.
		gv_bubbles.setAdapter(new CustomFrameGridAdapter(getApplicationContext(), b_list, bubbleName, 0x88FFFFFF));

		try {
			// The preview starts with the first bubble of the folder.
			fl_Bubble.setBackgroundDrawable(new BitmapDrawable(getAssets().open(bubbleName + "/" + b_list[0])));
		} catch (IOException e) {
			e.printStackTrace();
		}
		gv_bubbles.setOnItemClickListener(bubbleClick);

		/**
		 * Fonts Spinner
		 * */
		Spinner spinner = (Spinner) findViewById(R.id.spinner1);

		try {
			font_list = getAssets().list("fonts");
		} catch (IOException e) {
			Log.d("main", "asset error: " + e);
			e.printStackTrace();
		}

		spinner.setAdapter(new fontAdapter());
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}

			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

				// The spinner position indexes font_list in the same order that fontAdapter shows
				// it.
				Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/" + font_list[position]);
				tv_name.setTypeface(myFont);

			}
		});

	}

	class BubbleItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// set bubble background with assets image
			try {
				// position indexes b_list because the grid's adapter was built from the same
				// array.
				fl_Bubble.setBackgroundDrawable(new BitmapDrawable(getAssets().open(bubbleName + "/" + b_list[position])));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// The progress is used directly as the text size in sp, e.g. progress 45 gives 45 sp.
			tv_name.setTextSize(progress);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the apply button is bound to this listener; the snapshot holds fl_Bubble as it is
		// drawn now.
		fl_Bubble.setDrawingCacheEnabled(true);
		bm_cache = Bitmap.createBitmap(fl_Bubble.getDrawingCache());
		fl_Bubble.setDrawingCacheEnabled(false);

		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// set text_view text from edit_text text
		tv_name.setText("" + s);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/**
	 * One spinner row per file in the fonts folder, each showing the file's name drawn in that
	 * font.
	 */
	class fontAdapter extends BaseAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return font_list.length;
		}

		@Override
		public Object getItem(int position) {
			return font_list[position];
		}

		class holder {
			LinearLayout ll;
			TextView tv;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Log.d("main", "fontAdapter");
			// A new row is built on every call; convertView is not reused.
			LinearLayout linearLayout = new LinearLayout(getApplicationContext());// create
			// dynamic
			// parent
			// linear
			// layout
			linearLayout.setBackgroundColor(Color.BLACK);
			linearLayout.setGravity(Gravity.CENTER); // set horizontal and
			// vertical center

			TextView tv = new TextView(CallOutEditorActivity.this); // create dynamic text view

			// The typeface is loaded from its asset each time a row is built.
			Typeface myFont = Typeface.createFromAsset(getAssets(), "fonts/" + font_list[position]);

			tv.setTypeface(myFont); // set TTF of TextView
			tv.setText(font_list[position] + ""); // set fonts name on TV
			tv.setTextColor(Color.WHITE);// set all TV text color WHITE

			LinearLayout.LayoutParams ll_pm = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			        LinearLayout.LayoutParams.WRAP_CONTENT);// layout params for set margin
			// Margins are in pixels: 10 above and 10 below each name.
			ll_pm.setMargins(0, 10, 0, 10);// set margin of top and bottom

			tv.setLayoutParams(ll_pm);// set layout params to TV
			tv.setGravity(Gravity.CENTER);// set gravity center of TV

			linearLayout.addView(tv);

			return linearLayout;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// switch to the bubble folder of the chosen frame and reload the bubble grid
		bubbleName = "bb" + position;

		try {
			b_list = getAssets().list(bubbleName);
		} catch (IOException e) {
			Log.d("main", "Exce: " + e);
		}
		// The new adapter replaces the grid, and b_list now also serves later bubble clicks.
		gv_bubbles.setAdapter(new CustomFrameGridAdapter(getApplicationContext(), b_list, bubbleName, 0x88FFFFFF));

		try {
			// As in onCreate, the preview resets to the folder's first bubble.
			fl_Bubble.setBackgroundDrawable(new BitmapDrawable(getAssets().open(bubbleName + "/" + b_list[0])));
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
