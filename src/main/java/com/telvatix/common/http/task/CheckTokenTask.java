/*
 * Checks the stored login. execute clears the HTTP client's cookie store before calling doExecute
 * with the saved mobile and token, and on result code 200002 it clears local user data through
 * ActivityUtil. convertJson returns null, so only the returned code matters.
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

public class CheckTokenTask extends AbstractTask implements Task{

    private Context context;

    public CheckTokenTask(Context context) {
        super(context, RequestUrl.checkToken);
        this.context = context;
    }

    /**
     * 重写http请求方法
     * 每次请求之前清除cookie
     */
    @Override
    public int execute() {
        // Clearing first makes the check depend on the mobile and token params rather than any
        // cookie left by an earlier call.
        HttpClientFactory.getHttpClient().getCookieStore().clear();
        int resultCode = super.doExecute();
        if (resultCode == 200002) {
            ActivityUtil.clearData(context);
        }
        return resultCode;
    }
    @Override
    public void addRequestParams() {

        // The UserPreferences getters below are read only after preferences have been loaded with
        // this context.
        BasePreferences.load(context);
        params.put("mobile", UserPreferences.getMobile());
        params.put("token", UserPreferences.getToken());
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        return null;
    }

}
