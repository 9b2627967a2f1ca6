/*
 * Fetches one card's detail by its number; addRequestParams puts the number into the inherited
 * params map, and convertJson builds a Card from the reply's data object.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Card;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡券信息
 *
 */
public class CardDetailTask extends AbstractTask implements Task{

    private String cardNo;

    public CardDetailTask(Context context, String cardNo) {
        super(context,"/api/shop/vipCard!myCardDetail.do");
        this.cardNo = cardNo;
    }

    @Override
    public void addRequestParams() {
        params.put("cardNo",cardNo);

    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        // Throws JSONException when data is missing, whereas the optString reads below fall back
        // to defaults.
        JSONObject dataObj = json.getJSONObject("data");
        Card card = new Card();
        card.setCardNo(dataObj.optString("cardNo"));
        // Read from the key balance here, while the card list reply uses cardBalance.
        card.setCardBalance(dataObj.optString("balance"));
        card.setCardExpiredDate(dataObj.optString("expiredDate"));
        return card;
    }

}
