/*
 * Fetches after-sales orders page by page from RequestUrl.afterSalesList, using an anchor cursor.
 * The caller's list is filled in place, and each order is flattened into rows: a header, one row
 * per item, and a footer with the money and states. The response updates anchor and hasMore, which
 * the caller reads for the next page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.AfterSales;
import com.telvatix.util.ConstDefine;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AfterSalesListTask extends AbstractTask implements Task {
    /**
     * Owned by the caller and shared: this task clears and appends to it rather than building a
     * new list.
     */
    private LinkedList<com.telvatix.entity.AfterSales> list;
    private String anchor;
    private boolean hasMore;
    public AfterSalesListTask(Context context, LinkedList<com.telvatix.entity.AfterSales> list, String anchor) {
        super(context, RequestUrl.afterSalesList);
        this.list = list;
        this.anchor = anchor;
    }

    @Override
    public void addRequestParams() {
        // An empty anchor requests the first page.
        if(!TextUtils.isEmpty(anchor)) {
            params.put("anchor", anchor);
        }
    }

    @Override
    public Object convertJson(JSONObject jsonObject) throws JSONException {
        // The list is cleared only for a first-page load; a later page appends. The anchor checked
        // here is still the request's, because the response's anchor is stored only after this
        // check.
        if(TextUtils.isEmpty(anchor)) {
            list.clear();
        }
        jsonObject = jsonObject.getJSONObject("data");
        JSONArray orders_array = jsonObject.getJSONArray("datas");
        hasMore = jsonObject.getBoolean("hasMore");
        // Replaces the request anchor, so getAnchor gives the cursor for the next page.
        anchor = jsonObject.getString("anchor");
        for(int i=0; i<orders_array.length(); i++) {
            JSONObject omJson = orders_array.getJSONObject(i);

            String orderSn = omJson.getString("id");
            String storeName = omJson.getString("storeName");
            // The response's payMoney is stored as refundMoney and its refundMoney as applyMoney;
            // both go only into the footer row.
            float refundMoney = (float)omJson.getDouble("payMoney");
            float applyMoney = (float)omJson.getDouble("refundMoney");
            ConstDefine.RefundStatus refundStatus = ConstDefine.RefundStatus.valueOf(omJson.getString("status"));
            int storeId = omJson.getInt("storeId");
            // Example: two orders with one and three items give 3 and 5 rows, 8 appended in total.
            com.telvatix.entity.AfterSales order = new com.telvatix.entity.AfterSales(orderSn, refundStatus, storeName, storeId, 0);
            order.setRefundOrder_state_text(omJson.getString("refundOrder_state_text"));
            list.add(order);

            JSONArray goods_array = omJson.getJSONArray("items");
            for(int j=0; j<goods_array.length(); j++) {
                JSONObject goodsJson = goods_array.getJSONObject(j);
                com.telvatix.entity.AfterSales item = new com.telvatix.entity.AfterSales(goodsJson.getString("goodsId"), goodsJson.getString("productId"),
                        goodsJson.getInt("num"),goodsJson.getString("name"), (float)goodsJson.getDouble("price"),
                        goodsJson.optString("image"), orderSn, omJson.getInt("storeId"));
                list.add(item);
            }

            // The footer row reuses orderSn and refundStatus so it can be tied to its header.
            com.telvatix.entity.AfterSales order2 = new com.telvatix.entity.AfterSales(orderSn, refundMoney, applyMoney, refundStatus);
            order2.setRefund_state(omJson.getInt("refund_state"));
            order2.setSalesreturn_state(omJson.getInt("salesreturn_state"));
            order2.setAfterSalesSn(omJson.getString("afterSalesSn"));
            list.add(order2);

        }
        return list;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }
    /**
     * Valid only after a successful conversion; before that it is false.
     */
    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
