/*
 * Lets the user pick an audio file from the device's media store and returns its path and title to
 * the calling activity. onCreate first checks external storage and shows a blocking alert that
 * ends the activity if storage is shared, read-only or not mounted. Otherwise it builds a list
 * whose cursor comes from createCursor, which merges external and internal audio queries filtered
 * by file extension and search text. Each edit of the search field goes through afterTextChanged
 * and refreshListView to swap in a new cursor. Tapping a row moves the cursor to that row before
 * returnSelectedAudio reads it and finishes with RESULT_OK.
 */
package wd.videoimage.collagemaker;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MergeCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import multimedia.video.collage.maker.utils.Utils;

public class SelectMusicActivity extends ListActivity implements TextWatcher {
    /**
     * Duration in milliseconds of the row most recently bound by a view binder; being static, it
     * is shared by every instance and overwritten for each row drawn.
     */
    public static int mills;

    // ContentProvider查询需要的
    private static final String EXTERNAL = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString();
    private static final String INTERNAL = MediaStore.Audio.Media.INTERNAL_CONTENT_URI.toString();
    /**
     * Column order matters: the view binders test for index 6, which is DURATION here, and
     * returnSelectedAudio reads index 2, which is TITLE. The last entry is a quoted string
     * literal, so every row carries its source content URI as a constant column.
     */
    private static final String[] INTERNAL_COLUMNS =
            new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_MUSIC, "\"" + INTERNAL + "\"", };

    /**
     * Same layout as INTERNAL_COLUMNS, so both cursors in the MergeCursor share column indexes;
     * only the trailing constant names the external URI.
     */
    private static final String[] EXTERNAL_COLUMNS =
            new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.SIZE,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.IS_RINGTONE,
                    MediaStore.Audio.Media.IS_ALARM, MediaStore.Audio.Media.IS_NOTIFICATION,
                    MediaStore.Audio.Media.IS_MUSIC, "\"" + EXTERNAL + "\"", };

    private static final int REQUEST_CODE_EDIT = 1;
    private SimpleCursorAdapter mAdapter;
    /**
     * Selects the unfiltered query in createCursor; onCreate sets it to false, so the extension
     * filter is what runs.
     */
    private boolean mShowAll;
    private TextView mFilter;
    Typeface typefaceTitle;
    ImageView btnBack, btnSearch, ic_close, ic_search;
    TextView textViewTitle;

    @SuppressLint("ResourceType") public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mShowAll = false;
        final String status = Environment.getExternalStorageState();
        // Shared or read-only storage ends setup here: an alert is shown and onCreate returns
        // before any layout or adapter exists, and the alert's OK button finishes the activity.
        if (status.equals(Environment.MEDIA_SHARED)
                || status.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            CharSequence message;
            if (status.equals(Environment.MEDIA_SHARED)) {
                message = getResources()
                        .getText(R.string.sdcard_shared);
            } else {
                message = getResources()
                        .getText(R.string.sdcard_readonly);
            }
            showFinalAlert(message);
            return;
        }
        // Any state other than mounted, such as removed or unmounted, gets the no-card alert and
        // the same early return.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
        } else {
            // SD card status unknown.
            showFinalAlert(getResources()
                    .getText(R.string.no_sdcard));
            return;
        }

        // Keeps the screen on while the list is open; onBackPressed and onDestroy clear the flag
        // again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.lay_media_select);

        RelativeLayout lay_banerads = (RelativeLayout) findViewById(R.id.banerads);
        lay_banerads.setVisibility(View.GONE);

        typefaceTitle = Typeface.createFromAsset(getApplicationContext().getAssets(),
                Utils.appFontTitle);

        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnSearch = (ImageView) findViewById(R.id.btnSearch);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        ic_close = (ImageView) findViewById(R.id.ic_close);
        ic_search = (ImageView) findViewById(R.id.ic_search);
        mFilter = (TextView) findViewById(R.id.search_filter);
        // Registers this activity as the TextWatcher, so every edit of the search field reaches
        // afterTextChanged and requeries the list.
        mFilter.addTextChangedListener(this);
        textViewTitle.setTypeface(typefaceTitle);

        btnSearch.setOnClickListener(new OpenSearchClickListener());
        ic_close.setOnClickListener(new CloseSearchClickListener());
        btnBack.setOnClickListener(new BackClickListener());
        try {
            // Starts with an empty filter, which createCursor treats as no search clause; the
            // from-columns map artist, title, size and duration onto the four row views in that
            // order.
            mAdapter =
                    new SimpleCursorAdapter(this, R.layout.row_music_select,
                            createCursor(""),
                            new String[] { MediaStore.Audio.Media.ARTIST, "title", "_size",
                                    "duration" }, new int[] {
                                    R.id.row_artist, R.id.row_title, R.id.row_Size,
                                    R.id.row_Duration });
            mAdapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
                public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
                    // Only column 6, the duration, is formatted here; returning false for other
                    // columns lets the adapter bind them as plain text.
                    if (columnIndex != 6)
                        return false;
                    if (cursor.getString(columnIndex) != null) {
                        // A null duration becomes 0 and is shown as 00:00.
                        mills = Integer.parseInt(cursor.getString(columnIndex));
                    } else {
                        mills = 0;
                    }
                    TextView textViewItem = (TextView) view;
                    try {
                        textViewItem.setText("Length : " + formatTimeUnit(mills));
                        textViewItem.setTypeface(typefaceTitle);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            setListAdapter(mAdapter);
            getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView adapterView, View view, int position, long id) {
                    // 传递值: the cursor first moves to the tapped row
                    mAdapter.getCursor().moveToPosition(position);
                    // returnSelectedAudio reads whatever row the adapter's cursor is on, so the
                    // move above has to come first.
                    returnSelectedAudio();
                }
            });
        } catch (SecurityException ex) {

        }
    }

    /**
     * Only results for REQUEST_CODE_EDIT are acted on; any other request code is ignored.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_EDIT:
            if (resultCode != RESULT_OK) {

                setResult(RESULT_CANCELED);
                finish();
            }
            setResult(RESULT_OK, data);
            finish();
            break;
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is the OK button, whose
     * FinalAlertOkListener finishes the activity.
     */
    private void showFinalAlert(CharSequence message) {
        new AlertDialog.Builder(SelectMusicActivity.this)
                .setTitle(getResources().getText(R.string.alert_title_failure))
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, new FinalAlertOkListener())
                .setCancelable(false)
                .show();
    }

    /**
     * 返回所选音频
     */
    private void returnSelectedAudio() {
        // 获取当前点击的cursor
        Cursor c = mAdapter.getCursor();
        // 获取路径
        String filename = c.getString(c.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
        // 返回所选音频
        try {
            // The result's data is the file path from the DATA column parsed as a Uri, and the
            // audioname extra is column 2, the title; the empty-string prefix turns a null title
            // into the text null.
            Intent resultIntent = new Intent();
            resultIntent.setData(Uri.parse(filename));
            resultIntent.putExtra("audioname", "" + c.getString(2));
            setResult(RESULT_OK, resultIntent);
            finish();
        } catch (Exception e) {

        }
    }

    /**
     * managedQuery ties the cursor to the activity lifecycle; the default sort order applies
     * within this half only, since the merge appends internal rows after external ones.
     */
    private Cursor getInternalAudioCursor(String selection, String[] selectionArgs) {
        return managedQuery(MediaStore.Audio.Media.INTERNAL_CONTENT_URI,
                INTERNAL_COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /**
     * Receives the same where clause and arguments as the internal query, so both halves of the
     * list are filtered alike.
     */
    private Cursor getExternalAudioCursor(String selection, String[] selectionArgs) {
        return managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                EXTERNAL_COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
    }

    /**
     * Builds one parameterized where clause and its argument list in step, so placeholders and
     * arguments stay in the same order. Example with the six extensions and filter rock: six %.ext
     * patterns joined by OR, ANDed with a NOT LIKE on %espeak-data/scratch%, then ANDed with
     * title, artist or album LIKE %rock%, for ten arguments in all.
     */
    Cursor createCursor(String filter) {
        String where;
        ArrayList<String> whereArgsList = new ArrayList<String>();
        if (mShowAll) {
            where = "(" + MediaStore.Audio.Media.DATA + " LIKE ?)";
            whereArgsList.add("%");
        } else {
            where = "(";
            String[] extensions = getSupportedExtensions();
            for (String extension : extensions) {
                whereArgsList.add("%." + extension);
                // Before the first pattern the clause is just "(", of length 1, so OR goes only
                // between patterns and never before the first.
                if (where.length() > 1) {
                    where += " OR ";
                }
                where += "(" +MediaStore.Audio.Media.DATA + " LIKE ?)";
            }
            where += ")";
            where =
                    "(" + where + ") AND (" + MediaStore.Audio.Media.DATA
                            + " NOT LIKE ?)";
            // Drops files whose path contains espeak-data/scratch.
            whereArgsList.add("%espeak-data/scratch%");
        }
        // A null or empty filter adds no clause, so every file matching the extension rule is
        // listed.
        if (filter != null && filter.length() > 0) {
            String filterWhere = "%" + filter + "%";
            where =
                    "(" + where + " AND ((" + MediaStore.Audio.Media.TITLE
                            + " LIKE ?) OR (" + MediaStore.Audio.Media.ARTIST + " LIKE ?) OR ("
                            + MediaStore.Audio.Media.ALBUM + " LIKE ?)))";
            whereArgsList.add(filterWhere);
            whereArgsList.add(filterWhere);
            whereArgsList.add(filterWhere);
        }
        String[] whereArgs = whereArgsList.toArray(new String[whereArgsList.size()]);
        MergeCursor c =
                new MergeCursor(new Cursor[] {
                        getExternalAudioCursor(where, whereArgs),
                        getInternalAudioCursor(where, whereArgs) });
        // Hands the merged cursor to the activity too, so it follows the activity lifecycle like
        // the two managed queries inside it.
        startManagingCursor(c);
        return c;
    }

    @Override public void afterTextChanged(Editable s) {
        // Requeries on every edit, including the clear done by CloseSearchClickListener, which
        // brings back the unfiltered list.
        refreshListView();
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void refreshListView() {
        String filterString = mFilter.getText().toString();
        // changeCursor swaps the new cursor into the adapter and closes the old one.
        mAdapter.changeCursor(createCursor(filterString));
    }

    /**
     * Leaves with RESULT_CANCELED so the caller gets no audio selection.
     */
    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        finish();
    }

    class BackClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            onBackPressed();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override public void onItemClick(AdapterView parent, View view, int position, long id) {
            returnSelectedAudio();
        }
    }

    class FinalAlertOkListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int whichButton) {
            finish();
        }
    }

    /**
     * 显示音频时长
     **/
    class DurationViewBinder implements SimpleCursorAdapter.ViewBinder {
        /**
         * Same formatting as the binder set in onCreate, but catches any Exception rather than
         * only ParseException.
         */
        @Override public boolean setViewValue(View view, Cursor cursor, int i) {
            if (i != 6)
                return false;
            if (cursor.getString(i) != null) {
                mills = Integer.parseInt(cursor.getString(i));
            } else {
                mills = 0;
            }
            TextView textViewItem = (TextView) view;
            try {
                textViewItem.setText("Length : " + formatTimeUnit(mills));
                textViewItem.setTypeface(typefaceTitle);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Minutes are total minutes, not wrapped at an hour, and seconds are what remains after them.
     * Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, so 02:05; 3700000 ms gives
     * 61:40.
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * 支持的格式
     */
    ArrayList<String> sSupportedExtensions = new ArrayList<String>();

    /**
     * 获取支持的格式
     */
    public String[] getSupportedExtensions() {
        // The list is rebuilt on each call, so repeated calls from createCursor never pile up
        // duplicate extensions.
        sSupportedExtensions = new ArrayList<String>();
        sSupportedExtensions.add("wav");
        sSupportedExtensions.add("mp3");
        sSupportedExtensions.add("m4a");
        sSupportedExtensions.add("3gpp");
        sSupportedExtensions.add("3gp");
        sSupportedExtensions.add("amr");
        return sSupportedExtensions.toArray(new String[sSupportedExtensions.size()]);
    }

    /**
     * Clearing the text triggers afterTextChanged and an unfiltered requery; the visibility
     * changes undo those made by OpenSearchClickListener.
     */
    class CloseSearchClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            hideSoftKeyboard();
            mFilter.setText("");
            mFilter.setVisibility(View.GONE);
            ic_search.setVisibility(View.GONE);
            ic_close.setVisibility(View.GONE);
            btnBack.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.VISIBLE);
            btnSearch.setVisibility(View.VISIBLE);
        }
    }

    public void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    public void showSoftKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        view.requestFocus();
        inputMethodManager.showSoftInput(view, 0);
    }

    class OpenSearchClickListener implements View.OnClickListener {
        @Override public void onClick(View v) {
            // Requests focus on the search button before hiding it, then sets the window to keep
            // the keyboard visible and resize around it while the filter field is shown.
            showSoftKeyboard(btnSearch);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                            | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            mFilter.setVisibility(View.VISIBLE);
            ic_search.setVisibility(View.VISIBLE);
            ic_close.setVisibility(View.VISIBLE);
            btnBack.setVisibility(View.GONE);
            textViewTitle.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
        }
    }
}
