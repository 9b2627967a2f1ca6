/*
 * Builds the parameters for an order-creation request from the chosen shipping and payment types,
 * address, store, cart entries and gift-card flag, and parses the reply into a list of order
 * serial numbers. The receipt, remark and extra-info values are optional and come through setters.
 * They must be set before addRequestParams runs, since only that method reads them.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCreateTask extends AbstractTask implements Task {
	private ConstDefine.ShippingMethod shippingMethod;
	private ConstDefine.PaymentType paymentType;
	private String addressId;
	private String storeId;
	private int use_gift_card;
	private List<String> cartIds;
	private ConfirmOrderItem confirmOrderItem;
	
	private int receiptType;
	private String receiptTitle;
	private String receiptContent;
	private String remark;
	private JSONObject otherInfo;


	public OrderCreateTask(Context context, ConstDefine.ShippingMethod shippingMethod,
			ConstDefine.PaymentType paymentType, String addressId, String storeId,
			List<String> cartIds,int use_gift_card,ConfirmOrderItem confirmOrderItem) {
		super(context, RequestUrl.createorder);
		this.shippingMethod = shippingMethod;
		this.paymentType = paymentType;
		this.addressId = addressId;
		this.storeId = storeId;
		this.cartIds = cartIds;
		this.use_gift_card=use_gift_card;
		this.confirmOrderItem=confirmOrderItem;
	}

	@Override
	public void addRequestParams() {
		// shippingMethod, paymentType and confirmOrderItem must be non-null here, since each is
		// dereferenced without a check.
		params.put("shippingMethod", shippingMethod.name());
		params.put("paymentType", paymentType.name());
		params.put("order_from", "3");
		// Only the exact string "1" is forwarded; any other value, including null, is sent as "0".
		if("1".equals(confirmOrderItem.getPresell_id())){
			params.put("presell_id", confirmOrderItem.getPresell_id());
		}else{params.put("presell_id", "0");}
		// Delivery and local shipping send only the address, self shipping also sends the store
		// id, and any other method sends neither.
		if(shippingMethod==ConstDefine.ShippingMethod.METHOD_DELIVERY||shippingMethod==ConstDefine.ShippingMethod.METHOD_LOCAL){
			params.put("addressId", addressId);
		}else if(shippingMethod==ConstDefine.ShippingMethod.METHOD_SELF){
			params.put("addressId", addressId);
			params.put("storeId", storeId);
		}


		// Joins the ids with commas and then replaces the contents of the caller's list with that
		// one string, so ["7", "9"] becomes ["7,9"]; the list passed to the constructor is changed
		// in place.
		if (cartIds != null) {
			String cartidss = "";
			for (int i = 0; i < cartIds.size(); i++) {
				if (i != cartIds.size() - 1)
					cartidss += cartIds.get(i) + ",";
				else
					cartidss += cartIds.get(i);

			}
			cartIds.clear();
			cartIds.add(cartidss);
		}
		// When cartIds is null, null is still put under this key.
		listParams.put("cartIds", cartIds);

		if (!TextUtils.isEmpty(remark)) {
			params.put("remark", remark);
		}
		// receiptType is always sent, as 0 if it was never set, while the string fields below are
		// sent only when non-empty.
		params.put("receiptType", String.valueOf(receiptType));
		if (!TextUtils.isEmpty(receiptContent)) {
			params.put("receiptContent", receiptContent);
		}
		if (!TextUtils.isEmpty(receiptTitle)) {
			params.put("receiptTitle", receiptTitle);
		}
		if (otherInfo != null) {
			params.put("otherInfo", otherInfo.toString());
		}
		params.put("use_gift_card", String.valueOf(use_gift_card));
	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		// Each element of "data" is read as a string, and the result keeps the server's order.
		JSONArray array = data.getJSONArray("data");
		List<String> sns = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			String sn = array.getString(i);
			sns.add(sn);
		}
		return sns;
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
