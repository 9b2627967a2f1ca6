/*
 * Places an immediate order for a single product. The constructor captures the buyer, delivery,
 * receipt, coupon and gift-card choices, and addRequestParams flattens them into string
 * parameters. convertJson returns the server's data array as a list of strings. Remark, receipt
 * title and content, coupon, otherInfo and rob_id are sent only when set; every other value is
 * always sent. otherInfo can only be supplied through its setter, and the setters must be called
 * before addRequestParams for their values to go out.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDirectBuyTask extends AbstractTask implements Task {
	private boolean hasAccount;
	private ConstDefine.ShippingMethod shippingMethod;
	private ConstDefine.PaymentType paymentType;
	private int receiptType;
	private String receiptTitle;
	private String receiptContent;
	private String receiver;
	private String receiverMobile;
	private String receiverAddress;
	private String addressId;
	private double longitude;
	private double latitude;

	private String productId;
	private int num;
	private String remark;
	private String storeId;
	private JSONObject otherInfo;
	private String specialId;
	/**
	 * Fixed at construction, since it has no setter.
	 */
	private final boolean isPresale;
	private int couponId;
	private int use_gift_card;
	/**
	 * Public and mutable. Only the longer constructor sets it; otherwise it stays null and is left
	 * out of the request.
	 */
	public String rob_id;

	public GoodsDirectBuyTask(Context context, boolean hasAccount, ConstDefine.ShippingMethod shippingMethod,
			ConstDefine.PaymentType paymentType, String receiver, String receiverMobile, 
			String addressId, String receiverAddress, double latitude, 
			double longitude, String productId, int num, String storeId, boolean isPresale, 
			String specialId, String remark, int receiptType, String receiptTitle,
			String receiptContent, int couponId,int use_gift_card) {
		super(context, RequestUrl.directBuy);
		this.hasAccount = hasAccount;
		this.shippingMethod = shippingMethod;
		this.paymentType = paymentType;
		this.receiver = receiver;
		this.receiverMobile = receiverMobile;
		this.receiverAddress = receiverAddress;
		this.addressId = addressId;
		this.latitude = latitude;
		this.longitude = longitude;

		this.productId = productId;
		this.num = num;
		this.storeId = storeId;
		this.specialId = specialId;
		this.remark = remark;

		this.receiptType = receiptType;
		this.receiptTitle = receiptTitle;
		this.receiptContent = receiptContent;
		this.couponId = couponId;
		this.isPresale = isPresale;
		this.use_gift_card = use_gift_card;
	}

	public GoodsDirectBuyTask(Context context, boolean hasAccount, ConstDefine.ShippingMethod shippingMethod,
							  ConstDefine.PaymentType paymentType, String receiver, String receiverMobile,
							  String addressId, String receiverAddress, double latitude,
							  double longitude, String productId, int num, String storeId, boolean isPresale,
							  String specialId, String remark, int receiptType, String receiptTitle,
							  String receiptContent, int couponId,int use_gift_card,String rob_id) {
		super(context, RequestUrl.directBuy);
		this.hasAccount = hasAccount;
		this.shippingMethod = shippingMethod;
		this.paymentType = paymentType;
		this.receiver = receiver;
		this.receiverMobile = receiverMobile;
		this.receiverAddress = receiverAddress;
		this.addressId = addressId;
		this.latitude = latitude;
		this.longitude = longitude;

		this.productId = productId;
		this.num = num;
		this.storeId = storeId;
		this.specialId = specialId;
		this.remark = remark;

		this.receiptType = receiptType;
		this.receiptTitle = receiptTitle;
		this.receiptContent = receiptContent;
		this.couponId = couponId;
		this.isPresale = isPresale;
		this.use_gift_card = use_gift_card;
		this.rob_id = rob_id;
	}


	@Override
	public void addRequestParams() {
		// Booleans go out as "true" or "false" and enums by constant name. shippingMethod and
		// paymentType must be non-null, or name() throws NullPointerException.
		params.put("hasAccount", String.valueOf(hasAccount));
		params.put("shippingMethod", shippingMethod.name());
		params.put("paymentType", paymentType.name());

		params.put("receiver", receiver);
		params.put("receiverMobile", receiverMobile);
		params.put("receiverAddress", receiverAddress);
		params.put("addressId", addressId);
		// The keys are lng and lat, not the field names. Values pass through String.valueOf, so a
		// latitude of 31.5 is sent as "31.5".
		params.put("lng", String.valueOf(longitude));
		params.put("lat", String.valueOf(latitude));

		params.put("productId", productId);
		params.put("num", String.valueOf(num));
		params.put("storeId", storeId);
		params.put("specialId", specialId);
		params.put("isPresale", String.valueOf(isPresale));

		// TextUtils.isEmpty treats null and "" alike, so either one leaves the remark key out.
		if (!TextUtils.isEmpty(remark)) {
			params.put("remark", remark);
		}

		params.put("receiptType", String.valueOf(receiptType));
		if (!TextUtils.isEmpty(receiptContent)) {
			params.put("receiptContent", receiptContent);
		}
		if (!TextUtils.isEmpty(receiptTitle)) {
			params.put("receiptTitle", receiptTitle);
		}
		// Zero or a negative id means no coupon and leaves the key out.
		if (couponId > 0) {
			params.put("couponId", String.valueOf(couponId));
		}
		// Serialized with toString, so the server receives the whole object as a single JSON
		// string.
		if (otherInfo != null) {
			params.put("otherInfo", otherInfo.toString());
		}

		if (rob_id != null && !rob_id.isEmpty()){
			params.put("rob_id", rob_id);
		}

		// Always sent, even when it is zero.
		params.put("use_gift_card", String.valueOf(use_gift_card));
	}

	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		// Each element is read with getString, so ["A1","B2"] gives the list A1, B2. An empty
		// array gives an empty list, and a missing data key throws.
		JSONArray sns = jo.getJSONArray("data");
		ArrayList<String> al = new ArrayList<String>(); 
		for (int i = 0; i < sns.length(); i++) {
			al.add(sns.getString(i));
		}
		return al;
	}

	public int getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(int receiptType) {
		this.receiptType = receiptType;
	}

	public String getReceiptTitle() {
		return receiptTitle;
	}

	public void setReceiptTitle(String receiptTitle) {
		this.receiptTitle = receiptTitle;
	}

	public String getReceiptContent() {
		return receiptContent;
	}

	public void setReceiptContent(String receiptContent) {
		this.receiptContent = receiptContent;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public JSONObject getOtherInfo() {
		return otherInfo;
	}

	public void setOtherInfo(JSONObject otherInfo) {
		this.otherInfo = otherInfo;
	}

}
