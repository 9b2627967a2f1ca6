/*
 * Requests the number of coupons about to expire; the endpoint is fixed by the constructor, no
 * request parameters are added, and the parse returns only the count as an Integer.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 即将过期优惠券数量接口
 */
public class WillExpCouponsCountTask extends AbstractTask implements Task {


    public WillExpCouponsCountTask(Context context) {
        super(context, RequestUrl.getExpiringCount);

    }

    @Override
    public void addRequestParams() {
    }

    @Override
    public Object convertJson(JSONObject result) throws JSONException {
        // A missing "data" object throws JSONException, while optInt returns 0 when "count" is
        // absent or not numeric.
        JSONObject jsonObject = result.getJSONObject("data");
        //即将到期优惠券数量
        return jsonObject.optInt("count");
    }

}
