/*
 * Robolectric tests of the song picker SelectMusicActivity. With the card mounted, the first test
 * fills a MediaStoreStandIn with audio rows, checks the list, the search filter and a row's
 * labels, then taps a row and reads the activity's result. With a read-only card, the second test
 * expects an alert whose OK button closes the screen.
 */
package wd.videoimage.collagemaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectMusicActivityTest {

    /**
     * Fills every audio field the picker may read. title_key is the lower-cased title, and the
     * duration of 125000 ms shows as 02:05.
     */
    static void song(MediaStoreStandIn store, Uri table, String path, String title, String artist) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DATA, path);
        row.put(MediaStore.Audio.Media.TITLE, title);
        row.put("title_key", title.toLowerCase());
        row.put(MediaStore.Audio.Media.ARTIST, artist);
        row.put(MediaStore.Audio.Media.ALBUM, "Album");
        row.put(MediaStore.Audio.Media.SIZE, 1000);
        row.put(MediaStore.Audio.Media.DURATION, 125000);
        store.insert(table, row);
    }

    @Test
    public void listsSearchesAndAnswersTheTappedSong() throws Exception {
        // Set before the activity starts, since the card's state decides between listing songs and
        // showing the alert.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MediaStoreStandIn store = MediaStoreStandIn.install();
        // Three external rows and one internal row; only three of the four are listed.
        song(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/a.mp3", "Anthem", "Rockers");
        song(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/b.wav", "Ballad", "Quiet");
        song(store, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/notes.txt", "Notes", "Nobody");
        song(store, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "/system/ring.m4a", "Ring", "Phone");

        SelectMusicActivity activity = Robolectric.setupActivity(SelectMusicActivity.class);
        ListView list = activity.getListView();
        assertEquals(3, list.getAdapter().getCount());
        Screens.shot(activity, "music");

        activity.findViewById(R.id.btnSearch).performClick();
        EditText search = (EditText) activity.findViewById(R.id.search_filter);
        assertEquals(View.VISIBLE, search.getVisibility());
        // Only the artist "Rockers" contains rock, with a capital R, so one match shows that case
        // is ignored. Clearing the text brings all three rows back.
        search.setText("rock");
        assertEquals(1, list.getAdapter().getCount());
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Anthem", ((TextView) row.findViewById(R.id.row_title)).getText().toString());
        // 125000 ms is 125 s, or 2 minutes and 5 seconds, shown as 02:05.
        assertEquals("Length : 02:05", ((TextView) row.findViewById(R.id.row_Duration)).getText().toString());
        // The last row must also build without error.
        list.getAdapter().getView(2, null, list);
        // Tapping position 0 returns the song's path as the result's data and its title as
        // audioname.
        list.performItemClick(row, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("/sdcard/Music/a.mp3", shadowOf(activity).getResultIntent().getDataString());
        assertEquals("Anthem", shadowOf(activity).getResultIntent().getStringExtra("audioname"));
    }

    @Test
    public void aReadOnlyCardShowsTheAlert() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        SelectMusicActivity activity = Robolectric.setupActivity(SelectMusicActivity.class);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sdcard_readonly), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's click handling is posted, so the looper runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
