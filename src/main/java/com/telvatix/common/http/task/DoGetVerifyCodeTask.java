/*
 * Asks the server to send an SMS verification code to one mobile number, which goes out as the
 * mobile request parameter.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送短信验证码
 */
public class DoGetVerifyCodeTask extends AbstractTask implements Task {
	private String mobile;

	public DoGetVerifyCodeTask(Context context, String mobile) {
		super(context, "/index.php?r=member/get-validate-code");
		this.mobile = mobile;
	}

	@Override
	public void addRequestParams() {
		params.put("mobile", mobile);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// The response body is not read, so the result object is null.
		return null;
	}
}
