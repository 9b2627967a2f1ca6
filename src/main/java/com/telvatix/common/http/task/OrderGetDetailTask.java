/*
 * Fetches one order's detail by order number and turns the response into an OrderDetailItem.
 * addRequestParams sends the stored sn. convertJson reads the nested "data" object into the
 * order's header fields, builds one OrderItem for each entry in "items", and then adds the amount
 * fields.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.OrderDetailItem;
import com.telvatix.entity.OrderItem;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderGetDetailTask extends AbstractTask implements Task {
	private String sn;

	public OrderGetDetailTask(Context context, String sn) {
		super(context, RequestUrl.getOrderDetail);
		this.sn = sn;
	}

	@Override
	public void addRequestParams() {
		params.put("sn", sn);
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		// This unwraps the nested "data" object, and throws JSONException if it is missing.
		data = data.getJSONObject("data");
		OrderDetailItem order;
		String id = data.getString("id");
		order = new OrderDetailItem();
		order.setId(id);
		// The order number comes from the constructor argument, not from the response.
		order.setSn(sn);
		order.setOrderStatus(data.optString("status"));
		order.setExpressNo(data.optString("shippingId"));
		order.setReceiverName(data.optString("receiver"));
		order.setReceiverTel(data.optString("receiverMobile"));
		order.setCardarea_dis_price(data.optString("cardarea_dis_price"));
		order.setCardpay_dis_price(data.optString("cardpay_dis_price"));
		order.shippingAmountActual = data.optString("shippingAmountActual");
		// getString throws JSONException when a key is missing, so id, receive_tel, needPayMoney,
		// payStatus, items, shippingAmount and each item's required keys must be present.
		// optString instead falls back to "".
		order.setReceive_tel(data.getString("receive_tel"));
		order.setReceiverAddress(data.optString("receiverAddress"));
		order.setActualPay(data.getString("needPayMoney"));
		order.setPayMethod(data.optString("paymentType"));
		order.setPayStatus(data.getString("payStatus"));
		order.setStoreName(data.optString("storeName"));
		// The store id is not set on the order. It is passed into every OrderItem built below.
		String storeId = data.optString("storeId");
		order.setStorePhone(data.optString("storePhone"));
		order.setDeliveryMethod(data.optString("shippingMethod"));
		order.setInvoiceTitle(data.optString("receiptTitle"));
		order.setInvoiceContent(data.optString("receiptContent"));
		order.setRemark(data.optString("remark"));
		JSONArray array = data.getJSONArray("items");
		LinkedList<OrderItem> orderItems = new LinkedList<OrderItem>();
		for (int j = 0; j < array.length(); j++) {
			JSONObject json = array.getJSONObject(j);

			// card_url and cardNo fall back to "" when absent.
			String cardUrl = json.has("card_url") ? json
					.getString("card_url") : "";
					String cardNo = json.has("cardNo") ? json
							.optString("cardNo") : "";
					int iscardarea_goods =json.optInt("iscardarea_goods");
					String is_presell =json.optString("is_presell");
					String preshipping_time =json.optString("preshipping_time");
					double originalPrice = json.getDouble("originalPrice");
					// Every item carries the parent order's id, plus the fixed values 0 and "".
					OrderItem orderItem = new OrderItem(json.getString("goodsId"),
							json.getString("productId"), storeId, json.getInt("num"),
							json.getString("name"), (float) json.getDouble("price"),
							json.optString("image"), id, 0, cardUrl, cardNo, "");
					orderItem.setIscardarea_goods(iscardarea_goods);
					orderItem.setIs_presell(is_presell);
					orderItem.setPreshipping_time(preshipping_time);
					double robPrice = json.getDouble("rob_price");
					String robId = json.getString("rob_id");
					// rob_id must be present, since getString throws otherwise. When it is
					// non-empty, rob_price replaces the goods price: for example, price 10.0,
					// rob_price 8.5 and rob_id "7" give a goods price of 8.5f.
					if (null != robId && !robId.isEmpty()) {
						orderItem.setGoodsPrice((float) robPrice);
					}
					orderItem.setRob_id(robId);
					orderItem.setSn(sn);
					// The double is parsed back through its decimal string, so 12.5 becomes "12.5"
					// and then 12.5f.
					float mktprice = Float.parseFloat(""+originalPrice);
					orderItem.setMktprice(mktprice);
					orderItems.add(orderItem);
		}
		order.setGoodslist(orderItems);
		order.setGoodsAmount(data.optString("goodsAmount"));
		order.setShippingAmount(data.getString("shippingAmount"));
		order.setCouponAmount(data.optString("couponAmount"));
		order.setOrderAmount(data.optString("orderAmount"));
		// optBoolean yields false when the key is missing.
		order.setDelayRog(data.optBoolean("isDelayRog"));
		order.setInDelayRogTime(data.optBoolean("inDelayRogTime"));
		return order;
	}
}
