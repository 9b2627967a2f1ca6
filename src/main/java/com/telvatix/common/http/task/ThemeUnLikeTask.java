/*
 * Sends a theme id, as specialId, to the unlike endpoint; the response body is ignored and
 * convertJson returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 不喜欢某个具体专题
 * 
 */
public class ThemeUnLikeTask extends AbstractTask implements Task {
	public String themeId;
	
	public ThemeUnLikeTask(Context context, String themeId) {
		super(context, RequestUrl.unliketheme);
		this.themeId = themeId;
	}
	
	@Override
	public void addRequestParams() {
		params.put("specialId", themeId);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
        return null;
	}
}
