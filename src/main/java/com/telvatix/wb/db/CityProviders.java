/*
 * Content provider over the city table. Each operation accepts only the exact table URI, runs on
 * the helper's database, and notifies observers of that URI after writes, while query registers
 * the returned cursor for the same notifications.
 */
package com.telvatix.wb.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * 城市列表（表 city：_id, name, pinyin）
 */
public class CityProviders extends ContentProvider {

	/**
	 * Must match the authority this provider is registered under in the manifest.
	 */
	public static final String AUTHORITIES = "com.telvatix.bookstore.cityproviders";
	public static final Uri CITY_CONTENT_URI = Uri.parse("content://" + AUTHORITIES + "/city");

	private CityDBHelper helper;

	@Override
	public boolean onCreate() {
		helper = new CityDBHelper(getContext());
		// The helper is only constructed here; the database opens on first access.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is published for city URIs.
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {
		// Only the table URI passes; item URIs such as .../city/5 are rejected.
		checkUri(uri);
		Cursor c = helper.getReadableDatabase().query(CityDBHelper.TABLE_CITY, projection,
				selection, selectionArgs, null, null, sortOrder);
		// Cursors re-query when a later write notifies this URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkUri(uri);
		long rowID = helper.getWritableDatabase().insert(CityDBHelper.TABLE_CITY, null, values);
		// SQLite returns -1 on failure, which becomes an SQLException.
		if (rowID > 0) {
			// The new row's id is appended to the table URI.
			Uri _uri = ContentUris.withAppendedId(uri, rowID);
			getContext().getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkUri(uri);
		// Null selection deletes every city; observers are notified even when nothing was deleted.
		int count = helper.getWritableDatabase().delete(CityDBHelper.TABLE_CITY, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkUri(uri);
		int count = helper.getWritableDatabase().update(CityDBHelper.TABLE_CITY, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private void checkUri(Uri uri) {
		// Compares the whole URI, so a different path or authority is rejected.
		if (!CITY_CONTENT_URI.equals(uri)) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
}
