/*
 * Robolectric tests of the home screen MyCollageActivity. setUp grants storage access and creates
 * the output folder on external storage. start and page open the screen and switch tabs. Each test
 * then checks which activity the menu, add and back buttons start, or what the videos and images
 * lists show and do. Video rows come from a MediaStoreStandIn and images from files in the folder.
 * The main looper is idled after each step that posts work, before anything is asserted.
 */
package wd.videoimage.collagemaker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.pelvetra.editorpack.ImageEditorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import wd.videoimage.collagemaker.ad.AdActivityFirst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen; no test destroys it, as its onDestroy ends the process. */
@RunWith(RobolectricTestRunner.class)
public class MyCollageActivityTest {
    /**
     * The app's output folder: the videos test shows that only a media row whose file lies under
     * it is listed.
     */
    File folder;

    @Before
    public void setUp() {
        // Granted before each test, so the screen starts with both storage permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        folder = new File(Environment.getExternalStorageDirectory(), "VideoCollageMaker");
        // Must exist before tests create files in it; mkdirs is a no-op when the folder survives
        // from an earlier test.
        folder.mkdirs();
    }

    /**
     * setupActivity runs the lifecycle up to resume; the idle then runs work that was posted
     * meanwhile, so the lists are filled before a test reads them.
     */
    MyCollageActivity start() {
        MyCollageActivity home = Robolectric.setupActivity(MyCollageActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * Clicks the tab'th child of the tab strip to select that page, idles, and takes the page's
     * fragment from the pager adapter to return its list. Tab 0 is videos and tab 1 is images.
     */
    ListView page(MyCollageActivity home, int tab) {
        ((android.view.ViewGroup) home.findViewById(R.id.sliding_tabs)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.pager);
        android.support.v4.app.Fragment fragment = (android.support.v4.app.Fragment)
                pager.getAdapter().instantiateItem(pager, tab);
        return (ListView) fragment.getView().findViewById(R.id.gvMyVideo);
    }

    @Test
    public void startShowsTabsMenuAddAndBack() throws Exception {
        MyCollageActivity home = start();
        assertTrue(Screens.texts(home.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("VIDEOS", "IMAGES")));
        Screens.shot(home, "home");

        home.findViewById(R.id.img_more).performClick();
        // The popup is rebuilt on each img_more click, so the menu is opened again before the Rate
        // item is pressed.
        PopupWindow menu = home.pwindow;
        menu.getContentView().findViewById(R.id.llSetting).performClick();
        // The share is wrapped in a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "http://play.google.com/store/apps/details?id=wd.videoimage.collagemaker"));
        home.findViewById(R.id.img_more).performClick();
        home.pwindow.getContentView().findViewById(R.id.llRate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=wd.videoimage.collagemaker", rate.getDataString());

        home.findViewById(R.id.btn_add).performClick();
        assertEquals(CollageFrameSelectionActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back on the home screen starts AdActivityFirst instead of only closing.
        home.onBackPressed();
        assertEquals(AdActivityFirst.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void videosTabListsPlaysSharesAndDeletesAVideo() throws Exception {
        File video = new File(folder, "Collage_1.mp4");
        video.createNewFile();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, video.getPath());
        row.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        // One row under the output folder and one under DCIM. The second is inserted through the
        // resolver and reaches the same provider, and the count of 1 below proves the DCIM row is
        // left out.
        MediaStoreStandIn.install().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        row.put(MediaStore.Video.Media.DATA, "/sdcard/DCIM/other.mp4");
        row.put(MediaStore.Video.Media.DISPLAY_NAME, "other.mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);

        MyCollageActivity home = start();
        ListView list = page(home, 0);
        assertEquals(1, list.getAdapter().getCount());
        View item = list.getAdapter().getView(0, null, list);
        assertEquals("Collage_1.mp4", ((android.widget.TextView) item.findViewById(R.id.tvVideoTitle)).getText().toString());

        item.performClick();
        Intent play = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(video.getPath(), play.getStringExtra("videopath"));
        // The player is built from the very intent the click started; back then finishes it
        // without starting anything else.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(null, shadowOf(player).getNextStartedActivity());

        item.findViewById(R.id.btnShare).performClick();
        // The shared stream is again inside a chooser, and it is a content URI of the app's
        // provider, not a file path.
        Uri shared = shadowOf(home).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("fcom.collage.imagevideo.provider", shared.getAuthority());

        item.findViewById(R.id.btnDelete).performClick();
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Negative keeps the file and positive deletes it; the looper is idled after each answer
        // so its work runs before the check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(video.exists());
        item.findViewById(R.id.btnDelete).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(video.exists());
    }

    @Test
    public void imagesTabListsJpgsAfterEmptyingTmpimgAndOpensOneInTheEditor() throws Exception {
        // a.jpg and b.jpg (one folder down) count; c.png does not. TMPIMG must be emptied before
        // listing, or its t.jpg would count too, so the expected total is 2.
        File nested = new File(folder, "2026");
        nested.mkdirs();
        new File(folder, "a.jpg").createNewFile();
        new File(nested, "b.jpg").createNewFile();
        new File(folder, "c.png").createNewFile();
        File tmp = new File(folder, "TMPIMG");
        tmp.mkdirs();
        File leftover = new File(tmp, "t.jpg");
        leftover.createNewFile();

        // A controller is kept instead of calling start, because saveInstanceState needs it later.
        ActivityController<MyCollageActivity> shown = Robolectric.buildActivity(MyCollageActivity.class).setup();
        MyCollageActivity home = shown.get();
        ListView list = page(home, 1);
        assertFalse(leftover.exists());
        assertEquals(2, list.getAdapter().getCount());
        Screens.shot(home, "home_images");
        View item = list.getAdapter().getView(0, null, list);
        item.performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(ImageEditorActivity.class.getName(), edit.getComponent().getClassName());
        // The editor receives exactly the path the adapter holds for the tapped row.
        assertEquals(list.getAdapter().getItem(0), edit.getStringExtra("imagepath"));

        // restored from its saved state, as after the process has ended, the tabs come back
        Bundle state = new Bundle();
        // The state is saved from the running screen and given to a fresh activity. Its images tab
        // must list the same 2 files, and switching back to tab 0 must not fail.
        shown.saveInstanceState(state);
        MyCollageActivity restored = Robolectric.buildActivity(MyCollageActivity.class).setup(state).get();
        assertEquals(2, page(restored, 1).getAdapter().getCount());
        page(restored, 0);
    }
}
