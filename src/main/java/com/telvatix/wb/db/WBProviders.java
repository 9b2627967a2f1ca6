/*
 * Exposes six fixed content URIs under one authority as SQLite tables, resolving each URI to a
 * table name through getTableName and running every query, insert, delete and update on the single
 * writable database from WBDbHelper. Each write notifies the content resolver, and query cursors
 * register for notifications on their URI, so observers reload after changes. applyBatch runs a
 * whole list of operations inside one database transaction, then sends change notifications for
 * the URIs involved.
 */
package com.telvatix.wb.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.ArrayList;

public class WBProviders extends ContentProvider {

	/**
	 * Each of these URIs is matched by exact equality in getTableName, so only these six paths
	 * (with nothing appended) reach a table.
	 */
	public static final String AUTHORITIES = "com.telvatix.bookstore.providers";
	public static final Uri    THEME_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/theme");
	public static final Uri    STBOOKS_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/goods");
	public static final Uri    THEME_TYPE_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/theme_type");
	public static final Uri    ADV_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/advertise");
	public static final Uri    HOTSEARCH_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/hot_search");
	public static final Uri    SEARCH_HIS_CONTENT_URI = Uri.parse("content://"+AUTHORITIES+"/search_his");

	private Context mContext;

	@Override
	public boolean onCreate() {
		mContext = getContext();
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
	
	@Override
	public Cursor query(Uri url, String[] projection, String selection,
						String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
		qBuilder.setTables(getTableName(url));
		Cursor c = qBuilder.query(WBDbHelper.getWritableInst(mContext), projection, selection, selectionArgs,null, null, sortOrder);
		// Registering the cursor on the request URI lets it be refreshed when insert, update or
		// delete later notify that same URI.
		c.setNotificationUri(mContext.getContentResolver(), url);
		return c;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String tableName = getTableName(uri);
		long rowID = WBDbHelper.getWritableInst(mContext).insert(tableName, null, values);
		if (rowID > 0) {
			Uri _uri = ContentUris.withAppendedId(uri, rowID);
			mContext.getContentResolver().notifyChange(_uri, null);
			return _uri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		count = WBDbHelper.getWritableInst(mContext).delete(tableName, selection, selectionArgs);
		// The notification is sent even when no rows were deleted.
		mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
					  String[] selectionArgs) {
		int count = 0;
		String tableName = getTableName(uri);
		count = WBDbHelper.getWritableInst(mContext).update(tableName, values, selection, selectionArgs);
		// As in delete, observers are notified even when the update matched no rows.
		mContext.getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
		SQLiteDatabase db = WBDbHelper.getWritableInst(mContext);
		ContentProviderResult[] result = null;
		db.beginTransaction();
		try
		{
			// The base applyBatch calls this provider's insert, update and delete for each
			// operation, all on the same database, so they join this transaction; an exception
			// skips setTransactionSuccessful and endTransaction rolls the batch back.
			result = super.applyBatch(operations);
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
			// Notifications run in finally, so they go out even after a rollback; only consecutive
			// repeats are skipped, e.g. operations on theme, theme, goods, theme give three
			// notifications.
			Uri last = null;
			for (ContentProviderOperation o : operations)
			{
				if (o.getUri().equals(last))
				{
					continue;
				}
				last = o.getUri();
				mContext.getContentResolver().notifyChange(o.getUri(), null);
			}
		}
		return result;
	}

	/**
	 * An id-suffixed URI such as the one insert returns does not equal any base URI and so throws
	 * IllegalArgumentException.
	 */
	private String getTableName(Uri uri){
		String tableName;
		if (uri.equals(THEME_CONTENT_URI)){
			tableName = "theme";
		}else if (uri.equals(STBOOKS_CONTENT_URI)){
			tableName = "goods";
		} else if (uri.equals(THEME_TYPE_CONTENT_URI)){
			tableName = "theme_type";
		} else if (uri.equals(ADV_CONTENT_URI)){
			tableName = "advertise";
		}else if (uri.equals(HOTSEARCH_CONTENT_URI)){
			tableName = "hot_search";
		} else if (uri.equals(SEARCH_HIS_CONTENT_URI)){
			tableName = "search_his";
		}else{
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return tableName;
	}

}
