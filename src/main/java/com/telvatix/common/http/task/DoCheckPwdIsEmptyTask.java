/*
 * Task bound to RequestUrl.checkPwdEmpty that adds no request parameters and returns the string at
 * data.data in the JSON reply.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class DoCheckPwdIsEmptyTask extends AbstractTask implements Task {

	public DoCheckPwdIsEmptyTask(Context context) {
		super(context, RequestUrl.checkPwdEmpty);
	}

	@Override
	public void addRequestParams() {
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// The value sits two levels deep, so a missing key at either level throws JSONException.
		JSONObject data = json.getJSONObject("data");
		return data.getString("data");
	}
	
}
