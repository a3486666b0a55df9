/*
 * Stands in for the media content provider in tests. install registers one instance under the
 * "media" authority, so both direct calls and calls through the application's ContentResolver
 * reach it. onCreate builds the database once per instance, and then each query, insert, delete
 * and update maps its URI to a table through table and hands its other arguments to SQLite
 * unchanged.
 */
package wd.videoimage.collagemaker;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.Robolectric;

/**
 * A MediaStore for the tests: rows live in an in-memory SQLite table per volume and kind
 * (content://media/external/video/media is table external_video), and queries run as given.
 */
public class MediaStoreStandIn extends ContentProvider {
    SQLiteDatabase db;

    public static MediaStoreStandIn install() {
        return Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    @Override
    public boolean onCreate() {
        // Each instance gets its own empty in-memory database, so a test that installs a new
        // provider starts with no rows.
        db = SQLiteDatabase.create(null);
        for (String volume : new String[]{"external", "internal"}) {
            // Only these columns exist, so a ContentValues holding any other key makes
            // SQLiteDatabase.insert fail and return -1.
            db.execSQL("create table " + volume + "_video (_id integer primary key, _data text, _display_name text,"
                    + " date_added integer)");
            db.execSQL("create table " + volume + "_audio (_id integer primary key, _data text, title text,"
                    + " title_key text, artist text, album text, _size integer, duration integer, is_ringtone integer,"
                    + " is_alarm integer, is_notification integer, is_music integer)");
        }
        return true;
    }

    static String table(Uri uri) {
        return uri.getPathSegments().get(0) + "_" + uri.getPathSegments().get(1);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Appends the new row id to the given URI; a failed insert yields -1 there.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert(table(uri), null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
