/*
 * Plays a chosen video inside a square container so the user can pick a time slice on a two-thumb
 * seek bar and a crop rectangle on a cropper overlay. The crop values go into a shared collage
 * list at the slot given in the launch intent. onCreate reads the path, slot and aspect ratio from
 * the extras, sizes the overlay from the video's metadata and shows a MediaStore thumbnail behind
 * it. While the video plays, a Handler polls every 50 ms to move the progress thumb and to pause
 * at the right thumb. Done converts the crop from view pixels to video pixels, then a background
 * task stores start, duration and crop, and the activity returns RESULT_OK with the path and slot.
 */
package wd.videoimage.collagemaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.edmodo.cropper.CropImageView;

import multimedia.video.collage.maker.utils.Utils;

@SuppressLint({ "WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak" })
public class VideoCropAndCutActivity extends Activity {


	// path is the source video file; endTime holds the formatted right-thumb time and is rewritten
	// by each seek-bar change.
	String path, outputfile,endTime ,outPutPath;
	CropImageView cropView;
	// The temp values are the crop rectangle in video pixels, written by setRealPosition and read
	// by CompressTask; framePosition is the index into Utils.collageData that receives the result.
	int tempTop,tempBottom,tempRight,tempLeft,framePosition;
	// rotatiobDegree comes from the video's rotation metadata and oVWidth/oVHeight are its encoded
	// dimensions; ratio_x and ratio_y are the crop aspect ratio from the extras, reapplied by the
	// fixed-ratio button.
	int rotatiobDegree=0, oVWidth,oVHeight,ScreenHeight,screenWidth,ratio_x,ratio_y;
	TextView textViewTitle;
	Typeface typefaceTitle;

	private TextView textViewLeft, textViewRight;
	VideoSliceSeekBarH videoSliceSeekBar;
	View videoControlBtn;
	VideoView videoView;
	ImageView ivScreen;
	String startTime ="00";
	// Shared by every call of the static getTimeForTrackFormat, so it only ever holds the most
	// recent formatted time.
	private static String formattedTime;

	View.OnClickListener onclickCreate = new DoneClickListener();
	// Holds the filename, playback position and slice start/stop; it is handed back through
	// onRetainNonConfigurationInstance so it outlives a rotation.
	private VideoPlayerState videoPlayerState=new VideoPlayerState();
	private StateObserver videoStateObserver = new StateObserver();
	// Corner coordinates filled in by CompressTask when it maps the crop into the video's own
	// orientation.
	int leftTopX,leftTopY,rightTopX,rightTopY,leftBottomX,leftBottomY,rightBottomX,rightBottomY;
	ProgressDialog progress;

	// Runs its messages on the looper of the thread that created it. It re-posts itself while the
	// video plays so the seek bar tracks playback and playback stops at the right thumb.
	private class StateObserver extends Handler {

		/**
		 * Stops a second message chain from being queued while one is already pending.
		 */
		private boolean alreadyStarted = false;
		private Runnable observerWork = new ProgressRunnable();

		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared first so the delayed runnable can queue the next message.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
			// The loop ends when playback has stopped or the position has reached the right thumb,
			// for example at 8000 ms when the right thumb sits at 8000.
			if (!videoView.isPlaying() || videoView.getCurrentPosition() >= videoSliceSeekBar.getRightProgress()) {
				if (videoView.isPlaying()) {
					videoView.pause();
					videoControlBtn.setBackgroundResource(R.drawable.play);
					ivScreen.setVisibility(View.VISIBLE);

				}

				// Once polling ends the slice thumbs are usable again and the playing-position
				// thumb is removed.
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();

				return;
			}

			// 50 ms gives about twenty updates a second; the runnable goes through
			// startVideoProgressObserving, which sends message 0 again.
			postDelayed(observerWork, 50);
		}

		class ProgressRunnable implements Runnable {

