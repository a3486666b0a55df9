/*
 * Binds each row of a video list from a MediaStore cursor. Each row gets a square card sized to
 * the screen width, a thumbnail loaded through the shared ImageLoader from the video's content
 * URI, and its display name in the title typeface. The row, its delete button and its share button
 * each carry the cursor position as a tag. Their click listeners move the shared cursor back to
 * that position before reading the file path. They then delete the file after confirmation, send
 * it through a chooser, or open it in VideoViewActivity.
 */
package multimedia.video.collage.maker.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;

import multimedia.video.collage.maker.utils.Utils;

import wd.videoimage.collagemaker.MyCollageActivity;
import wd.videoimage.collagemaker.R;
import wd.videoimage.collagemaker.VideoViewActivity;

public final class MyVideoCursorAdapter extends ResourceCursorAdapter {

	Context ctx;
	ImageLoader imageLoader;
	int width;
	Typeface typefaceTitle;

	/**
	 * The context must be a MyCollageActivity, because it is cast to one to read the display
	 * metrics; any other context throws ClassCastException here. The title font is loaded once and
	 * reused for every row.
	 */
	public MyVideoCursorAdapter(Context context, int layout, Cursor c, ImageLoader imageLoader) {
		super(context, layout, c);

		ctx = context;
		this.imageLoader = imageLoader;
		DisplayMetrics kap = new DisplayMetrics();
		Display ekran = ((MyCollageActivity) ctx).getWindowManager().getDefaultDisplay();
		ekran.getMetrics(kap);
		
		typefaceTitle = Typeface.createFromAsset(ctx.getAssets(), Utils.appFontTitle);
		
		// Screen width in pixels, later used for both sides of every card, so a 1080-pixel-wide
		// display gives 1080 by 1080 cards.
		width = kap.widthPixels;
	}

	@Override
	@SuppressLint("NewApi")
	public void bindView(View view, final Context context, final Cursor cursor) {
		ImageView imageview_videothumb = (ImageView) view
				.findViewById(R.id.ivVideoThumb);
		imageview_videothumb.setScaleType(ImageView.ScaleType.FIT_XY);
		// The row id is appended to the external video URI, so id 42 becomes the content URI
		// ending in /42, which is passed to the ImageLoader as the image source.
		Uri uri = Uri.withAppendedPath(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, getLong(cursor));
		// Resetting before loading keeps a recycled row from showing the previous row's picture;
		// an empty URI shows the transparent color, and loaded images are cached in memory and on
		// disk.
		imageLoader.displayImage(uri.toString(), imageview_videothumb,
				new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.color.trans).cacheInMemory(true)
						.cacheOnDisk(true).resetViewBeforeLoading(true)
						.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
						.bitmapConfig(Bitmap.Config.ARGB_8888)
						.delayBeforeLoading(100)
						.displayer(new SimpleBitmapDisplayer()).build());

		CharSequence videotitle = getString(cursor,
				MediaStore.Video.Media.DISPLAY_NAME);
		
		RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
				width, width);
		// Margins are raw pixels, not dp, so their visual size changes with screen density.
		para.setMargins(24, 12, 24, 0);
		para.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

		LinearLayout rl_layout = (LinearLayout) view.findViewById(R.id.rl_layout);
		CardView card_view = (CardView) view.findViewById(R.id.card_view);
		card_view.setLayoutParams(para);

		// ---------------- text title --------------------
		TextView textView_videotitle = (TextView) view
				.findViewById(R.id.tvVideoTitle);
		textView_videotitle.setText(videotitle);
		textView_videotitle.setTypeface(typefaceTitle);

		// The cursor is shared by all rows and keeps moving as other rows bind, so the position is
		// stored as a tag and each listener below moves back to it before reading any column.
		view.setTag(cursor.getPosition());

		final ImageView delete_button = (ImageView) view
				.findViewById(R.id.btnDelete);
		final ImageView Share_button = (ImageView) view
				.findViewById(R.id.btnShare);

		delete_button.setTag(cursor.getPosition());
		Share_button.setTag(cursor.getPosition());
		delete_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							// Yes button clicked
							String index_str = "" + v.getTag();
							cursor.moveToPosition(Integer.parseInt(index_str));
							File file = new File(getString(cursor,
									MediaStore.Video.Media.DATA));
							// If the file is already gone, nothing is deleted and no toast is
							// shown.
							if (file.exists()) {
								file.delete();
								// The media scanner is given the deleted path with an mp4 MIME
								// type so the MediaStore entry for it can be updated.
								MediaScannerConnection
										.scanFile(
												ctx,
												new String[] { file
														.getAbsolutePath() },
												new String[] { "video/mp4" },
												null);
								
								Toast.makeText(ctx, "Video Deleted Successfully", Toast.LENGTH_SHORT).show();	
							}

							break;

						case DialogInterface.BUTTON_NEGATIVE:
							// No button clicked
							break;
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage("Are you sure?")
						.setPositiveButton("Yes", dialogClickListener)
						.setNegativeButton("No", dialogClickListener).show();
			}
		});

		Share_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				cursor.moveToPosition(Integer.parseInt("" + arg0.getTag()));
				String path = getString(cursor, MediaStore.Video.Media.DATA);

				Intent i = new Intent(Intent.ACTION_SEND);
				// The authority must match a FileProvider the app declares, or getUriForFile
				// throws IllegalArgumentException; the content URI lets the receiving app read the
				// file without being given a raw path.
				Uri fileUri = FileProvider.getUriForFile(
						context.getApplicationContext(),
						"fcom.collage.imagevideo.provider", new File(path));

				i.setType("video/*");
				i.putExtra(Intent.EXTRA_STREAM, fileUri);
				ctx.startActivity(Intent.createChooser(i, "Share this"));
			}
		});

		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String index_str = "" + arg0.getTag();
				cursor.moveToPosition(Integer.parseInt(index_str));
				String path = getString(cursor, MediaStore.Video.Media.DATA);
				Intent videoIntent = new Intent(ctx,
						VideoViewActivity.class);
				// The path is passed as text under videopath, together with the flag fromList set
				// to true.
				videoIntent.putExtra("videopath", "" + path);
				videoIntent.putExtra("fromList", true);
				ctx.startActivity(videoIntent);

			}
		});

	}

	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks the column, so the
	 * query behind the cursor must include DISPLAY_NAME and DATA.
	 */
	private String getString(Cursor cursor, String col) {
		int index = cursor.getColumnIndexOrThrow(col);
		return cursor.getString(index);
	}

	/**
	 * Returns the _ID column as decimal text for Uri.withAppendedPath; an id of 42 gives the text
	 * 42.
	 */
	private String getLong(Cursor cursor) {
		int index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
		long val = cursor.getLong(index);
		return val + "";
	}

}
