/*
 * Asks the server whether an openId of the given type already has a phone bound. convertJson
 * returns the bound mobile only when the response's data object contains a nested data object. In
 * that case it also clears stored data if the account differs, and saves account, mobile, token
 * and login flag. Otherwise nothing is stored and null is returned.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ActivityUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DoCheckBindPhoneTask extends AbstractTask implements Task {
    private final String openId;
    private final String type;

    public DoCheckBindPhoneTask(Context context, String openId, String type){
        super(context, RequestUrl.checkBindPhone);
        this.openId = openId;
        this.type = type;
    }

    @Override
    public void addRequestParams() {
        params.put("openId",openId);
        params.put("type",type);
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        JSONObject data_data = json.getJSONObject("data");
        // Stays null unless the nested data object is present, so a null result means no binding
        // came back.
        String b=null;
        if(data_data.has("data")){
            data_data=data_data.getJSONObject("data");
            String mobile = data_data.getString("mobile");
            String token = data_data.getString("token");
            // 如果原来的账号和现在登录的账号不同，清空原来的登录账号数据
            UserPreferences.load(context);
            if (!UserPreferences.getAccount().equalsIgnoreCase(mobile)) {
                ActivityUtil.clearData(context);
            }
            // 保存账号信息
            UserPreferences.setAccount(mobile);
            UserPreferences.setMobile(mobile);
            UserPreferences.setToken(token);
            UserPreferences.setHasLogin(true);
            UserPreferences.save();
            b=mobile;
        }
        return  b;
    }
}
