/*
 * Sends a gift-card payment with one or more card serial numbers and a payment password. The reply
 * body is not parsed, so convertJson always returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftCardPayTask extends AbstractTask implements Task{
	private List<String> sn;
	private String pay_passwd;

	public GiftCardPayTask(Context context,List<String> sn,String pay_passwd) {
		super(context, RequestUrl.getPaymentGiftcard);
		this.sn = sn;
		this.pay_passwd = pay_passwd;
	}

	@Override
	public void addRequestParams() {
		// Joins the serials with commas, e.g. [A, B, C] becomes "A,B,C". The caller's list is then
		// emptied and holds only that single joined string.
		if(sn != null){
			String sn_string = "";
			for(int i=0;i<sn.size();i++){
				if(i != sn.size()-1){
					sn_string = sn_string+sn.get(i)+",";
				}else{
					sn_string = sn_string+sn.get(i);
				}
			}
			sn.clear();
			sn.add(sn_string);
		}
		listParams.put("sn", sn);
		params.put("pay_passwd", pay_passwd);
	}
	@Override
	public Object convertJson(JSONObject jo) throws JSONException {
		return null;
	}
}
