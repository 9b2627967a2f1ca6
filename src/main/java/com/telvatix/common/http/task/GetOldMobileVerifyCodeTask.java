/*
 * Task bound to RequestUrl.getOldMobileVerifycode that adds no request parameters and returns the
 * reply's top-level data value as a string.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOldMobileVerifyCodeTask extends AbstractTask implements Task {

	public GetOldMobileVerifyCodeTask(Context context) {
		super(context, RequestUrl.getOldMobileVerifycode);
	}

	@Override
	public void addRequestParams() {
		
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// Unlike the password check, data is read one level deep, and getString throws
		// JSONException if it is absent.
		return json.getString("data");
	}
}
