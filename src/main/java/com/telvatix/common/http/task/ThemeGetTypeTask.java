/*
 * Downloads the theme categories and rewrites the local theme type table through the content
 * provider in one batch. The batch first deletes every row, then inserts a 全部 entry with an empty
 * server id, then inserts one row per category in server order. The last-update time is saved to
 * default preferences before the response is parsed, and the method returns null.
 */
package com.telvatix.common.http.task;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ThemeType;
import com.telvatix.wb.db.WBProviders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取专题分类
 * 
 */
public class ThemeGetTypeTask extends AbstractTask implements Task {
	public ThemeGetTypeTask(Context context) {
		super(context, RequestUrl.getThemetype);
	}
	
	@Override
	public void addRequestParams() {
		
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
	    // Saved before the data array is read, so the timestamp is updated even if parsing then
	    // throws.
	    editor.putLong("ThemeTypeLastUpdate", System.currentTimeMillis()).commit();
		JSONArray jsonArray = json.getJSONArray("data");

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		
		operations.add(ContentProviderOperation.newDelete(WBProviders.THEME_TYPE_CONTENT_URI).build());
		
		ContentValues thumbValues = new ContentValues();
		// An empty server_id marks the all-categories row; passed as the type to ThemeGetListTask,
		// it leaves typeId out of the request.
		thumbValues.put("server_id", "");
		thumbValues.put("name", "全部");
		operations.add(ContentProviderOperation.newInsert(WBProviders.THEME_TYPE_CONTENT_URI).withValues(thumbValues).build());
		
		// With an empty array the table ends up holding only the 全部 row.
		if (jsonArray != null && jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonThumb = jsonArray.getJSONObject(i);
				String id = jsonThumb.getString("id");
				String name = jsonThumb.getString("name");
				String thumbUrl = jsonThumb.optString("thumbUrl");
				
				ThemeType thumb = new ThemeType();
				thumb.setServerId(id);
				thumb.setName(name);
				thumb.setThumbUrl(thumbUrl);
				thumbValues = new ContentValues();
				thumbValues.put("server_id", thumb.getServerId());
				thumbValues.put("name", thumb.getName());
				thumbValues.put("thumb", thumb.getThumbUrl());
				operations.add(ContentProviderOperation.newInsert(WBProviders.THEME_TYPE_CONTENT_URI).withValues(thumbValues).build());
			}
		}
		try {
			// The delete and all inserts are submitted in one applyBatch call; failures are
			// printed and not rethrown, so the caller still gets null.
			context.getContentResolver().applyBatch("com.telvatix.bookstore.providers", operations);
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}
		
		return null;
	}
}
