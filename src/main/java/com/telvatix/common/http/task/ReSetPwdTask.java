package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码（旧密码 -> 新密码）
 */
public class ReSetPwdTask extends AbstractTask implements Task {
	private String oldPassword;
	private String newPassword;

	public ReSetPwdTask(Context context, String oldPassword, String newPassword) {
		super(context, "/index.php?r=member/reset-pwd");
		this.oldPassword = oldPassword;
		this.newPassword = newPassword;
	}

	@Override
	public void addRequestParams() {
		params.put("oldPassword", oldPassword);
		params.put("password", newPassword);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// 修改成功后用新密码静默登录
		UserPreferences.setPassword(newPassword);
		UserPreferences.save();
		return null;
	}
}
