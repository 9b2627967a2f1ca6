/*
 * Logs in with a mobile number and verification code. execute empties the shared HTTP client's
 * cookie store, then runs the inherited doExecute, which sends the params built in
 * addRequestParams. convertJson processes the success body: it clears stored data when the account
 * changes, and saves mobile, token, account and login flag.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.HttpClientFactory;
import com.telvatix.common.http.Task;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;
import com.telvatix.util.MD5;

import org.json.JSONException;
import org.json.JSONObject;

public class DoVerifCodeLoginTask extends AbstractTask implements Task {
	private Context context;
	private String mobile;
	private String code;
	public DoVerifCodeLoginTask(Context context, String mobile, String code) {
		super(context, RequestUrl.loginByVerifycode);
		this.context = context;
		this.mobile = mobile;
		this.code = code;
	}

	@Override
	public void addRequestParams() {
		BasePreferences.load(context);
		// A null mobile is replaced by the stored account, and convertJson compares and saves this
		// replaced value.
		if (mobile == null) {
			mobile = UserPreferences.getAccount();
		}
		params.put("mobile", mobile);
		params.put("code", MD5.getMD5String(code + "YOUR_CODE_SALT"));
	}
	
	@Override
	public int execute() {
		// 每次登录前清空cookie
		HttpClientFactory.getHttpClient().getCookieStore().clear();
		int requestCode = doExecute();
		// Only result code 200002 triggers a wipe of stored user data; every code, including this
		// one, is still returned to the caller.
		if(200002 == requestCode){
			ActivityUtil.clearData(context);
		}
		return requestCode;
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

			// Shadows the field inside this block only; setAccount below stores the requested
			// mobile, while setMobile stores the returned one.
			String mobile = data_data.getString("mobile");
			String token = data_data.getString("token");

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
