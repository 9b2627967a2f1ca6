/*
 * Asks whether a theme is in the liked list, sending its id as specialId, and returns the
 * response's data.isLike as an Integer. The value is read with getInt, so a missing isLike throws
 * JSONException.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询某具体专题是不是在喜欢列表中
 * 
 */
public class ThemeisLikeTask extends AbstractTask implements Task {
	public String themeId;
	
	public ThemeisLikeTask(Context context, String themeId) {
		super(context, RequestUrl.isliketheme);
		this.themeId = themeId;
	}
	
	@Override
	public void addRequestParams() {
		params.put("specialId", themeId);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
        JSONObject dataJson = json.getJSONObject("data");
		return dataJson.getInt("isLike");
	}
}
