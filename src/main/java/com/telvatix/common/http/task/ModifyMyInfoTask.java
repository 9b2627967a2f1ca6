/*
 * Sends a profile update containing only the fields the caller set, and ignores the response body
 * by returning null from convertJson.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyMyInfoTask extends AbstractTask implements Task{
	private String nickname;
	/**
	 * The values -1 for sex and 0 for birthday mean "not set" and are checked in addRequestParams.
	 */
	private int sex = -1;
	private long birthday = 0;
	private String storeId;
	
	public ModifyMyInfoTask(Context context, String nickname,int sex,long birthday,String storeId) {
		super(context, RequestUrl.modifyMyInfo);
		this.sex = sex;
		this.birthday = birthday;
		this.nickname = nickname;
		this.storeId = storeId;
	}
	
	@Override
	public void addRequestParams() {
		if(!TextUtils.isEmpty(nickname))
			params.put("nickname", nickname);
		if(sex != -1)
			params.put("sex", String.valueOf(sex));
		
		if(!TextUtils.isEmpty(storeId))
			params.put("storeId", storeId);
		
		// So a birthday of exactly 0 is never sent, and any other value goes out as its decimal
		// string.
		if(birthday != 0)
			params.put("birthday", String.valueOf(birthday));
	}
	
	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		return null;
		
	}

}
