/*
 * Lays out count cells as a rows by cols grid in a square frame, and keeps each cell's choice in
 * Utils.collageData at the same index, null until chosen. Tapping a cell starts a pick and then
 * the crop screen. The pick result stores a new CollageData, the crop result shows a thumbnail,
 * and a crop that does not end with OK puts back the previous entry. Stickers live in flSticker
 * and in Utils.clgstickerviewsList. render draws the sticker layer to a PNG, builds one ffmpeg
 * argument list from every cell, then scans and plays the result.
 */
package wd.videoimage.collagemaker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.videolib.libffmpeg.FFmpeg;
import com.videolib.libffmpeg.ResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.stickers.ClgSingleFingerView;
import multimedia.video.collage.maker.stickers.ClgStickerView;
import multimedia.video.collage.maker.stickers.ClgTagView;
import multimedia.video.collage.maker.stickers.CollageStickerGridActivity;
import multimedia.video.collage.maker.utils.Utils;

/**
 * The collage editor for frame "position" (n + 1 equal cells): a video per cell through the crop
 * screen, music, stickers; Done renders the collage to an mp4 in the app folder and plays it.
 */
public class CollageMakerActivity extends Activity {
    /**
     * The request codes tell apart the results that onActivityResult receives.
     */
    static final int PICK_VIDEO = 1, CROP_VIDEO = 2, PICK_MUSIC = 3, PICK_STICKER = 4;

