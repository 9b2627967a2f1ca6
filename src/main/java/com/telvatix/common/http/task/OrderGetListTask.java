/*
 * Fetches one page of orders, optionally filtered by status and continued from a paging anchor.
 * The results go into the list supplied by the caller rather than being returned. Each order is
 * flattened into consecutive rows: a header row, one row per goods item, then a summary row. After
 * parsing, anchor and hasMore hold the server's values, which can be read back to request the next
 * page.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.OrderItem;
import com.telvatix.util.ConstDefine;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGetListTask extends AbstractTask implements Task {
	private ConstDefine.OrderStatusEnum status;
	/**
	 * Sent as the paging cursor and overwritten from the response, so getAnchor afterwards returns
	 * the cursor for the following page.
	 */
	private String anchor;
	private boolean hasMore;
	/**
	 * Owned by the caller; convertJson only appends, so rows from earlier pages stay in place.
	 */
	private LinkedList<OrderItem> list;

	public OrderGetListTask(Context context, LinkedList<OrderItem> list,
			ConstDefine.OrderStatusEnum status, String anchor) {
		super(context, RequestUrl.getorderlist);
		this.list = list;
		this.status = status;
		this.anchor = anchor;
	}

	@Override
	public void addRequestParams() {
		if (status != null)
			params.put("status", status.name());
		if (!TextUtils.isEmpty(anchor))
			params.put("anchor", anchor);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		data = data.getJSONObject("data");
		JSONArray array = data.getJSONArray("datas");
		hasMore = data.getBoolean("hasMore");
		anchor = data.getString("anchor");
		OrderItem order;
		for (int i = 0; i < array.length(); i++) {
			JSONObject json = array.getJSONObject(i);
			String id = json.getString("id");
			String sn = json.getString("sn");
			String is_rob = json.getString("is_rob");
			String storeName = json.getString("storeName");
			String storeId = json.optString("storeId");
			float actualPay = (float) json.getDouble("needPayMoney");
			// valueOf throws IllegalArgumentException if the status name is not an enum constant,
			// which stops the rest of the page; rows already appended stay in the list.
			ConstDefine.OrderStatusEnum status = ConstDefine.OrderStatusEnum
					.valueOf(json.getString("status"));
			order = new OrderItem(id, sn, storeName, actualPay, status);
			order.setCommented(json.getInt("commented"));
			order.setPaymentType(ConstDefine.PaymentType.valueOf(json
					.getString("paymentType")));
			order.setUse_gift_card(json.getInt("use_gift_card"));
			order.setIs_rob(is_rob);
			int saleCategory=json.getInt("sale_category");
			order.setSale_category(saleCategory);
			list.add(order);
			JSONArray array2 = json.getJSONArray("items");
			// Sums num across the items, so lines of 2 and 3 give the summary row an amount of 5
			// and an item count of 2.
			int amount = 0;
			for (int j = 0; j < array2.length(); j++) {
				JSONObject goodsJson = array2.getJSONObject(j);
				int num = goodsJson.getInt("num");
				amount += num;
				order = new OrderItem(goodsJson.getString("goodsId"),
						goodsJson.getString("productId"), storeId, num,
						goodsJson.getString("name"), (float) goodsJson.getDouble("price"),
						goodsJson.optString("image"), id,saleCategory);
				Double gj = goodsJson.getDouble("originalPrice");
				order.setSn(sn);
				order.setOrderStatus(status);
				order.setCommented(goodsJson.getInt("commented"));
				order.setMktprice(Float.valueOf(""+gj));
				order.setRob_id(goodsJson.getString("rob_id"));
				order.setIscardarea_goods(goodsJson.optInt("iscardarea_goods"));
				order.setIs_presell(goodsJson.optString("is_presell"));
				order.setPreshipping_time(goodsJson.optString("preshipping_time"));
				// rob_price is read only when rob_id is non-empty, and it then replaces the goods
				// price given to the constructor.
				if (null != order.getRob_id()&&!order.getRob_id().isEmpty()) {
					order.setGoodsPrice((float) goodsJson.getDouble("rob_price"));
				}
				list.add(order);
			}
			order = new OrderItem(id, sn, array2.length(), amount, actualPay,
					status);
			order.setUse_gift_card(json.getInt("use_gift_card"));
			order.setSale_category(json.getInt("sale_category"));
			order.setCommented(json.getInt("commented"));
			order.setPaymentType(ConstDefine.PaymentType.valueOf(json
					.getString("paymentType")));
			// The check compares against the text "null", so a shipping method that reads as
			// "null" leaves the field unset instead of making valueOf fail.
			if(!TextUtils.equals(json.getString("shippingMethod"), "null")){
				order.setShippingMethod(ConstDefine.ShippingMethod.valueOf(json
						.getString("shippingMethod")));
			}
			order.setDelayRog(json.optBoolean("isDelayRog"));
			order.setInDelayRogTime(json.optBoolean("inDelayRogTime"));
			order.setIf_allow_invoice(json.getInt("if_allow_invoice"));

			order.setIs_rob(is_rob);
			list.add(order);
		}
		// Returns null; the parsed rows are only reachable through the list passed to the
		// constructor.
		return null;
	}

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
}
