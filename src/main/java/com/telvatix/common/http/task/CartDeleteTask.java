/*
 * Deletes cart entries by putting the given ids as a list under cartIds in listParams; convertJson
 * returns null, so no parsed object comes back.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除购物车item
 * 
 */
public class CartDeleteTask extends AbstractTask implements Task{

    /**
     * Public and held by reference, so the caller's list is the one put into the params.
     */
    public List<String> cartIdlist;

    public CartDeleteTask(Context context, List<String> cartId) {
        super(context, RequestUrl.deletecart);
        this.cartIdlist = cartId;
    }

    @Override
    public void addRequestParams() {
        listParams.put("cartIds", cartIdlist);
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        return null;
    }

}