    /**
     * selectedCell must last from the pick result to the crop result, which reads it again when
     * the crop is cancelled.
     */
    int rows, cols, frameSize, selectedCell;
    /**
     * This holds the cell's entry from before the last pick; it is null for a cell that never had
     * a video.
     */
    CollageData beforePick;
    ImageView[] cells;
    FrameLayout flSticker;
    TextView tvMusic;
    String audioPath;
    ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lay_collage_maker);
        Typeface typefaceTitle = Typeface.createFromAsset(getAssets(), Utils.appFontTitle);
        ((TextView) findViewById(R.id.textViewTitle)).setTypeface(typefaceTitle);

        // Without the extra, "position" is 1, which makes 2 cells.
        int count = getIntent().getIntExtra("position", 1) + 1;
        // the most rows that divide the cells evenly without outnumbering the columns
        rows = 1;
        // For 6 cells, r=1 and r=2 divide and r=3 stops the loop (9 > 6), so there are 2 rows and
        // 3 columns. For 7 cells, the only divisor is 1, so there is 1 row of 7. For 4 cells, the
        // grid is 2 by 2.
        for (int r = 1; r * r <= count; r++) {
            if (count % r == 0) {
                rows = r;
            }
        }
        cols = count / rows;
        // a square of screen width, even for the video encoder
        frameSize = getResources().getDisplayMetrics().widthPixels / 2 * 2;
        findViewById(R.id.fl_frame).setLayoutParams(new LinearLayout.LayoutParams(frameSize, frameSize));

        // The shared lists are reset here and then given one null per cell, so render can find
        // cells that were never filled.
        Utils.collageData.clear();
        Utils.clgstickerviewsList.clear();
        FrameLayout flCells = (FrameLayout) findViewById(R.id.fl_cells);
        cells = new ImageView[count];
        for (int i = 0; i < count; i++) {
            Utils.collageData.add(null);
            ImageView cell = new ImageView(this);
            cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.setBackgroundColor(Color.DKGRAY);
            // Each cell is inset 2 px on every side. With a 1080 frame and 3 columns, cells are
            // 360 apart, so cell 0 starts at 2 and cell 1 at 362, each 356 wide.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(cellWidth() - 4, cellHeight() - 4);
            lp.leftMargin = i % cols * cellWidth() + 2;
            lp.topMargin = i / cols * cellHeight() + 2;
            // The anonymous listener needs a final copy of the loop index.
            final int index = i;
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCell = index;
                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), PICK_VIDEO);
                }
            });
            flCells.addView(cell, lp);
            cells[i] = cell;
        }
        flSticker = (FrameLayout) findViewById(R.id.fl_sticker);
        tvMusic = (TextView) findViewById(R.id.tv_music);

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(CollageMakerActivity.this, SelectMusicActivity.class), PICK_MUSIC);
            }
        });
        findViewById(R.id.btn_sticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CollageMakerActivity.this, CollageStickerGridActivity.class);
                try {
                    // The picker gets the name of the first entry that AssetManager lists under
                    // "stickers".
                    intent.putExtra("folderName", getAssets().list("stickers")[0]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                startActivityForResult(intent, PICK_STICKER);
            }
        });
        findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                render();
            }
        });
    }

    /**
     * This is integer division: 1080 over 7 columns gives 154, which leaves 2 px at the right edge
     * uncovered.
     */
    int cellWidth() {
        return frameSize / cols;
    }

    int cellHeight() {
        return frameSize / rows;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the RESULT_OK check because a cancelled crop must still be undone. A
        // cell that had no earlier video becomes null again, so render keeps refusing.
        if (requestCode == CROP_VIDEO && resultCode != RESULT_OK) {
            // a crop left with Back leaves the cell as it was before the pick
            Utils.collageData.set(selectedCell, beforePick);
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == PICK_VIDEO) {
            String path = pathOf(data.getData());
            // The entry is saved before it is replaced so that a cancelled crop can restore it.
            beforePick = Utils.collageData.get(selectedCell);
            Utils.collageData.set(selectedCell, new CollageData(path));
            Intent crop = new Intent(this, VideoCropAndCutActivity.class);
            crop.putExtra("videopath", path);
            crop.putExtra("frmpos", selectedCell);
            // The crop screen gets the cell's size in pixels: 360 and 540 for a 1080 frame with 3
            // columns and 2 rows.
            crop.putExtra("ratio_x", cellWidth());
            crop.putExtra("ratio_y", cellHeight());
            startActivityForResult(crop, CROP_VIDEO);
        } else if (requestCode == CROP_VIDEO) {
            int cell = data.getIntExtra("frmpos", 0);
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(data.getStringExtra("videopath"),
                    MediaStore.Video.Thumbnails.MINI_KIND);
            // A null thumbnail clears the image and leaves only this colour showing.
            cells[cell].setBackgroundColor(getResources().getColor(R.color.appcolor));
            cells[cell].setImageBitmap(thumb);
        } else if (requestCode == PICK_MUSIC) {
            // The data string goes unchanged to ffmpeg as the music input.
            audioPath = data.getDataString();
            tvMusic.setText(data.getStringExtra("audioname"));
        } else if (requestCode == PICK_STICKER && CollageStickerGridActivity.bmp != null) {
            addSticker(CollageStickerGridActivity.bmp);
            CollageStickerGridActivity.bmp = null;
        }
    }

    /** The file path of a picked video: a file uri's path, or MediaStore's DATA for a content uri. */
    String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor c = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        try {
            c.moveToFirst();
            return c.getString(0);
        } finally {
            c.close();
        }
    }

    void addSticker(Bitmap bmp) {
        // The handles of the other stickers are hidden, so only the new one shows its controls.
        for (ClgStickerView sticker : Utils.clgstickerviewsList) {
            sticker.singlefview.hidePushView();
        }
        ClgSingleFingerView view = new ClgSingleFingerView(this);
        // The tag gets the index this sticker is about to take in the list, which is the list's
        // size before the add.
        view.setTag(new ClgTagView(Utils.clgstickerviewsList.size(), "sticker"));
        view.setDrawable(new BitmapDrawable(getResources(), bmp));
        // Each sticker covers the whole frame so that it can be dragged anywhere in the square.
        flSticker.addView(view, new FrameLayout.LayoutParams(frameSize, frameSize));
        Utils.clgstickerviewsList.add(new ClgStickerView(view));
    }

    /** One ffmpeg run: each cell trimmed, cropped and scaled into place, the stickers over them, the music under them. */
    void render() {
        int duration = 0;
        // Every cell is checked for null before any file is written. The output then lasts as long
        // as the longest cell.
        for (CollageData data : Utils.collageData) {
            if (data == null) {
                Toast.makeText(this, "Add a video to every cell", Toast.LENGTH_SHORT).show();
                return;
            }
            duration = Math.max(duration, data.getDurationTime());
        }
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
        folder.mkdirs();
        final File output = new File(folder, "Collage_" + System.currentTimeMillis() + ".mp4");
        File stickers = new File(getCacheDir(), "stickers.png");
        // Handles and delete boxes are hidden so they are not drawn into the sticker layer.
        for (ClgStickerView sticker : Utils.clgstickerviewsList) {
            sticker.singlefview.hidePushView();
        }
        // ARGB_8888 and PNG keep transparency, so the videos show through the layer wherever there
        // is no sticker.
        Bitmap layer = Bitmap.createBitmap(frameSize, frameSize, Bitmap.Config.ARGB_8888);
        flSticker.draw(new android.graphics.Canvas(layer));
        try {
            FileOutputStream out = new FileOutputStream(stickers);
            layer.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            Toast.makeText(this, "Could not save the stickers", Toast.LENGTH_SHORT).show();
            return;
        }

        // Input 0 is a black square, frameSize wide, at 25 fps, and it is the canvas that every
        // cell is laid on. -y overwrites an existing file.
        List<String> cmd = new ArrayList<String>(Arrays.asList("-y", "-f", "lavfi", "-i",
                "color=c=black:s=" + frameSize + "x" + frameSize + ":r=25"));
        StringBuilder filter = new StringBuilder();
        // This holds the label of the last composite; each cell is overlaid on it and its own
        // output label takes its place.
        String last = "0:v";
        int n = Utils.collageData.size();
        for (int i = 0; i < n; i++) {
            CollageData data = Utils.collageData.get(i);
            // the crop box stands in the video's stored axes: crop before turning the picture upright
            cmd.addAll(Arrays.asList("-noautorotate", "-ss", data.getStartTime(), "-t",
                    String.valueOf(data.getDurationTime()), "-i", data.getVideoPath()));
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(data.getVideoPath());
            // transpose=1 turns the picture 90 degrees clockwise and transpose=2 counterclockwise.
            // A 180 value flips both ways, and any other value, including null, adds nothing.
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            String upright = "90".equals(rotation) ? ",transpose=1" : "270".equals(rotation) ? ",transpose=2"
                    : "180".equals(rotation) ? ",hflip,vflip" : "";
            // For cell 4 in a 3 by 2 grid on a 1080 frame, this gives
            // "[5:v]crop=...,scale=360:540,setsar=1[c4];[o3][c4]overlay=360:540[o4];", with 4%3=1
            // and 4/3=1. scale sets the exact cell size whatever the crop's aspect, and setsar=1
            // makes the pixels square.
            filter.append("[").append(i + 1).append(":v]crop=").append(data.getCrop_width()).append(':')
                    .append(data.getCrop_height()).append(':').append(data.getCrop_X()).append(':')
                    .append(data.getCrop_Y()).append(upright).append(",scale=").append(cellWidth()).append(':').append(cellHeight())
                    .append(",setsar=1[c").append(i).append("];[").append(last).append("][c").append(i)
                    .append("]overlay=").append(i % cols * cellWidth()).append(':').append(i / cols * cellHeight())
                    .append("[o").append(i).append("];");
            last = "o" + i;
        }
        // The sticker PNG is input n+1 and the music, if any, is input n+2. The labels below
        // depend on this order.
        cmd.addAll(Arrays.asList("-i", stickers.getPath()));
        if (audioPath != null) {
            cmd.addAll(Arrays.asList("-i", audioPath));
        }
        // The layer is as large as the frame, so it is laid over at 0:0 to give the final [out].
        filter.append("[").append(last).append("][").append(n + 1).append(":v]overlay=0:0[out]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[out]"));
        if (audioPath != null) {
            // Only mapped streams go into the file, so without music the output has no audio, and
            // the sound of the cell videos is not kept.
            cmd.addAll(Arrays.asList("-map", (n + 2) + ":a", "-c:a", "aac"));
        }
        // The colour source does not end on its own, so this -t is what limits the output to the
        // longest cell.
        cmd.addAll(Arrays.asList("-t", String.valueOf(duration), "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", output.getPath()));

        // The dialog has no progress figure and cannot be cancelled.
        progress = ProgressDialog.show(this, null, "Making the collage...", true, false);
        try {
            FFmpeg.getInstance(this).execute(cmd.toArray(new String[cmd.size()]), new ResponseHandler() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(String message) {
                    // Scanning adds the file to MediaStore, where the videos tab queries for it.
                    MediaScannerConnection.scanFile(CollageMakerActivity.this, new String[]{output.getPath()},
                            new String[]{"video/mp4"}, null);
                    Intent play = new Intent(CollageMakerActivity.this, VideoViewActivity.class);
                    play.putExtra("videopath", output.getPath());
                    // With fromList false, Back in the player goes to the home screen.
                    play.putExtra("fromList", false);
                    startActivity(play);
                }

                @Override
                public void onFailure(String message) {
                    Toast.makeText(CollageMakerActivity.this, "The collage could not be made", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFinish() {
                    // The dialog is dismissed in onFinish, not in onSuccess or onFailure.
                    progress.dismiss();
                }
            });
        } catch (Exception e) {
            // If execute itself throws, the dialog is dismissed and the error reported here.
            progress.dismiss();
            Toast.makeText(this, "The collage could not be made", Toast.LENGTH_LONG).show();
        }
    }
}
