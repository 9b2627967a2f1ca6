/*
 * Logs in with an account and password and saves the session. execute clears every cookie in the
 * shared HTTP client before sending, so no earlier session cookie goes with the login. On success
 * convertJson stores the account, the password and the login flag, plus the mobile and token when
 * present, and then saves UserPreferences.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.HttpClientFactory;
import com.telvatix.common.http.Task;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AbstractTask implements Task {
	private String account;
	private String password;
	private Context context;
	public LoginTask(Context context, String account, String password) {
		super(context, RequestUrl.login);
		this.context = context;
		this.account = account;
		this.password = password;
	}

	@Override
	public int execute(){
		HttpClientFactory.getHttpClient().getCookieStore().clear();
		int ret = doExecute();
		// 200002: server demands a fresh login
		if(ret==200002)
		{
			ActivityUtil.clearData(context);
		}

		return ret;
	}
	
	@Override
	public void addRequestParams() {
		// Preferences are loaded first so that a null account can fall back to the saved account
		// and password. A stored login is replayed this way.
		BasePreferences.load(context);
		
		if(account==null) {
			account=UserPreferences.getAccount();
			password=UserPreferences.getPassword();
		}
		params.put("mobile", account);
		params.put("password", password);
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		UserPreferences.load(context);
		
		// If the account differs from the saved one, ignoring case, local data is wiped before the
		// new credentials are stored.
		if(!UserPreferences.getAccount().equalsIgnoreCase(account)){
			ActivityUtil.clearData(context);
		}
		jo = jo.getJSONObject("data");
		// Mobile and token are updated only when the nested data object exists; otherwise the
		// previously saved values remain.
		if(jo.has("data")){
			jo=jo.getJSONObject("data");
			String mobile=jo.getString("mobile");
			String token=jo.getString("token");

			UserPreferences.setMobile(mobile);
			UserPreferences.setToken(token);
		}

		UserPreferences.setAccount(account);
		UserPreferences.setPassword(password);
		UserPreferences.setHasLogin(true);
		UserPreferences.save();
		
		return null;
	}

}
