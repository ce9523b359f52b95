/*
 * Exposes SQLite tables through the ContentProvider query, insert, update and delete calls. No URI
 * matching is done: each call takes the table name from the URI's last path segment and runs on
 * one static helper. That helper is either injected with setDatabaseHelper or created on first
 * use. getType always returns null.
 */
package pl.garvivo.orm.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import pl.calnevia.a4funrallyteam.DatabaseHelper;

/**
 * Serves content://authority/table on the table named by the URI's last segment.
 */
public class ContentProviderDb extends ContentProvider {

    /**
     * Static, so every instance in the process shares it; a later setDatabaseHelper call replaces
     * it for all following calls.
     */
    private static SQLiteOpenHelper databaseHelper;

    public static void setDatabaseHelper(SQLiteOpenHelper helper) {
        databaseHelper = helper;
    }

    // A process started without the activity (e.g. by the alarm) opens its own helper
    private SQLiteOpenHelper getHelper() {
        if (databaseHelper == null) databaseHelper = new DatabaseHelper(getContext());
        return databaseHelper;
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here; the database is opened by the first call that needs it, through
        // getHelper.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // GROUP BY and HAVING are always null, so callers can filter and sort but cannot group.
        return getHelper().getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = getHelper().getWritableDatabase().insert(uri.getLastPathSegment(), null, values);
        // SQLiteDatabase.insert returns -1 when the row is not inserted, and that value is
        // appended to the URI just like a real row id.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return getHelper().getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return getHelper().getWritableDatabase().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }
}
