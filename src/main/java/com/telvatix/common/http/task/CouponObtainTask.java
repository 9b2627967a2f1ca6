/*
 * Claims a coupon from a list by its numeric id, sent as a text param; convertJson returns null,
 * so no parsed object comes back.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表领取券
 */
public class CouponObtainTask extends AbstractTask implements Task {

    private int id;

    public CouponObtainTask(Context content, int id) {
        super(content, RequestUrl.couponsObtain);
        this.id = id;
    }

    @Override
    public void addRequestParams() {
        params.put("id", id + "");
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        return null;
    }

}
