/*
 * Sends a new quantity for one cart entry. The caller passes the current count and a direction,
 * addRequestParams sends count plus or minus one and adds rob_id only when it is non-empty, and
 * convertJson returns null.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新购物车item的数量
 * 购物车sku
 */
public class CartUpdateNumTask extends AbstractTask implements Task{

    public String cartId;
    public int count;
    public String rob_id;//抢购商品id
    public int type;//类型 1：+   2：-

    public CartUpdateNumTask(Context context, String cartId,int count,String rob_id,int type) {
        super(context, RequestUrl.updatecartnum);
        this.cartId = cartId;
        this.count = count;
        this.rob_id = rob_id;
        this.type = type;
    }

    @Override
    public void addRequestParams() {
        params.put("id", cartId);
        // Any type other than 1 decrements: count 3 sends num 4 for type 1 and 2 otherwise, and
        // count 0 with type 2 sends -1.
        if (type==1){
            params.put("num", String.valueOf(count+1));
        }else {
            params.put("num", String.valueOf(count-1));
        }

        // rob_id must not be null, since isEmpty is called on it directly.
        if (!rob_id.isEmpty()) {
            params.put("rob_id", rob_id);
        }

    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        return null;
    }

}
