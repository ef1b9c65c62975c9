/*
 * Serves files bundled in the app's assets through content URIs, mapping the URI path without its
 * leading slash to an asset path. The open methods return an asset descriptor or throw
 * FileNotFoundException, and query returns a single-row cursor describing the file. Every file is
 * reported as image/jpeg, and insert, update and delete change nothing. onCreate must run before
 * any open or query, since it sets assetManager.
 */
package com.mivorio.dev717430.app775316;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
	private static String buildOpenErrorMessage(Uri uri) {
		// Formats the unable_to_open_file string with the URI; it is the message of each
		// FileNotFoundException thrown here.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	private AssetManager assetManager;

	public FileAssetProvider() {
		super();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mimeType) throws FileNotFoundException {
		String path = uri.getPath();
		// Drops the leading slash: for a URI whose path is /images/a.jpg the asset path is
		// images/a.jpg. An empty or missing path gives null.
		String assetPath = (path == null || path.isEmpty()) ? null : path.substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			// The IOException is rethrown as FileNotFoundException, the only checked exception
			// this method declares.
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) {
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts) throws FileNotFoundException {
		String path = uri.getPath();
		String assetPath = (path == null || path.isEmpty()) ? null : path.substring(1);
		if (assetPath == null) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
		try {
			return assetManager.openFd(assetPath);
		} catch (IOException e) {
			throw new FileNotFoundException(buildOpenErrorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Stays 0 when the asset is missing or can't be opened as a descriptor; the cursor then
		// leaves out the SIZE column instead of reporting 0.
		long fileSize = 0;
		String path = uri.getPath();
		String assetPath = (path == null || path.isEmpty()) ? null : path.substring(1);
		if (assetPath != null) {
			try {
				AssetFileDescriptor assetFd = assetManager.openFd(assetPath);
				if (assetFd != null) {
					fileSize = assetFd.getLength();
					// Closed at once because only the length is needed.
					assetFd.close();
				}
			} catch (IOException ignored) {
			}
		}
		String[] columns;
		if (fileSize != 0) {
				columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		} else {
				columns = new String[]{MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		if (fileSize == 0) {
						// DISPLAY_NAME and DATA both hold the last path segment, not a path on
						// disk.
						cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
						cursor.addRow(new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
		}
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