			@Override
			public void run() {

				startVideoProgressObserving();
			}
		}
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The window feature has to be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.lay_video_crop);

		typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(), Utils.appFontTitle);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		RelativeLayout lnearlayout = (RelativeLayout) findViewById(R.id.rl_container);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lnearlayout.getLayoutParams();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		ScreenHeight = displayMetrics.heightPixels;

		// The container is a square as wide as the screen, so a 1080-pixel-wide display gives a
		// 1080 by 1080 area.
		params.width = screenWidth;
		params.height = screenWidth;
		lnearlayout.setLayoutParams(params);

		path = getIntent().getStringExtra("videopath");

		cropView = (CropImageView) findViewById(R.id.cropperView);
		FindByID();
		TextView title = (TextView) findViewById(R.id.textfilename);

		// A retained state object survives a configuration change. Otherwise the extras supply the
		// path. The extras always supply the slot and aspect ratio.
		Object object = getLastNonConfigurationInstance();
		// getInt returns 0 for a missing key, so a launcher that omits ratio_x or ratio_y passes a
		// zero aspect ratio to the cropper.
		Bundle bundle = getIntent().getExtras();
		framePosition=bundle.getInt("frmpos");
		ratio_x=bundle.getInt("ratio_x");
		ratio_y=bundle.getInt("ratio_y");

		if (object != null) {

			// The restored state replaces the fresh one, and the title label is left unset in this
			// branch.
			videoPlayerState = (VideoPlayerState) object;

		} else {

			path = bundle.getString("videopath");
			videoPlayerState.setFilename(path);

			// The title is the last path segment, so "dir/clip.mp4" shows "clip.mp4".
			String[] spiltStr = path.split("/");
			title.setText(spiltStr[spiltStr.length - 1]);
			title.setTypeface(typefaceTitle);
		}
		// Runs after FindByID because the prepared listener and the crop layout use the seek bar,
		// labels and thumbnail view found there.
		initVideoView();
		cropView.setFixedAspectRatio(true);
		cropView.setAspectRatio(ratio_x,ratio_y);
		videoView.setOnCompletionListener(new PlaybackCompletionListener());
	}

	@Override
	public void onBackPressed() {
		if (videoView != null && videoView.isPlaying())
			videoView.pause();
		// Clearing keep-screen-on and setting RESULT_CANCELED tells the caller that nothing was
		// written to the collage slot.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return videoPlayerState;
	}

	// Handles video playback management - save/load current position, etc.
	@Override
	protected void onPause() {
		super.onPause();
		// The position is saved here and restored with seekTo in onResume, so returning to the
		// screen resumes at the same frame.
		videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
	}

	@Override
	protected void onResume() {
		super.onResume();
		videoView.seekTo(videoPlayerState.getCurrentTime());

	}

	private void FindByID() {
		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new BackClickListener());

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		textViewTitle.setTypeface(typefaceTitle);
		textViewLeft = (TextView) findViewById(R.id.left_pointer);
		textViewRight = (TextView) findViewById(R.id.right_pointer);
		videoSliceSeekBar = (VideoSliceSeekBarH) findViewById(R.id.seek_bar);
		ivScreen = (ImageView) findViewById(R.id.ivScreen);

		videoControlBtn = findViewById(R.id.buttonply);

		videoControlBtn.setOnClickListener(new PlayClickListener());

		// Repeats the retained-state check from onCreate; on a fresh start onCreate then sets the
		// filename again from the extras.
		Object object = getLastNonConfigurationInstance();

		if (object != null) {
			videoPlayerState = (VideoPlayerState) object;
		} else {
			videoPlayerState.setFilename(path);
		}

		ImageView btnCreate = (ImageView) findViewById(R.id.btnDone);
		btnCreate.setOnClickListener(onclickCreate);
		RelativeLayout imgbtn_o = (RelativeLayout) findViewById(R.id.imbtn_o);
		// The "original" button frees the crop ratio and the square button restores the ratio from
		// the extras.
		imgbtn_o.setOnClickListener(setRatioOriginal());
		RelativeLayout imgbtn_square = (RelativeLayout) findViewById(R.id.imgbtn_square);
		imgbtn_square.setOnClickListener(setRatioFixed());
	}

	/**
	 * Initialize video view
	 */
	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.videoview);

		videoView.setVideoPath(path);
		// Recomputed in onPrepared from the player's own duration once the media is prepared.
		endTime = getTimeForTrackFormat(videoView.getDuration(), true);
	

		// The seek-bar range is set only after preparation, when the duration is known.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {

				videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {

					@Override
					public void SeekBarValueChanged(int leftThumb, int rightThumb) {
						// When the seek bar reports thumb 1 as selected, playback jumps to the
						// left progress so the preview follows that thumb.
						if (videoSliceSeekBar.getSelectedThumb() == 1) {
							videoView.seekTo(videoSliceSeekBar.getLeftProgress());

						}

						textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
						textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
						textViewLeft.setTypeface(typefaceTitle);
						textViewRight.setTypeface(typefaceTitle);
						startTime = getTimeForTrackFormat(leftThumb, true);
						// Start and stop are stored in milliseconds; CompressTask later reads the
						// start and converts it to whole seconds.
						videoPlayerState.setStart(leftThumb);
						endTime = getTimeForTrackFormat(rightThumb, true);
						videoPlayerState.setStop(rightThumb);
					}
				});

				endTime = getTimeForTrackFormat(mp.getDuration(), true);
				// The slice initially spans the whole clip, from 0 to the duration, with no
				// minimum gap between thumbs.
				videoSliceSeekBar.setMaxValue(mp.getDuration());
				videoSliceSeekBar.setLeftProgress(0);
				videoSliceSeekBar.setRightProgress(mp.getDuration());
				videoSliceSeekBar.setProgressMinDiff(0);
			}
		});
		// Missing width or height metadata makes Integer.valueOf throw NumberFormatException,
		// which ends here with a toast and closes the screen.
		try {
			setVideoCropLayout();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Not supported video...", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	// Sizes the overlay from the width-to-height proportion alone, without the rotation branch
	// that setVideoCropLayout applies.
	@SuppressLint("NewApi") private void setVideoCropLayout1() throws Exception	{
   		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
   		retriever.setDataSource(path);
   		oVWidth=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
   		oVHeight=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
   		Log.d( "Width", "Width="+oVWidth+ "  height="+oVHeight);

   		//	Check wheather video play in landscape or portrait mode
   		if(Build.VERSION.SDK_INT>16) {
   			// The rotation metadata key is read only above API 16; older devices are treated as
   			// unrotated.
   			rotatiobDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
   		}
   		else {
   			rotatiobDegree=0;
   		}

   		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)cropView.getLayoutParams();

   			   float videoProportion = (float)oVWidth/(float)oVHeight;
			int ww=screenWidth;
			int hh=screenWidth;
			   float w=ww; float h=hh;
            	if (w / videoProportion > h / oVHeight) {
            		params.width = (int) (h * videoProportion);
            		params.height = hh;
            	} else {
            		params.width = ww;
            		params.height = (int) (w / videoProportion);
            	}

            	Log.d("===Width layout param", "Width=" + params.width + "  height=" + params.height);
       		cropView.setLayoutParams(params);
       		Bitmap farm = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
       		cropView.setImageBitmap(farm);
       		try {

       			SearchVideo(getApplicationContext(),path,params.width, params.height);
       		}catch (Exception e){

       		}

       		}

	@SuppressLint("NewApi")
	private void setVideoCropLayout() throws Exception	{
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		retriever.setDataSource(path);
		oVWidth=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
		oVHeight=Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		Log.d( "Width", "Width="+oVWidth+ "  height="+oVHeight);

		//	Check wheather video play in landscape or portrait mode
		if(Build.VERSION.SDK_INT>16) {
			rotatiobDegree = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
		}
		else {
			rotatiobDegree=0;
		}

		RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)cropView.getLayoutParams();

		// For 90 or 270 degrees the displayed frame is the encoded one turned on its side, so the
		// roles of width and height swap. A 1920 by 1080 video at 90 degrees on a 1080-wide screen
		// gives height 1080 and width 1080/(1920/1080) = 607.
		if(rotatiobDegree==90||rotatiobDegree==270) {
			if(oVWidth>=oVHeight)	{
				params.height=screenWidth;
				params.width=(int)(screenWidth/((float)oVWidth/(float)oVHeight));
			}
			else {
				params.width = screenWidth;
				params.height=(int)(screenWidth/((float)oVHeight/(float)oVWidth));
			}
		}
		else {
			// Unrotated, the longer side fills the screen width: 1920 by 1080 gives width 1080 and
			// height 607, while a 1080 by 1920 portrait video gives width 607 and height 1080.
			if(oVWidth>=oVHeight)	{
				params.width = screenWidth;
				params.height=(int)(screenWidth/((float)oVWidth/(float)oVHeight));
			}
			else {
				params.width=(int)(screenWidth/((float)oVHeight/(float)oVWidth));
				params.height = screenWidth;
			}
		}
		Log.d("===Width layout param", "Width=" + params.width + "  height=" + params.height);
		cropView.setLayoutParams(params);
		// A blank bitmap of exactly the overlay size gives the cropper its coordinate space; the
		// visible frame comes from ivScreen underneath it.
		Bitmap farm = Bitmap.createBitmap(params.width, params.height, Bitmap.Config.ARGB_8888);
		cropView.setImageBitmap(farm);
		// A thumbnail failure is swallowed so the crop layout stays usable without a preview
		// image.
		try {
			SearchVideo(getApplicationContext(),path,params.width, params.height);
		}catch (Exception e){

		}
	}

	// Called after PlayClickListener has toggled playback. If playback is now running it restarts
	// from the left thumb and starts polling; otherwise it unblocks the slice.
	private void performVideoViewClick() {
		if (videoView.isPlaying()) {
			videoView.seekTo(videoSliceSeekBar.getLeftProgress());
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		} else {
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		}
	}

	// Splits milliseconds into minutes and seconds, for example 125000 gives 2 minutes with 5000
	// left, so 5 seconds and "02:05". Minutes wrap with % 60 and are padded only below ten, so
	// 3725000 gives 62 minutes and "2:05".
	public static String getTimeForTrackFormat(int timeInMills, boolean display) {
		final int second = 1000;
		final int minute = 60 * second;

		int min = timeInMills / minute;
		timeInMills = timeInMills - min * minute;
		int sec = timeInMills / second;

		String time = "";
		if (display && min < 10) {
			time += "0";
		}
		time = time + (min % 60) + ":";

		if (sec < 10) {
			formattedTime = time + "0" + sec;
		} else {
			formattedTime = time + sec;
		}

		android.util.Log.e("", "Display Result" + formattedTime);
		return formattedTime;
	}

	// Scales the cropper's rectangle from overlay pixels to video pixels, using the displayed
	// orientation for 90 or 270 degrees. With an overlay 1080 wide and a video 1920 wide, a left
	// edge at 540 becomes 540*1920/1080 = 960.
	private void setRealPosition() {
		float video_width ;
		float video_height;
		float surface_width ;
		float surface_height;


		if(rotatiobDegree==90||rotatiobDegree==270) {
			video_width = oVHeight ;
			video_height = oVWidth;
			surface_width =cropView.getWidth();
			surface_height =cropView.getHeight();
		}
		else {
			video_width = oVWidth ;
			video_height = oVHeight;
			surface_width =cropView.getWidth();
			surface_height =cropView.getHeight();
		}
		// The crop rectangle the cropper reports, measured in the overlay's coordinate space.
		RectF crop = cropView.getActualCropRect();
		tempLeft = (int) (crop.left * video_width / surface_width);
		tempTop = (int) (crop.top * video_height / surface_height);
		tempRight = (int) (crop.right * video_width / surface_width);
		tempBottom = (int) (crop.bottom * video_height / surface_height);
}

	public View.OnClickListener setRatioOriginal() {
		return new RatioOriginalListener();
	}

	public View.OnClickListener setRatioFixed() {
		return new RatioFixedListener();
	}

	public View.OnClickListener setRatioPort() {
		return new RatioPortListener();
	}

	public View.OnClickListener setRatioLand() {
		return new RatioLandListener();
	}

	// Each of these factories returns a listener that locks the cropper to one preset ratio.
	public View.OnClickListener setRatioThree() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(3, 2);
			}
		};
	}

	public View.OnClickListener setRatioFive() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(5, 4);
			}
		};
	}

	public View.OnClickListener setRatioSeven() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(7, 5);
			}
		};
	}

	public View.OnClickListener setRatioEight() {
		return new View.OnClickListener() {
			public void onClick(View v) {
				cropView.setFixedAspectRatio(true);
				cropView.setAspectRatio(16, 9);
			}
		};
	}

	// Finds MediaStore video rows whose DATA column contains the path (LIKE with % on both sides),
	// newest _ID first, and shows the first row's mini thumbnail scaled to the overlay size. If no
	// row matches, ivScreen is left unchanged.
	public void SearchVideo(Context context, String absolutePath,int frameWidth, int frameHeight) {

		Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID };
		String selection = MediaStore.Video.Media.DATA + "  like ?";
		String[] selectionArgs = { "%" + absolutePath + "%" };
		String sortOrder = " " + MediaStore.Video.Media._ID + " DESC";
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor videoCursor = managedQuery(contentUri, projection, selection, selectionArgs, sortOrder);
		int videoCount = videoCursor.getCount();
		android.util.Log.e("", "count" + videoCount);
		if (videoCount > 0) {
			videoCursor.moveToFirst();
			Bitmap bitThumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(),
					videoCursor.getLong(videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
					MediaStore.Video.Thumbnails.MINI_KIND, null);
			bitThumb = Bitmap.createScaledBitmap(bitThumb, frameWidth, frameHeight, false);

			// ivScreen is sized to match the overlay so the thumbnail lines up under the crop
			// frame.
			ViewGroup.LayoutParams params = ivScreen.getLayoutParams();
			params.width = frameWidth;
			params.height = frameHeight;
			ivScreen.setLayoutParams(params);
			ivScreen.setImageBitmap(bitThumb);

			videoCursor.moveToNext();
		}
	}

	@SuppressLint("NewApi")
	private class CompressTask extends AsyncTask<Void, Void, Void> {
		public CompressTask() {
			progress = new ProgressDialog(VideoCropAndCutActivity.this);
			progress.setMessage("Please Wait");
			progress.setCancelable(false);
			progress.show();
		}

		@Override
		protected Void doInBackground(Void... Void) {

		 	// Maps the view-oriented crop back into encoded-frame coordinates, whose axes differ
		 	// when the video is rotated.
		 	int w = 0, h = 0;
			if (rotatiobDegree == 90) {

				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;

				w = leftBottomX - leftTopX;
				h = rightTopY - leftTopY;

				// At 90 degrees the Y origin is flipped: with oVHeight 1080, tempLeft 100 and
				// tempRight 400, h is 300 and Y becomes 1080-(100+300) = 680.
				leftTopY = (oVHeight - (leftTopY + h));

			} else if (rotatiobDegree == 270) {

				leftTopX = tempTop;
				leftTopY = tempLeft;
				rightTopX = tempTop;
				rightTopY = tempRight;
				leftBottomX = tempBottom;
				leftBottomY = tempLeft;
				rightBottomX = tempBottom;
				rightBottomY = tempRight;

				w = leftBottomX - leftTopX;
				h = rightTopY - leftTopY;

				// At 270 degrees the X origin is flipped: with oVWidth 1920, tempTop 200 and
				// tempBottom 800, w is 600 and X becomes 1920-(200+600) = 1120.
				leftTopX = (oVWidth - (leftTopX + w));

			} else {

				leftTopX = tempLeft;
				leftTopY = tempTop;
				rightTopX = tempRight;
				rightTopY = tempTop;
				leftBottomX = tempLeft;
				leftBottomY = tempBottom;
				rightBottomX = tempRight;
				rightBottomY = tempBottom;

				w = rightTopX - leftTopX;
				h = leftBottomY - leftTopY;
			}

			// Integer division truncates to whole seconds, so a start of 12500 ms is stored as
			// "12".
			String sTime=String.valueOf(videoPlayerState.getStart() / 1000);
			String Duration=String.valueOf(videoPlayerState.getDuration() / 1000);

			// The collage entry at framePosition receives start, duration in seconds and the crop
			// origin and size in video pixels.
			Utils.collageData.get(framePosition).setStartTime(sTime);
			Utils.collageData.get(framePosition).setDurationTime(videoPlayerState.getDuration() / 1000);
			Utils.collageData.get(framePosition).setCrop_X(leftTopX);
			Utils.collageData.get(framePosition).setCrop_Y( leftTopY);
			Utils.collageData.get(framePosition).setCrop_width(w);
			Utils.collageData.get(framePosition).setCrop_height(h);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the values are stored, returning the path and slot so
			// the caller can tell which entry changed.
			progress.dismiss();
			Intent intent = new Intent();
			intent.putExtra("videopath", path);
			intent.putExtra("frmpos", framePosition);

			setResult(RESULT_OK, intent);
			finish();
		}
		@Override
		protected void onProgressUpdate(Void... values) {}
	}

	class RatioOriginalListener implements View.OnClickListener {
		public void onClick(View v) {

			// Lets the user drag the crop to any shape.
			cropView.setFixedAspectRatio(false);

		}
	}

	class RatioFixedListener implements View.OnClickListener {
		public void onClick(View v) {
			cropView.setFixedAspectRatio(true);
			// Restores the aspect ratio the caller passed in the extras.
			cropView.setAspectRatio(ratio_x,ratio_y);
		}
	}

	class RatioPortListener implements View.OnClickListener {
		public void onClick(View v) {
			cropView.setFixedAspectRatio(true);
			cropView.setAspectRatio(8, 16);

		}
	}

	class RatioLandListener implements View.OnClickListener {
		public void onClick(View v) {
			cropView.setFixedAspectRatio(true);
			cropView.setAspectRatio(16, 8);

		}
	}

	// Repeats the seek-bar wiring of the anonymous prepared listener in initVideoView.
	class PreparedListener implements MediaPlayer.OnPreparedListener {
		class SliceSeekListener implements VideoSliceSeekBarH.SeekBarChangeListener {

			@Override
			public void SeekBarValueChanged(int leftThumb, int rightThumb) {
				if (videoSliceSeekBar.getSelectedThumb() == 1) {
					videoView.seekTo(videoSliceSeekBar.getLeftProgress());

				}

				textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
				textViewRight.setText(getTimeForTrackFormat(rightThumb, true));
				textViewLeft.setTypeface(typefaceTitle);
				textViewRight.setTypeface(typefaceTitle);
				startTime = getTimeForTrackFormat(leftThumb, true);
				videoPlayerState.setStart(leftThumb);
				endTime = getTimeForTrackFormat(rightThumb, true);
				videoPlayerState.setStop(rightThumb);
			}
		}

		@Override
		public void onPrepared(MediaPlayer mp) {

			videoSliceSeekBar.setSeekBarChangeListener(new SliceSeekListener());
			endTime = getTimeForTrackFormat(mp.getDuration(), true);
			videoSliceSeekBar.setMaxValue(mp.getDuration());
			videoSliceSeekBar.setLeftProgress(0);
			videoSliceSeekBar.setRightProgress(mp.getDuration());
			videoSliceSeekBar.setProgressMinDiff(0);
		}
	}

	// setRealPosition must finish before the task starts, because the task reads the temp crop
	// fields it fills.
	class DoneClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (videoView != null && videoView.isPlaying())
				videoView.pause();
			setRealPosition();

			new CompressTask().execute();
		}
	}

	// Toggles playback and the thumbnail cover first; performVideoViewClick then acts on the new
	// playing state.
	class PlayClickListener implements View.OnClickListener {
		public void onClick(View v) {
			if (videoView != null && videoView.isPlaying()) {
				ivScreen.setVisibility(View.VISIBLE);
				videoControlBtn.setBackgroundResource(R.drawable.play);
				videoView.pause();
			} else {
				videoControlBtn.setBackgroundResource(R.drawable.pause);
				ivScreen.setVisibility(View.GONE);
				videoView.start();
			}
			performVideoViewClick();
		}
	}

	class BackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			onBackPressed();
		}
	}

	// Resets the play button and the left label to "00:00"; the seek-bar thumbs keep their
	// positions.
	class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

		@Override
		public void onCompletion(MediaPlayer mp) {
			videoControlBtn.setBackgroundResource(R.drawable.play);

			textViewLeft.setText("00:00");
		}
	}
}
