/*
 * Sets a new password using an SMS code: it sends the mobile number, a salted MD5 of the code and
 * the new password. After the response is parsed, it updates the stored password when that mobile
 * number is the remembered account.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：凭短信验证码设置新密码
 */
public class GetbackPwdTask extends AbstractTask implements Task {
	private String mobile;
	private String code;
	private String password;

	public GetbackPwdTask(Context context, String mobile, String code, String password) {
		super(context, "/index.php?r=member/getback-pwd");
		this.mobile = mobile;
		this.code = code;
		this.password = password;
	}

	@Override
	public void addRequestParams() {
		params.put("mobile", mobile);
		// The code goes out as MD5(code + RequestUrl.secretKey), the rule noted on secretKey, and
		// never as typed.
		params.put("code", MD5.getMD5String(code + RequestUrl.secretKey));
		params.put("password", password);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// 记住的是这个账号时，更新保存的密码（自动重新登录要用）
		if (mobile != null && mobile.equals(UserPreferences.getAccount())) {
			UserPreferences.setPassword(password);
			UserPreferences.save();
		}
		return null;
	}
}
