/*
 * Submits invoice details for an order, choosing which fields to send from receiptType, and
 * ignores the reply body.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderInvoiceTask extends AbstractTask implements Task {

	private String order_id;
	private int receiptType;
	private String receiptTitle;
	private String receiptTaxnum;
	private String receiptEmail;
	private String receiptMobile;

	public OrderInvoiceTask(Context context, String order_id, int receiptType,
			String receiptTitle, String receiptTaxnum, String receiptEmail,
			String receiptMobile) {
		super(context, RequestUrl.addInvoiceInfo);
		this.order_id = order_id;
		this.receiptType = receiptType;
		this.receiptTitle = receiptTitle;
		this.receiptTaxnum = receiptTaxnum;
		this.receiptEmail = receiptEmail;
		this.receiptMobile = receiptMobile;
	}

	@Override
	public void addRequestParams() {
		params.put("order_id", order_id);
		params.put("receiptType", "" + receiptType);
		// Type 0 sends all four detail fields as empty strings. Type 1 sends the title, email and
		// mobile with an empty tax number. Any other type sends all four from the constructor
		// values, so type 2 includes the tax number.
		if (0 == receiptType) {
			params.put("receiptTitle", "");
			params.put("receiptTaxnum", "");
			params.put("receiptEmail", "");
			params.put("receiptMobile", "");
		} else {
			params.put("receiptTitle", receiptTitle);
			if (1 == receiptType) {
				params.put("receiptTaxnum", "");

			} else {
				params.put("receiptTaxnum", receiptTaxnum);
			}
			params.put("receiptEmail", receiptEmail);
			params.put("receiptMobile", receiptMobile);
		}

	}

	@Override
	public Object convertJson(JSONObject data) throws JSONException {
		
		return null;
	}

}
