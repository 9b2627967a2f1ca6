/*
 * Sends a new password, putting the same value in both password and rePassword so the confirmation
 * always matches. The response body is ignored and convertJson returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class DoSetPwdTask extends AbstractTask implements Task {
	private String pwd;
	public DoSetPwdTask(Context context, String pwd) {
		super(context, RequestUrl.setPwd);
		this.pwd = pwd;
	}

	@Override
	public void addRequestParams() {
		params.put("password", pwd);
		params.put("rePassword", pwd);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		return null;
	}
}
