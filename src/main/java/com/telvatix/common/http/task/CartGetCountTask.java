/*
 * Asks the server for the cart count, with no parameters, and returns data.count.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取购物车数量
 * 
 */
public class CartGetCountTask extends AbstractTask implements Task{

    public CartGetCountTask(Context context) {
        super(context, RequestUrl.getcartcount);
    }

    @Override
    public void addRequestParams() {
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        // A missing data object or count field makes this throw JSONException.
        return json.getJSONObject("data").getInt("count");
    }

}
