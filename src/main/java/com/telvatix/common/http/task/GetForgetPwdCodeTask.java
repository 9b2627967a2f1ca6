/*
 * For password recovery, asks the server to send an SMS code to the given mobile number, which
 * goes out as the mobile parameter.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：发送短信验证码
 */
public class GetForgetPwdCodeTask extends AbstractTask implements Task {
	private String mobile;

	public GetForgetPwdCodeTask(Context context, String mobile) {
		super(context, "/index.php?r=member/forget-pwd-code");
		this.mobile = mobile;
	}

	@Override
	public void addRequestParams() {
		params.put("mobile", mobile);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// Nothing is parsed from the response, so the result object is null.
		return null;
	}
}
