/*
 * Pages through one store's coupons with an anchor from the server. addRequestParams sends the
 * anchor when it is non-empty plus storeId, and convertJson overwrites anchor and hasMore from the
 * reply before mapping data.datas into Coupon objects. The updated anchor, read through getAnchor,
 * can then be sent with the next request while isHasMore is true.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Coupon;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取优惠券列表
 */
public class CouponsListTask extends AbstractTask implements Task {

    private String anchor;
    private String storeId;
    /**
     * Stays false until a reply has been parsed.
     */
    private boolean hasMore;
    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public CouponsListTask(Context context, String anchor, String storeId) {
        super(context, RequestUrl.getCouponsList);
        this.anchor = anchor;
        this.storeId = storeId;
    }

    @Override
    public void addRequestParams() {
        // Omitted when null or empty, so the first request carries only storeId.
        if (!TextUtils.isEmpty(anchor)) {
            params.put("anchor", anchor);
        }
        params.put("storeId", storeId);
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        JSONObject jsonDatas = json.getJSONObject("data");
        JSONArray dataJsonArray = jsonDatas.getJSONArray("datas");
        // Both are required and overwritten before the coupons are mapped, so a parse that fails
        // on a later item has already moved the anchor.
        hasMore = jsonDatas.getBoolean("hasMore");
        anchor = jsonDatas.getString("anchor");
        List<Coupon> list = new ArrayList<Coupon>();
        for (int i = 0; i < dataJsonArray.length(); i++) {
            Coupon item = new Coupon();
            JSONObject obj = dataJsonArray.getJSONObject(i);
            item.setId(obj.optInt("id"));
            item.setName(obj.optString("name"));
            item.setAmount(obj.optInt("amount"));
            item.setGetCount(obj.optInt("getCount"));
            item.setType(obj.optString("type")); // COMMON，DISCOUNT，RANDOM
            item.setRandomMoney(obj.optBoolean("randomMoney"));
            // money and moneyMax fall back to NaN when absent, while the optInt fields fall back
            // to 0.
            item.setMoney(obj.optDouble("money"));
            item.setMoneyMax(obj.optDouble("moneyMax"));
            item.setHasMinimumCharge(obj.optBoolean("hasMinimumCharge"));
            item.setMinimumCharge(obj.optDouble("minimumCharge"));
            item.setBeginTime(obj.optLong("beginTime"));
            item.setEndTime(obj.optLong("endTime"));
            item.setSingleStore(obj.optBoolean("isSingleStore"));
            item.setStoreName(obj.optString("storeName"));
            item.setHasGet(obj.optBoolean("hasGet"));
            item.setRemark(obj.optString("remark"));
            list.add(item);
        }
        return list;
    }

}
