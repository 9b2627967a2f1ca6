/*
 * Fetches one page of goods for a store topic and turns the response into a list of Goods. The
 * constructor fixes the store, the topic and the starting anchor, and addRequestParams sends them.
 * convertJson then reads the page and replaces anchor and hasMore with the values from the
 * response. Until convertJson runs, getAnchor returns the constructor value and isHasMore returns
 * false.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p/>
 * 商品上新
 */
public class TopicGoodsListTask extends AbstractTask implements Task {
    /**
     * 商店Id
     */
    private String storeId;
    /**
     * 话题Id
     */
    private String topicalId;
    /**
     * 是否还有更多循环记录标志
     */
    private boolean hasMore;
    /**
     * 循环锚点
     */
    private String anchor;
    /**
     * A null or empty anchor asks for the first page, because addRequestParams then leaves the
     * anchor parameter out completely.
     */
    public TopicGoodsListTask(Context context, String storeId, String topicalId, String anchor) {
        super(context, RequestUrl.gettopicgoods);
        this.storeId = storeId;
        this.topicalId = topicalId;
        this.anchor = anchor;
    }

    @Override
    public void addRequestParams() {
        this.params.put("storeId", this.storeId);
        this.params.put("topicalId", this.topicalId);
        if (TextUtils.isEmpty(this.anchor) == false) {
            this.params.put("anchor", this.anchor);
        }
    }

    @Override
    public Object convertJson(JSONObject result) throws JSONException {
        // getJSONObject, getJSONArray, getBoolean and getString throw JSONException when data,
        // datas, hasMore or anchor is missing, so a malformed page fails before any Goods is
        // built.
        JSONObject dataObject = result.getJSONObject("data");
        JSONArray goodsArray = dataObject.getJSONArray("datas");
        this.hasMore = dataObject.getBoolean("hasMore");
        // This overwrites the constructor anchor, so calling addRequestParams again on this task
        // would send the anchor of the next page.
        this.anchor = dataObject.getString("anchor");
        ArrayList<Goods> goodsList = new ArrayList<Goods>();

        for (int i = 0; i < goodsArray.length(); i++) {
            JSONObject goodsObject = goodsArray.getJSONObject(i);
            String goodsServerId = goodsObject.getString("id");
            String name = goodsObject.getString("name");
            String price = goodsObject.getString("price");
            // id, name and price are required and throw if absent, while a missing marketPrice or
            // thumbUrl becomes "" and a missing isNew becomes false.
            String marketPrice = goodsObject.optString("marketPrice");
            String thumbUrl = goodsObject.optString("thumbUrl");
            boolean isNew = goodsObject.optBoolean("isNew");

            Goods goods = new Goods();
            goods.setServerId(goodsServerId);
            goods.setName(name);
            goods.setPrice(price);
            goods.setMktprice(marketPrice);
            goods.setThumbUrl(thumbUrl);
            goods.setNew(isNew);
            goodsList.add(goods);
        }
        return goodsList;
    }

    public String getAnchor() {
        return anchor;
    }

    public void setAnchor(String anchor) {
        this.anchor = anchor;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
