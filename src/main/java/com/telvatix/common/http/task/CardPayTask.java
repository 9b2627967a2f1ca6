/*
 * Pays for cards: addRequestParams puts the sn list into the inherited listParams map, and
 * convertJson returns null, so callers get no parsed object back.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券支付
 * 
 */
public class CardPayTask extends AbstractTask implements Task {

	/**
	 * Held by reference and read only when addRequestParams runs.
	 */
	private List<String> sn;

	public CardPayTask(Context context, List<String> sn) {
		super(context, "/api/shop/payment!vipCard.do");
		this.sn = sn;
	}

	@Override
	public void addRequestParams() {
		listParams.put("sn", sn);
	}

	/**
	 * 解析数据data
	 */
	@Override
	public Object convertJson(JSONObject json) throws JSONException {

		return null;
	}

}
