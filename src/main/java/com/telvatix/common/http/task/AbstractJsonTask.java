/*
 * Base for requests whose parameters are sent as JSON. A subclass fills param or paramlist in
 * addRequestParams, and doExecute posts them through HttpHelper.processJson. It then reads the
 * integer "retCode" and, on a success-like code, stores convertJson's output as the result.
 * execute wraps doExecute with a single re-login and retry. Callers run execute before reading
 * getResult.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.HttpHelper;
import com.telvatix.common.http.NetworkConnectionException;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.Task;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以json为参数的网络请求
 */
public abstract class AbstractJsonTask implements Task {

    //请求地址
    private String requestUrl;
    //返回数据
    private Object result;
    /**
     * Stays null unless addRequestParams assigns it; paramlist starts as an empty array, and both
     * are always passed to processJson.
     */
    public JSONObject param=null;
    public JSONArray paramlist=new JSONArray();
    protected Context context;

    public AbstractJsonTask(Context context, String requestUrl) {
        this.context = context;
        this.requestUrl = requestUrl;
    }

    @Override
    public int execute() {
        // Example: the first call returns 2 (not_login), LoginTask returns 1, and doExecute runs
        // again, so its code is returned. If login fails, the login's code is returned instead and
        // no retry happens.
        int retCode = doExecute();

        if (retCode == ReturnCode.not_login) {
            BasePreferences.load(context);
            String account = UserPreferences.getAccount();
            String password = UserPreferences.getPassword();
            retCode = new LoginTask(context, account, password).execute();

            if (retCode == ReturnCode.success) {
                retCode = doExecute();
            }
        }

        return retCode;
    }

    public int doExecute() {
        String responseData = "";
        // Starts at 0 (ReturnCode.fail), but each path either overwrites it or returns early.
        int retCode = 0;
        JSONObject jsonObject;
        try {
        	addRequestParams();
            responseData = HttpHelper.processJson(context, requestUrl, param,paramlist);
            jsonObject = new JSONObject(responseData);
            retCode = jsonObject.getInt("retCode");
        } catch (NetworkConnectionException e) {
            e.printStackTrace();
            return ReturnCode.network_error;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        } catch (JSONException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        }

        // On any other code the result becomes the server's "message", or an empty string when
        // that key is absent. getResult therefore holds either converted data or text.
        if (retCode == ReturnCode.success || retCode == ReturnCode.detect_file_unfinished) {
            try {
                setResult(convertJson(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                return ReturnCode.server_inner_error;
            }
        }else {
        	String message = jsonObject.optString("message");
        	setResult(message);
        }

        return retCode;
    }

    /**
     * Set the result object to this task.
     *
     * @param result result object
     */
    public void setResult(Object result) {
        this.result = result;
    }

    /**
     *
     * 每个子类自定义请求参数，以json为参数
     */
    public abstract void addRequestParams() throws JSONException;

    /**
     * 每个子类自定义返回数据处理
     *
     * @param jsonObject json object
     * @return object that converted
     * @throws JSONException exception
     */
    public abstract Object convertJson(JSONObject jsonObject) throws JSONException;


    @Override
    public Object getResult() {
        return result;
    }
}
