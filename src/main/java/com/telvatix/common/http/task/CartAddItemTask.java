/*
 * Sends an add-to-cart request and returns the cart count from the reply. The constructors store
 * the product, quantity, store and optional flash-sale and presale ids; addRequestParams copies
 * them into the inherited params map; convertJson reads data.cartCount as an Integer.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加购物车
 * 
 */
public class CartAddItemTask extends AbstractTask implements Task{

    private String productId;
    private int count;
    private String storeId;
    private String rob_id;//抢购商品id
    private String presell_id;//是否预售商品

    public CartAddItemTask(Context context, String product, int count, String storeId) {
        super(context, RequestUrl.addcart);
        this.productId = product;
        this.count = count;
        this.storeId = storeId;
    }
    public CartAddItemTask(Context context, String product, int count, String storeId,String rob_id,String presell_id) {
        super(context, RequestUrl.addcart);
        this.productId = product;
        this.count = count;
        this.storeId = storeId;
        this.rob_id=rob_id;
        this.presell_id=presell_id;
    }


    @Override
    public void addRequestParams() {
        params.put("id", productId);
        params.put("num", String.valueOf(count));
        params.put("storeId", storeId);
        // presell_id is sent as given only when it is exactly "1"; any other value, including null
        // from the four-argument constructor, is sent as "0".
        if ("1".equals(presell_id)){
            params.put("presell_id", presell_id);
        }else {
            params.put("presell_id", "0");
        }
        // rob_id is left out when null or empty, so the four-argument constructor never sends it.
        if (rob_id!=null&&!rob_id.isEmpty()){
            params.put("rob_id", rob_id);
        }



    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        return json.getJSONObject("data").getInt("cartCount");
    }

}
