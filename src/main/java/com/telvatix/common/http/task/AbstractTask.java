/*
 * Sends a form request to a fixed URL and turns the JSON reply into a result code plus a result
 * object. doExecute clears both parameter maps, adds the stored token, lets the subclass add
 * entries through addRequestParams, posts all pairs via HttpHelper.process and reads the integer
 * "result" field. On success or detect_file_unfinished the subclass's convertJson builds the
 * result; otherwise the reply's "message" becomes it.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.util.Log;

import com.telvatix.common.http.HttpHelper;
import com.telvatix.common.http.NetworkConnectionException;
import com.telvatix.common.http.ReturnCode;
import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;
import com.peltavio.newui.LogcatShow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以request为参数的网络请求
 */
public abstract class AbstractTask implements Task {

    private static final String TAG = "request";
    /**
     * Single-valued parameters; a subclass entry keyed "token" replaces the stored token.
     */
    public Map<String, String> params = new HashMap<String, String>();
    /**
     * Multi-valued parameters; each list element becomes its own pair, so a key can repeat in the
     * request.
     */
    public Map<String, List<String>> listParams = new HashMap<String, List<String>>();
    //请求地址
    private String requestUrl;
    //返回数据
    private Object result;
    protected Context context;
    /**
     * The reply's "message" from the last run, used only in the failure branch.
     */
    private String message;

    public AbstractTask(Context context, String requestUrl) {
        this.context = context;
        this.requestUrl = requestUrl;
    }

    @Override
    public int execute() {
        return doExecute();
    }

    public int doExecute() {
        String responseData = "";
        int retCode = 0;
        JSONObject jsonObject;

        // Clearing first keeps a repeated run from carrying over entries from the previous one.
        params.clear();
        listParams.clear();

        params.put("token", UserPreferences.getToken());

        addRequestParams();
        // 获取传递的参数，token不打印明文
        StringBuilder dataStr = new StringBuilder();
        for (Map.Entry<String, String> me : params.entrySet()) {
            // The token is masked only in this log text; the real value is still sent below.
            String value = "token".equals(me.getKey()) ? "***" : me.getValue();
            dataStr.append(me.getKey() + "=" + value + "&");
        }

        if (LogcatShow.Companion.isLogcat()) {
            Log.d(TAG, "doExecute: " + dataStr.toString());
        }

        try {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> me : params.entrySet()) {
                nameValuePairs.add(new BasicNameValuePair(me.getKey(), me.getValue()));
            }
            // listParams pairs follow all params pairs; order within each group follows HashMap
            // iteration, which is not defined.
            for (Map.Entry<String, List<String>> me : listParams.entrySet()) {
                for (String str : me.getValue()) {
                    nameValuePairs.add(new BasicNameValuePair(me.getKey(), str));
                }
            }
            responseData = HttpHelper.process(context, requestUrl, nameValuePairs);

            //打印请求地址和返回数据
            if (LogcatShow.Companion.isLogcat()) {
                Log.d(TAG, "doExecute: url" + requestUrl + "---data" + responseData);
            }

            jsonObject = new JSONObject(responseData);

            // getInt throws JSONException when "result" is missing or not a number, which maps to
            // server_inner_error.
            retCode = jsonObject.getInt("result");
            message = jsonObject.optString("message");
        }catch (NetworkConnectionException e) {
            e.printStackTrace();
            return ReturnCode.network_error;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        } catch (JSONException e) {
            e.printStackTrace();
            return ReturnCode.server_inner_error;
        }

        // detect_file_unfinished is handled like success, so convertJson runs and that code is
        // still returned.
        if (retCode == ReturnCode.success || retCode == ReturnCode.detect_file_unfinished) {
            try {
                setResult(convertJson(jsonObject));
            } catch (JSONException e) {
                e.printStackTrace();
                return ReturnCode.server_inner_error;
            }
        }else {
            // A message containing any of these three fixed phrases becomes empty; optString gives
            // "" for an absent field, so message is not null here.
            if(message.contains("\u5c1a\u672a\u767b\u5f55") || message.contains("\u8bf7\u5148\u767b\u5f55") || message.contains("\u53c2\u6570")){
                message = "";
            }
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

    public abstract void addRequestParams();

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
