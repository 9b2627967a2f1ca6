/*
 * Checks a verification code for a mobile number. The code gets a fixed suffix and is MD5-hashed
 * before sending. Success carries no data, so convertJson returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class DoValidateCodeTask extends AbstractTask implements Task {
	private Context context;
	private String mobile;
	private String code;

	public DoValidateCodeTask(Context context, String mobile, String code) {
		super(context, RequestUrl.validateCode);
		this.context = context;
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public void addRequestParams() {
		BasePreferences.load(context);
		// With no mobile given, the account saved in UserPreferences is sent instead; preferences
		// are loaded first so it can be read.
		if (mobile == null) {
			mobile = UserPreferences.getAccount();
		}
		params.put("mobile", mobile);
		params.put("code", MD5.getMD5String(code + "YOUR_CODE_SALT"));
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		return null;
	}
}
