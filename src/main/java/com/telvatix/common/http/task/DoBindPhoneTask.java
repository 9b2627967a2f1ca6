/*
 * Binds a mobile number to an openId of the given type, then records the result as a login on this
 * device. addRequestParams fills the inherited params map with the mobile, hashed code, openId,
 * type and a fixed reg value of "1". convertJson then handles the response: it clears stored data
 * when the account changes, and saves the token, mobile, account and login flag through
 * UserPreferences.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.util.Log;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class DoBindPhoneTask extends AbstractTask implements Task{
	private Context context;
	private String mobile;
	private String code;
	private String openId;
	private String type;

	public DoBindPhoneTask(Context context, String mobile, String code, String openId, String type) {
		super(context, RequestUrl.bindPhone);
		this.context = context;
		this.mobile = mobile;
		this.code = code;
		this.openId = openId;
		this.type = type;
	}

	@Override
	public void addRequestParams() {
		BasePreferences.load(context);
		// A null mobile falls back to the stored account. The field itself is overwritten here, so
		// convertJson later compares and saves this same value.
		if (mobile == null) {
			mobile = UserPreferences.getAccount();
		}
		params.put("mobile", mobile);
		// The raw code is never sent: a fixed suffix is appended and the result is MD5-hashed.
		params.put("code", MD5.getMD5String(code + "YOUR_CODE_SALT"));
		params.put("openId",openId);
		params.put("type",type);
		params.put("reg", "1");
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		// 如果原来的账号和现在登录的账号不同，清空原来的登录账号数据
		UserPreferences.load(context);
		if (!UserPreferences.getAccount().equalsIgnoreCase(mobile)) {
			ActivityUtil.clearData(context);
		}

		JSONObject data_data = json.getJSONObject("data");
		if(data_data.has("data"))
		{
			data_data=data_data.getJSONObject("data");

			// This local mobile shadows the field only inside this block, so the setAccount call
			// below stores the number that was sent, not the one returned.
			String mobile = data_data.getString("mobile");
			String token = data_data.getString("token");
			Log.d("TAG", "convertJson: token received");
			UserPreferences.setMobile(mobile);
			UserPreferences.setToken(token);
		}
		// 保存账号信息
		UserPreferences.setAccount(mobile);
		UserPreferences.setHasLogin(true);
		UserPreferences.save();
		return null;
	}


}
