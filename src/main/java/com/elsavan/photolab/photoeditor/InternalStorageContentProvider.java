package com.elsavan.photolab.photoeditor;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera write its photo into the app's private files folder when there is no external
 * storage: CONTENT_URI opens Photo_Lab.jpg there, the file that WelcomeActivity crops from.
 */
public class InternalStorageContentProvider extends ContentProvider {

	public static final Uri CONTENT_URI = Uri.parse("content://com.elsavan.photolab.photoeditor/");

	@Override
	public boolean onCreate() {
		// There is nothing to set up; true reports a successful load.
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The uri and mode are ignored: every open gets this same file.
		File file = new File(getContext().getFilesDir(), "Photo_Lab.jpg");
		// Opened read-write and created when absent, so the camera can write a new photo.
		return ParcelFileDescriptor.open(file,
				ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Queries are not served; only openFile and getType give results.
		return null;
	}

	@Override
	public String getType(Uri uri) {
		// Every uri is reported as a JPEG.
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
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
