/*
 * Writes theme rows to the theme table through the content resolver: deleteAll empties the table,
 * and put inserts one row per ThemeInfo, copying five of its fields into the matching columns.
 */
package com.telvatix.wb.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.telvatix.entity.ThemeInfo;

/**
 * 专题表 theme
 */
public class ThemeDao {

	private ContentResolver resolver;

	public ThemeDao(Context context) {
		this.resolver = context.getContentResolver();
	}

	public void deleteAll() {
		resolver.delete(WBProviders.THEME_CONTENT_URI, null, null);
	}

	/**
	 * Each call adds a new row; nothing here checks whether the server_id is already stored.
	 */
	public void put(ThemeInfo info) {
		ContentValues values = new ContentValues();
		values.put("server_id", info.getServerId());
		values.put("name", info.getName());
		values.put("thumb", info.getThumb());
		values.put("like_count", info.getLikeCount());
		values.put("publishtime", info.getPublishtime());
		resolver.insert(WBProviders.THEME_CONTENT_URI, values);
	}
}
