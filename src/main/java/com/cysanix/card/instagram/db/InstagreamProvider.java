/*
 * Exposes the tag table of DatabaseOpenHelper as a content provider. Every query, insert, delete
 * and update goes to DataBaseConstants.TAG_TABLE whatever the URI, with the caller's selection,
 * arguments, values and sort order passed straight through.
 */
package com.cysanix.card.instagram.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.cysanix.card.instagram.db.data.DataBaseConstants;

/**
 * Serves DataBaseConstants.CONTENT_URI over DatabaseOpenHelper's tag table.
 */
public class InstagreamProvider extends ContentProvider {

    private DatabaseOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // Only builds the helper; SQLiteOpenHelper opens the database on the first read or write.
        mOpenHelper = new DatabaseOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return mOpenHelper.getReadableDatabase().query(DataBaseConstants.TAG_TABLE, projection,
                selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mOpenHelper.getWritableDatabase().insert(DataBaseConstants.TAG_TABLE, null, values);
        // SQLite's insert returns -1 when no row is written, which gives null; otherwise the row
        // id is appended, so a new row 7 gives the given URI followed by /7.
        return id < 0 ? null : Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().delete(DataBaseConstants.TAG_TABLE, selection,
                selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mOpenHelper.getWritableDatabase().update(DataBaseConstants.TAG_TABLE, values,
                selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }
}
