/*
 * Checks a mobile number and verification code against the server; the outcome is only the int
 * returned by execute, since convertJson reads nothing and returns null. Both values are sent
 * unchanged and unconditionally.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交验证
 * 
 */
public class SubmitRegisterVerifycodeTask extends AbstractTask implements Task {
	private String mobile;
	private String activeCode;
	
	public SubmitRegisterVerifycodeTask(Context context, String mobile, String activeCode) {
		super(context, "/api/shop/account!checkValidcode.do");
		this.mobile = mobile;
		this.activeCode = activeCode;
	}
	
	@Override
	public int execute() {
		return super.doExecute();
	}
	
	@Override
	public void addRequestParams() {
		params.put("mobile", mobile);
		params.put("validcode", activeCode);
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
        return null;
	}
}
