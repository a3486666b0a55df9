/*
 * Tests the video collage flow, using the ffmpeg and ffprobe command-line tools to make test media
 * and inspect the output. `run` executes a command and fails on a non-zero exit. `clip` renders a
 * test clip and registers its size and duration with Robolectric's media shadows so the app can
 * read them. `openFrame` taps a frame in the picker, and `fill` puts a cut clip into one cell
 * through the crop screen. The flows pass data through the static `Utils.collageData` and
 * `Utils.clgstickerviewsList`, which the tests read after each step.
 */
package wd.videoimage.collagemaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import multimedia.video.collage.maker.stickers.CollageStickerGridActivity;
import multimedia.video.collage.maker.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollageMakerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static String run(String... cmd) throws Exception {
        // Error output is merged into standard output, so a failing command's messages appear in
        // the assertion message.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new BufferedReader(new InputStreamReader(p.getInputStream())).lines()
                .reduce("", (a, b) -> a + b + "\n");
        // `waitFor` returns the exit code; anything but 0 fails the test and shows the collected
        // output.
        assertEquals(out, 0, p.waitFor());
        return out.trim();
    }

    File clip(String name, int seconds) throws Exception {
        File f = new File(tmp.getRoot(), name);
        // Renders a generated test pattern, 160x120 at 25 frames per second, for the given number
        // of seconds.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=160x120:rate=25:duration=" + seconds,
                "-pix_fmt", "yuv420p", f.getPath());
        // The shadow retriever does not read the file, so width, height and rotation are
        // registered against its path.
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "160");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "120");
        ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The duration is given in milliseconds: a 4-second clip reports 4000.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()),
                new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        return f;
    }

    @Test
    public void aFrameOpensTheEditorOnIt() {
        CollageFrameSelectionActivity frames = Robolectric.setupActivity(CollageFrameSelectionActivity.class);
        GridView grid = (GridView) frames.findViewById(R.id.grid);
        // The frame picker is expected to offer 11 frames.
        assertEquals(11, grid.getAdapter().getCount());
        Intent editor = openFrame(frames, 4);
        // Tapping grid position 4 sends "position" 5, so the extra is the grid position plus one.
        assertEquals(5, editor.getIntExtra("position", 0));
        CollageMakerActivity collage = Robolectric.buildActivity(CollageMakerActivity.class, editor).setup().get();
        // frame 5 has six cells: two rows of three
        assertEquals(6, ((FrameLayout) collage.findViewById(R.id.fl_cells)).getChildCount());
        // Six cells in 2 rows of 3.
        assertEquals(2, collage.rows);
        assertEquals(3, collage.cols);
    }

    static Intent openFrame(CollageFrameSelectionActivity frames, int position) {
        ((GridView) frames.findViewById(R.id.grid)).performItemClick(null, position, position);
        Intent intent = shadowOf(frames).getNextStartedActivity();
        assertEquals(CollageMakerActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Picks the clip for a cell and cuts seconds 1 to 3 of it, its whole picture, through the crop screen. */
    void fill(CollageMakerActivity collage, int cell, File clip) throws Exception {
        ((FrameLayout) collage.findViewById(R.id.fl_cells)).getChildAt(cell).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Answering the picker with the clip's URI makes the collage screen start the crop screen
        // next.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        Intent cropIntent = shadowOf(collage).getNextStartedActivity();
        // The crop screen is told which cell it fills, and the cell's width as "ratio_x".
        assertEquals(cell, cropIntent.getIntExtra("frmpos", -1));
        assertEquals(collage.cellWidth(), cropIntent.getIntExtra("ratio_x", -1));
        VideoCropAndCutActivity crop = Robolectric.buildActivity(VideoCropAndCutActivity.class, cropIntent).setup().get();
        View box = crop.findViewById(R.id.cropperView);
        // The cut spans 1000 to 3000 ms, and the crop box covers the whole cropper view, from (0,
        // 0) to its full size.
        VideoCropAndCutActivityTest.cut(crop, clip.getPath(), 1000, 3000, 0, 0, box.getWidth(), box.getHeight(), null);
        // The crop's own result code and intent go back to the collage screen, as the system would
        // deliver them.
        shadowOf(collage).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    @Test
    public void makesACollageVideoAndPlaysIt() throws Exception {
        // Storage permissions are granted up front, since rendering and saving write to external
        // storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Robolectric.setupActivity(MyCollageActivity.class); // loads ffmpeg, as the app's start does
        CollageFrameSelectionActivity frames = Robolectric.setupActivity(CollageFrameSelectionActivity.class);
        CollageMakerActivity collage = Robolectric.buildActivity(CollageMakerActivity.class, openFrame(frames, 0))
                .setup().get();
        // Clips of 4 and 5 seconds; both are cut to seconds 1 to 3.
        fill(collage, 0, clip("one.mp4", 4));
        fill(collage, 1, clip("two.mp4", 5));
        // Cell 1 stores its start as the string "1" and its duration as 2 (3000 − 1000 ms, in
        // seconds).
        assertEquals("1", Utils.collageData.get(1).getStartTime());
        assertEquals(2, Utils.collageData.get(1).getDurationTime());

        collage.findViewById(R.id.btn_sticker).performClick();
        Intent stickerIntent = shadowOf(collage).getNextStartedActivity();
        // The sticker screen opens on the "animal" tab by default.
        assertEquals("animal", stickerIntent.getStringExtra("folderName"));
        CollageStickerGridActivity stickers = Robolectric.buildActivity(CollageStickerGridActivity.class, stickerIntent)
                .setup().get();
        ((GridView) stickers.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
        // No result data is passed, so the chosen sticker has to reach the collage through static
        // state.
        shadowOf(collage).receiveResult(stickerIntent, shadowOf(stickers).getResultCode(), null);
        assertEquals(1, Utils.clgstickerviewsList.size());
        View sticker = Utils.clgstickerviewsList.get(0).singlefview.mView;
        long t = SystemClock.uptimeMillis();
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // The move is 40 px right and 20 px down from the down event.
        sticker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 90, 70, 0));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) sticker.getLayoutParams();
        // The expected margins are the drag offsets plus 24: 64 and 44.
        assertEquals(40 + 24, lp.leftMargin);
        assertEquals(20 + 24, lp.topMargin);

        File tone = new File(tmp.getRoot(), "tone.wav");
        // A 5-second, 440 Hz tone, longer than the 2-second collage.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "sine=frequency=440:duration=5", tone.getPath());
        collage.findViewById(R.id.btn_music).performClick();
        Intent music = shadowOf(collage).getNextStartedActivity();
        assertEquals(SelectMusicActivity.class.getName(), music.getComponent().getClassName());
        shadowOf(collage).receiveResult(music, Activity.RESULT_OK,
                new Intent().setData(Uri.parse(tone.getPath())).putExtra("audioname", "Tone"));
        Screens.shot(collage, "collage");

        collage.findViewById(R.id.btnDone).performClick();
        Intent[] played = new Intent[1];
        // Polls for up to 120 until the player screen is started; the one-element array lets the
        // lambda store the intent it found.
        Screens.idleUntil(() -> (played[0] = shadowOf(collage).getNextStartedActivity()) != null, 120);
        assertEquals(VideoViewActivity.class.getName(), played[0].getComponent().getClassName());
        String out = played[0].getStringExtra("videopath");
        assertTrue(out.contains("/VideoCollageMaker/"));
        // In the CSV output, the first line is the video stream with its width and height, the
        // second is the audio stream, and the third is the format's duration.
        String[] probe = run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height:format=duration",
                "-of", "csv=p=0", out).split("\n");
        assertEquals("video,320,320", probe[0]);
        // The audio line has empty width and height fields, so its commas are removed before
        // comparing.
        assertEquals("audio", probe[1].replace(",", ""));
        // The output lasts 2 seconds, within 0.1, so the audio is trimmed to the clips rather than
        // running its full 5 seconds.
        assertEquals(2.0, Double.parseDouble(probe[2]), 0.1);
        // Saves the frame at 1 second as an image for inspection.
        run("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", out, "-frames:v", "1", "target/screens/collage_video.png");

        // back from the new collage's player goes home; the sticker's delete control takes it away
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, played[0]).setup().get();
        // Back from a new collage's player is expected to start `MyCollageActivity`.
        player.onBackPressed();
        assertEquals(MyCollageActivity.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        ((android.view.ViewGroup) Utils.clgstickerviewsList.get(0).singlefview.getChildAt(0)).getChildAt(2).performClick();
        assertEquals(0, Utils.clgstickerviewsList.size());
        assertEquals(0, ((FrameLayout) collage.findViewById(R.id.fl_sticker)).getChildCount());
    }

    @Test
    public void aCancelledCropOrStickerPickChangesNothing() throws Exception {
        CollageMakerActivity collage = Robolectric.buildActivity(CollageMakerActivity.class,
                openFrame(Robolectric.setupActivity(CollageFrameSelectionActivity.class), 0)).setup().get();
        ((FrameLayout) collage.findViewById(R.id.fl_cells)).getChildAt(0).performClick();
        Intent pick = shadowOf(collage).getNextStartedActivity();
        // The clip lasts 1 second and is never cut, because the crop screen is dismissed.
        shadowOf(collage).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip("one.mp4", 1))));
        Intent cropIntent = shadowOf(collage).getNextStartedActivity();
        VideoCropAndCutActivity crop = Robolectric.buildActivity(VideoCropAndCutActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.btnBack).performClick();
        // A cancelled crop returns its result code with no data, and cell 0 must stay empty.
        shadowOf(collage).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
        assertEquals(null, Utils.collageData.get(0));
        collage.findViewById(R.id.btnDone).performClick();
        // With an empty cell, Done shows this toast instead of rendering.
        assertEquals("Add a video to every cell", ShadowToast.getTextOfLatestToast());

        // The first round picks a sticker; the second presses apply without picking one.
        for (boolean picked : new boolean[]{true, false}) {
            collage.findViewById(R.id.btn_sticker).performClick();
            Intent stickerIntent = shadowOf(collage).getNextStartedActivity();
            CollageStickerGridActivity stickers = Robolectric.buildActivity(CollageStickerGridActivity.class,
                    stickerIntent).setup().get();
            if (picked) {
                ((GridView) stickers.findViewById(R.id.gridView1)).performItemClick(null, 0, 0);
            } else {
                stickers.findViewById(R.id.btnApply).performClick();
            }
            shadowOf(collage).receiveResult(stickerIntent, shadowOf(stickers).getResultCode(), null);
        }
        // Only the picked round adds a sticker; applying with no pick adds nothing.
        assertEquals(1, Utils.clgstickerviewsList.size());
    }
}
