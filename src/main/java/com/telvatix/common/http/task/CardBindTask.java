/*
 * Binds a member card by number at a fixed path. The password is optional, and the result is null.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class CardBindTask extends AbstractTask implements Task {
	private String cardNo;
	private String cardPwd;
	
	/**
	 * 
	 * 绑定会员卡，卡密码可为空
	 */
	public CardBindTask(Context context, String cardNo, String cardPwd) {
		super(context, "/api/shop/vipCard!bind.do");
		this.cardNo = cardNo;
		this.cardPwd = cardPwd;
	}

	@Override
	public void addRequestParams() {
		params.put("cardNo", cardNo);
		// The password key is left out entirely when cardPwd is null or empty, rather than sent
		// blank.
		if(!TextUtils.isEmpty(cardPwd)) {
			params.put("cardPwd", cardPwd);
		}
	}
	
	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		return null;
	}
}
