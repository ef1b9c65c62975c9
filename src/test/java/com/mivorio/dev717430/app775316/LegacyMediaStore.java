/*
 * A content provider installed under the media store authority that records inserted file paths
 * and answers id lookups by path. insert appends the _data path and returns the uri with id equal
 * to the list size, so the first path gets id 1. query looks up selectionArgs[0] and returns id
 * index + 1, so the two agree. Every cursor handed out is kept, so tests can check that it was
 * closed.
 */
package com.mivorio.dev717430.app775316;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's media store as apps that target API 28 see it, which takes rows by file path
 * (_data). Robolectric's own media provider refuses those rows.
 */
public class LegacyMediaStore extends ContentProvider {
    /**
     * Inserted paths in insertion order; position + 1 is the row id.
     */
    final List<String> paths = new ArrayList<>();
    /**
     * Every cursor query returned, kept so tests can assert isClosed and clear it between rounds.
     */
    final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns._ID});
        // The path must come as the first selection argument. An unknown path gives a cursor with
        // the _ID column and no rows.
        int index = paths.indexOf(selectionArgs[0]);
        if (index >= 0) {
            cursor.addRow(new Object[]{index + 1});
        }
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
