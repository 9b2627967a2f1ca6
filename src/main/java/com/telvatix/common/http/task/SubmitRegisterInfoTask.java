/*
 * Sends registration details and then stores the resulting login and profile values in
 * UserPreferences. Optional fields go out only when non-empty. storeName is never sent and is only
 * saved locally.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交注册信息。包括：密码、昵称、门店id、邀请码等
 * 
 */
public class SubmitRegisterInfoTask extends AbstractTask implements Task {
	private String mobile;
	private String activeCode;
	private String password;
	private String nickname;
	private String storeId;
	private String storeName;
	private String invitationCode;
	
	public SubmitRegisterInfoTask(Context context, String mobile, String activeCode, String password, String nikeName, String storeId, String storeName, String invitationCode) {
		super(context, RequestUrl.submitRegisterInfo);
		this.mobile = mobile;
		this.activeCode = activeCode;
		this.password = password;
		this.nickname = nikeName;
		this.storeId = storeId;
		this.storeName = storeName;
		this.invitationCode = invitationCode;
	}
	
	@Override
	public void addRequestParams() {
		params.put("mobile", mobile);
		// The verification code goes out as entered under validcode, with no hashing.
		params.put("validcode", activeCode);
		if(!TextUtils.isEmpty(password)){
			params.put("password", password);
		}
		if(!TextUtils.isEmpty(nickname)){
			params.put("nickname", nickname);
		}
		if(!TextUtils.isEmpty(storeId)){
			params.put("storeId", storeId);
		}
		if(!TextUtils.isEmpty(invitationCode)){
			params.put("invitationCode", invitationCode);
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		
        // When no password was supplied, the password is taken from the response's data object;
        // optString yields an empty string if the server sent none, and that empty string is what
        // gets saved.
        if(TextUtils.isEmpty(password)) {
        	JSONObject data = json.getJSONObject("data");
        	password = data.optString("password");
        }
        // The mobile number becomes the saved account name.
        UserPreferences.setAccount(mobile);
        UserPreferences.setPassword(password);
        // Empty optional values leave any previously saved nickname, store id and store name
        // untouched.
        if(!TextUtils.isEmpty(nickname)) {
        	UserPreferences.setNickname(nickname);
        }
        if(!TextUtils.isEmpty(storeId)) {
        	UserPreferences.setLikeStoreId(storeId);
        }
        if(!TextUtils.isEmpty(storeName)) {
        	UserPreferences.setLikeStoreName(storeName);
        }
        UserPreferences.save();
    	
        return null;
	}
}
