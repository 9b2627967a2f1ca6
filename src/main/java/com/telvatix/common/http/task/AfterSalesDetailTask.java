/*
 * Loads one after-sales record by id from RequestUrl.afterSalesDetail and maps its "data" object
 * into an AfterSalesDetail. Required keys throw JSONException when absent. Optional refund keys
 * are set only when present and non-empty.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.AfterSalesDetail;
import com.telvatix.util.ConstDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesDetailTask extends AbstractTask implements Task {
    private String id;

    public AfterSalesDetailTask(Context context, String id) {
        super(context, RequestUrl.afterSalesDetail);
        this.id = id;
    }

    @Override
    public void addRequestParams() {
        params.put("id", id);
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        // The parameter is reassigned to the inner "data" object, so every read below is relative
        // to it.
        jsonObject = jsonObject.getJSONObject("data");
        AfterSalesDetail detail = new AfterSalesDetail();
        detail.setId(jsonObject.getString("id"));
        // status and reason must exactly match constant names of the enums, or valueOf throws
        // IllegalArgumentException.
        detail.setStatus(ConstDefine.RefundStatus.valueOf(jsonObject.getString("status")));
        // The double money is narrowed to float, so it may lose precision beyond about seven
        // significant digits.
        detail.setRefundMoney((float)jsonObject.getDouble("money"));
        detail.setTime(jsonObject.getLong("time"));
        detail.setStoreName(jsonObject.getString("storeName"));
        detail.setReason(ConstDefine.SaleReason.valueOf(jsonObject.getString("reason")));
        detail.setRemark(jsonObject.getString("remark"));
        detail.setAfterSalesSn(jsonObject.getString("afterSalesSn"));
        detail.setOrderSn(jsonObject.getString("orderSn"));
        // isNull is true both for a missing key and for JSON null. The empty-string test also
        // skips "", so refundType then stays at AfterSalesDetail's default.
        if(!jsonObject.isNull("refundType") && !TextUtils.isEmpty(jsonObject.getString("refundType"))) {
            detail.setRefundType(ConstDefine.RefundMethod.valueOf(jsonObject.getString("refundType")));
        }
        detail.setBuyerLogonId(jsonObject.optString("buyerLogonId"));

        if(!jsonObject.isNull("refundId") && !TextUtils.isEmpty(jsonObject.optString("refundId"))) {
            detail.setRefundId(jsonObject.optString("refundId"));
        }

        if(!jsonObject.isNull("refundStatus") && !TextUtils.isEmpty(jsonObject.optString("refundStatus"))) {
            // The status is upper-cased before the lookup, so "success" and "SUCCESS" both match a
            // SUCCESS constant.
            detail.setRefundStatus(ConstDefine.WXRefundStatus.valueOf(jsonObject.optString("refundStatus").toUpperCase()));
        }

        // optLong yields 0 when refundTime is missing, and the amount strings become "".
        detail.setRefundTime(jsonObject.optLong("refundTime"));
        detail.setGoodsAmount(jsonObject.optString("goodsAmount"));
        detail.setShippingAmount(jsonObject.optString("shippingAmount"));
        detail.setCouponAmount(jsonObject.optString("couponAmount"));
        // These five fields are required; a missing one throws JSONException and the whole
        // conversion fails.
        detail.refund_title=jsonObject.getString("refund_title");
        detail.refund_sort=jsonObject.getString("refund_sort");
        detail.admin_remark=jsonObject.getString("admin_remark");
        detail.refund_state=jsonObject.getInt("refund_state");
        detail.refund_state_text= jsonObject.getString("refund_state_text");

        return detail;
    }
}
