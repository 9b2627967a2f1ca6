/*
 * Lists the user's purchased cards with no request params. convertJson maps each entry of
 * data.cards to a Card and stores data.totalAmount in a field, so getTotalAmount only holds a
 * value after a reply has been parsed.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Card;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已购卡列表
 */
public class CardGetListTask extends AbstractTask implements Task {

	private String totalAmount;

	public CardGetListTask(Context context) {
		super(context, "/api/shop/vipCard!myCards.do");
	}

	@Override
	public void addRequestParams() {

	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		List<Card> cardList = new ArrayList<>();
		JSONObject data = json.getJSONObject("data");
		// Required: getString throws when totalAmount is absent, failing the whole parse. It is
		// stored before the cards are checked, so an empty card list still updates it.
		totalAmount=data.getString("totalAmount");
		JSONArray array = data.optJSONArray("cards");

		// An absent or empty cards array gives an empty list, never null.
		if (null == array || array.length() <= 0) {
			return cardList;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			Card card = new Card();
			card.setCardNo(object.optString("cardNo"));
			card.setCardBalance(object.optString("cardBalance"));
			card.setCardPicUrl(object.optString("cardPicUrl"));
			card.setCardExpiredDate(object.optString("cardExpiredDate"));
			cardList.add(card);
		}
		return cardList;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

}
