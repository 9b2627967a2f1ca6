/*
 * Loads the cart grouped by store and rebuilds a LinkedList owned by the caller in place, so
 * convertJson itself returns null. For each store it appends a header row, then one CartItem per
 * goods entry, then a closing row, giving a flat sequence such as header, item, item, closer.
 * While walking a store's goods it tracks the highest-priced card-area item and marks it with
 * isTag after the last goods entry.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CartItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取购物车列表
 * 
 */
public class CartGetListTask extends AbstractTask implements Task{

    /**
     * Shared with the caller; cleared and refilled on each parse.
     */
    private LinkedList<CartItem> list;

    public CartGetListTask(Context context,LinkedList<CartItem> list) {
        super(context, RequestUrl.getcartlist);
        this.list = list;
    }

    @Override
    public void addRequestParams() {
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        JSONArray basicJSONArray = json.getJSONArray("data");
        // Cleared only after data has been read, so a reply without data throws before the old
        // rows are lost.
        list.clear();
        for (int i = 0; i < basicJSONArray.length(); i++) {
            JSONObject basicJSONObject = basicJSONArray.getJSONObject(i);
            String busiId = basicJSONObject.getString("id");
            String busiName = basicJSONObject.getString("name");
            // Store header row; the store id is passed in both the first and third argument
            // positions.
            list.add(new CartItem(busiId, busiName, busiId));

            JSONArray goodsJSONArray = basicJSONObject.getJSONArray("items");

            //当前店铺下的商品
            List<CartItem> cartItems = new ArrayList<>();
            // Position within this store's goods of the item to tag; it stays 0 until a card-area
            // item is seen.
            int discountGoodsPosition = 0;
            boolean hasAddDiscountGoods = false;
            for (int j = 0; j < goodsJSONArray.length(); j++) {
                JSONObject goodsJSONObject = goodsJSONArray.getJSONObject(j);
                // Fields read with getString or getInt, such as rob_id, rob_end_time, is_start and
                // astrict_num, are required: one missing key throws and aborts the whole cart
                // parse. The optDouble and optString reads fall back to defaults.
                CartItem cartItem = new CartItem(goodsJSONObject.getString("id"), goodsJSONObject.getString("goodsId"), goodsJSONObject.getString("productId"), goodsJSONObject.getString("specialId"), goodsJSONObject.getInt("num"),
                        goodsJSONObject.getString("name"), (float) goodsJSONObject.optDouble("price"), (float) goodsJSONObject.optDouble("mktprice"),  goodsJSONObject.optString("image"), busiId, 0,
                        goodsJSONObject.getInt("is_gift_card"),goodsJSONObject.getString("rob_id"),goodsJSONObject.getString("rob_end_time"),goodsJSONObject.getString("is_start"),goodsJSONObject.getString("astrict_num"));
                cartItem.setBusiName(busiName);
                //卡购买金额，会员优惠, 卡降低原价
                cartItem.setCardarea_discount(goodsJSONObject.optString("cardarea_discount"));
                cartItem.setCardpay_discount(goodsJSONObject.optString("cardpay_discount"));
                cartItem.setIscardarea_goods(goodsJSONObject.optInt("iscardarea_goods"));

                cartItem.setIs_presell(goodsJSONObject.optInt("is_presell"));
                cartItem.setPreshipping_time(goodsJSONObject.optString("preshipping_time"));
                cartItem.setSold_out(goodsJSONObject.optBoolean("sold_out"));
                //获取第一件cardarea goods
                if (goodsJSONObject.optInt("iscardarea_goods") == 1 && !hasAddDiscountGoods) {
                    // Seeds the position with the first card-area item, so the price comparison
                    // below starts from a card-area baseline and not from index 0.
                    discountGoodsPosition = j;
                    hasAddDiscountGoods = true;
                }
                //顺便拿到购物车里面价格最大的cardarea_goods
                if (goodsJSONObject.optInt("iscardarea_goods") == 1 && goodsJSONArray.getJSONObject(discountGoodsPosition).optDouble("price") < goodsJSONObject.optDouble("price")) {
                    // Example: card-area items at j=1 priced 20 and j=3 priced 35; j=1 seeds the
                    // position and j=3 replaces it since 20 < 35. A later item also priced 35
                    // would not, because the comparison is strict.
                    discountGoodsPosition = j;
                }
                // Narrowed to float and then turned into text, so a missing rob_price becomes the
                // string form of NaN.
                cartItem.setRob_price((float) goodsJSONObject.optDouble("rob_price")+"");
                cartItem.setRob_start_time(goodsJSONObject.getString("rob_start_time"));
                cartItem.setStoreId(busiId);
                list.add(cartItem);
                cartItems.add(cartItem);
                if (j == goodsJSONArray.length() - 1) {//最后一项 添加逻辑备注
                    // With no card-area goods the position stays 0 and the store's first item is
                    // tagged; an empty items array never enters the loop, so nothing is tagged.
                    cartItems.get(discountGoodsPosition).isTag = true;
                }
            }
            // Closing row of the store block, appended even when the store has no goods.
            list.add(new CartItem(2 ));
        }
        // The result lives in the list passed to the constructor, not in the return value.
        return null;
    }


}
