/*
 * Redeems a coupon code sent as the code param. convertJson reads couponId from the data object,
 * returns it boxed as an Integer and also stores it in a static field.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兑换券
 */
public class CouponExchangeTask extends AbstractTask implements Task {

    private String code;
    /**
     * Static, so it holds the id from the latest parsed exchange across all instances, and 0 when
     * the reply had no couponId.
     */
    public static int couponId;

    public CouponExchangeTask(Context content, String code) {
        super(content, RequestUrl.couponexchange);
        this.code = code;
    }

    @Override
    public void addRequestParams() {
        params.put("code", code);
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        JSONObject dataJsonObject = json.getJSONObject("data");
        couponId = dataJsonObject.optInt("couponId");
        return couponId;
    }

}
