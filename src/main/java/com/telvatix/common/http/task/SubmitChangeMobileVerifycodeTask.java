/*
 * Submits a new mobile number with its verification code. When the response is converted, the new
 * number is recorded as the user's mobile in UserPreferences and saved; the response content
 * itself is not read.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交更换手机号，绑定新账号
 * 
 */
public class SubmitChangeMobileVerifycodeTask extends AbstractTask implements Task {
	private String mobile;
	private String activeCode;
	
	public SubmitChangeMobileVerifycodeTask(Context context, String mobile, String activeCode) {
		super(context, RequestUrl.changeMobile);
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
		// The code is never sent as entered: a fixed suffix is appended and the MD5 of that string
		// goes out as validcode.
		String codeStr = activeCode + "VALIDCODE_SALT_PLACEHOLDER";
		params.put("validcode", MD5.getMD5String(codeStr));
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		
        // Nothing from the JSON is used; the mobile passed to the constructor is what gets stored.
        UserPreferences.setMobile(mobile);
        
		UserPreferences.save();
    	
        return null;
	}
}
