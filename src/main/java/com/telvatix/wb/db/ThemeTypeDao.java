/*
 * Looks up a theme category name in the theme_type table by its server id, reading through the
 * content resolver and closing the cursor before returning.
 */
package com.telvatix.wb.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

/**
 * 专题分类表 theme_type（由 ThemeGetTypeTask / GoodGetTypeTask 写入）
 */
public class ThemeTypeDao {

	private ContentResolver resolver;

	public ThemeTypeDao(Context context) {
		this.resolver = context.getContentResolver();
	}

	/** 按 server_id 取分类名，没有则返回 null */
	public String getNameById(String serverId) {
		if (serverId == null) {
			return null;
		}
		Cursor c = resolver.query(WBProviders.THEME_TYPE_CONTENT_URI, new String[] { "name" },
				"server_id = ?", new String[] { serverId }, null);
		if (c == null) {
			return null;
		}
		try {
			// If several rows share the server_id, the first row the query returns supplies the
			// name.
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}
}
