/*
 * Fetches recommended VIP cards to buy, with no request params. It maps each entry of the
 * top-level data array to a VipCard with product id, name, image, card price and sale price, and
 * returns an empty list when data is absent or empty.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.VipCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐购买的VIP卡
 */
public class CardGetRecommendTask extends AbstractTask implements Task {

	public CardGetRecommendTask(Context context) {
		super(context, "/api/shop/vipCard!recommendList.do");
	}

	@Override
	public void addRequestParams() {

	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		List<VipCard> cardList = new ArrayList<>();

		JSONArray array = json.optJSONArray("data");

		if (null == array || array.length() <= 0) {
			return cardList;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.optJSONObject(i);
			VipCard card = new VipCard();
			card.setProductId(object.optString("productId"));
			card.setProductName(object.optString("productName"));
			// The reply's imageUrl key is stored as the card picture URL.
			card.setCardPicUrl(object.optString("imageUrl"));
			card.setCardPrice(object.optString("cardPrice"));
			card.setSalePrice(object.optString("salePrice"));
			cardList.add(card);
		}
		return cardList;
	}

}
