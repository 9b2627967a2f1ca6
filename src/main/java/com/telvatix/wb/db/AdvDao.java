/*
 * Reads and writes ad records through the content resolver at the ADV_CONTENT_URI address. put
 * maps six Adv fields to columns, queryByCursor maps them back from the cursor's current row, and
 * deleteAll removes every row.
 */
package com.telvatix.wb.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.telvatix.entity.Adv;

/**
 * 广告表 advertise
 */
public class AdvDao {

	private ContentResolver resolver;

	public AdvDao(Context context) {
		// Keeps only the resolver, so no Context is held after construction.
		this.resolver = context.getContentResolver();
	}

	public void deleteAll() {
		// Null selection deletes every ad row.
		resolver.delete(WBProviders.ADV_CONTENT_URI, null, null);
	}

	public void put(Adv adv) {
		ContentValues values = new ContentValues();
		// Column names here must match those read in queryByCursor.
		values.put("server_id", adv.getServerId());
		values.put("name", adv.getName());
		values.put("url", adv.getUrl());
		values.put("thumb_url", adv.getThumbUrl());
		values.put("type", adv.getType());
		values.put("publishtime", adv.getPublishtime());
		// Inserts a new row each time, so calling put twice for one ad stores it twice.
		resolver.insert(WBProviders.ADV_CONTENT_URI, values);
	}

	/** 读取 cursor 当前行 */
	public Adv queryByCursor(Cursor cursor) {
		Adv adv = new Adv();
		// The caller must position the cursor on a row; a missing column throws
		// IllegalArgumentException.
		adv.setServerId(cursor.getString(cursor.getColumnIndexOrThrow("server_id")));
		adv.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		adv.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
		adv.setThumbUrl(cursor.getString(cursor.getColumnIndexOrThrow("thumb_url")));
		adv.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		adv.setPublishtime(cursor.getLong(cursor.getColumnIndexOrThrow("publishtime")));
		return adv;
	}
}
