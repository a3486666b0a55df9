/*
 * Robolectric tests of the trim-and-crop screen VideoCropAndCutActivity. setUp puts a collage
 * entry for the clip at index 1, and the screen is opened for that cell with a 16:9 ratio. video
 * gives the metadata retriever the clip's size and rotation. cut plays the prepared callback, sets
 * the time range and the crop edges, and presses Done, then the test reads the entry's start,
 * duration and crop in video pixels. Without metadata the screen closes with a toast.
 */
package wd.videoimage.collagemaker;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.VideoView;

import com.edmodo.cropper.cropwindow.edge.Edge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import multimedia.video.collage.maker.model.CollageData;
import multimedia.video.collage.maker.utils.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoCropAndCutActivityTest {
    static final String PATH = "/sdcard/DCIM/clip.mp4";

    @Before
    public void setUp() {
        // Index 0 is a placeholder, so that frmpos 1 in the intent points at the clip's entry,
        // which the screen fills on Done and cut returns.
        Utils.collageData.clear();
        Utils.collageData.add(null);
        Utils.collageData.add(new CollageData(PATH));
    }

    ActivityController<VideoCropAndCutActivity> screen() {
        Intent intent = new Intent().putExtra("videopath", PATH).putExtra("frmpos", 1)
                .putExtra("ratio_x", 16).putExtra("ratio_y", 9);
        return Robolectric.buildActivity(VideoCropAndCutActivity.class, intent).setup();
    }

    VideoCropAndCutActivity open() {
        return screen().get();
    }

    /**
     * Width 1920 and height 1080 always; only the rotation varies. A test that skips this has no
     * metadata at all.
     */
    void video(String rotation) {
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(PATH, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
    }

    /** Plays the prepared callback with a 10 s video, sets the range and the crop box, runs beforeDone and presses Done. */
    CollageData cut(VideoCropAndCutActivity activity, float left, float top, float right, float bottom,
                    Runnable beforeDone) throws Exception {
        // Gives MediaPlayer a 10000 ms clip, so prepare in the static cut succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(PATH), new ShadowMediaPlayer.MediaInfo(10000, 0));
        Screens.shot(activity, "crop_and_cut");
        // 2000..7000 ms gives start "2" and duration 5, both in seconds.
        cut(activity, PATH, 2000, 7000, left, top, right, bottom, beforeDone);
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("frmpos", -1));
        return Utils.collageData.get(1);
    }

    /** Cuts the range from..to and the crop box of the video at path, whose length MediaPlayer knows, runs beforeDone and waits for Done. */
    static void cut(VideoCropAndCutActivity activity, String path, int from, int to, float left, float top, float right,
                    float bottom, Runnable beforeDone) throws Exception {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // Calls the VideoView's prepared listener directly, as playback would, with a player
        // prepared on the same path.
        shadowOf((VideoView) activity.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(player);
        VideoSliceSeekBarH bar = (VideoSliceSeekBarH) activity.findViewById(R.id.seek_bar);
        bar.setLeftProgress(from);
        bar.setRightProgress(to);
        // Edge values are enum constants shared by the whole test run, so every cut sets all four.
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(right);
        Edge.BOTTOM.setCoordinate(bottom);
        if (beforeDone != null) {
            beforeDone.run();
        }
        activity.findViewById(R.id.btnDone).performClick();
        // Done may finish only after further looper work, so the looper is run until the screen
        // finishes, for at most 10 s.
        Screens.idleUntil(activity::isFinishing, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void doneWritesTheRangeAndTheCropBoxInVideoPixels() throws Exception {
        video("0");
        VideoCropAndCutActivity activity = open();
        // a 1920x1080 video shows 320x180 on the 320 px wide screen: one view pixel is six video pixels
        assertEquals(320, activity.findViewById(R.id.cropperView).getWidth());
        assertEquals(180, activity.findViewById(R.id.cropperView).getHeight());
        // View box 32..192 by 18..108, times 6: x 192, y 108, width 160*6 = 960, height 90*6 =
        // 540.
        CollageData data = cut(activity, 32, 18, 192, 108, null);
        assertEquals("2", data.getStartTime());
        assertEquals(5, data.getDurationTime());
        assertEquals(192, data.getCrop_X());
        assertEquals(108, data.getCrop_Y());
        assertEquals(960, data.getCrop_width());
        assertEquals(540, data.getCrop_height());
    }

    @Test
    public void aTurnedScreenKeepsItsCellAndRatio() throws Exception {
        video("0");
        // recreate rebuilds the screen from the same intent; the height and the crop must match
        // the first test.
        VideoCropAndCutActivity activity = screen().recreate().get();
        assertEquals(180, activity.findViewById(R.id.cropperView).getHeight());
        CollageData data = cut(activity, 32, 18, 192, 108, null);
        assertEquals(960, data.getCrop_width());
        assertEquals(540, data.getCrop_height());
    }

    @Test
    public void atNinetyDegreesTheAxesSwap() throws Exception {
        video("90");
        VideoCropAndCutActivity activity = open();
        assertEquals(180, activity.findViewById(R.id.cropperView).getWidth());
        assertEquals(320, activity.findViewById(R.id.cropperView).getHeight());
        // on screen x 18..108 of 180 and y 32..192 of 320
        CollageData data = cut(activity, 18, 32, 108, 192, null);
        assertEquals(192, data.getCrop_X());
        assertEquals(1080 - 648, data.getCrop_Y());
        assertEquals(960, data.getCrop_width());
        assertEquals(540, data.getCrop_height());
    }

    /** Play, the player's prepared callback with the video's size and a layout pass of the window, as on a phone. */
    static void play(VideoCropAndCutActivity activity, int width, int height) {
        // Presses play, feeds the VideoView's private prepared listener a player whose shadow
        // reports the given size, forces a layout pass, and presses play again, idling after each
        // step.
        activity.findViewById(R.id.buttonply).performClick();
        MediaPlayer player = new MediaPlayer();
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", width);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", height);
        VideoView video = (VideoView) activity.findViewById(R.id.videoview);
        ((MediaPlayer.OnPreparedListener) ReflectionHelpers.getField(video, "mPreparedListener")).onPrepared(player);
        activity.getWindow().getDecorView().requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.buttonply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBoxOutlastsPlayAndRelayouts() throws Exception {
        // the boxes and crops of the two tests above, which press Done straight away
        video("0");
        VideoCropAndCutActivity wide = open();
        // Play and relayout run after the box is set and before Done, yet the crop equals the
        // first test's.
        CollageData data = cut(wide, 32, 18, 192, 108, () -> play(wide, 1920, 1080));
        assertEquals("192,108,960,540", data.getCrop_X() + "," + data.getCrop_Y() + "," + data.getCrop_width() + ","
                + data.getCrop_height());
        video("90");
        VideoCropAndCutActivity turned = open();
        // Same check at 90 degrees: the numbers match atNinetyDegreesTheAxesSwap.
        data = cut(turned, 18, 32, 108, 192, () -> play(turned, 1080, 1920));
        assertEquals("192,432,960,540", data.getCrop_X() + "," + data.getCrop_Y() + "," + data.getCrop_width() + ","
                + data.getCrop_height());
    }

    @Test
    public void aVideoWithoutMetadataClosesWithItsToast() {
        // video is not called, so the retriever has no size for the clip; after idling, the screen
        // must be finishing and show this toast.
        VideoCropAndCutActivity activity = open();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("Not supported video...", ShadowToast.getTextOfLatestToast());
    }
}
