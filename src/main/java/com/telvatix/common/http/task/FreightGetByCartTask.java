/*
 * Requests freight for an order being confirmed. addRequestParams turns each type-2
 * ConfirmOrderItem into a JSON object and sends the array as paramData. The channel is picked from
 * the static directbuy flag of ConfirmOrderActivity2.confirmOrderActivity2, so that instance must
 * exist when params are built. convertJson turns the data object into a map under the same keys,
 * each holding a Freight built from freight and storeId.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CartItem;
import com.telvatix.entity.ConfirmOrderItem;
import com.telvatix.entity.Freight;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightGetByCartTask extends AbstractTask implements Task {
    private ArrayList<CartItem> cartlist;
    private LinkedList<ConfirmOrderItem> coilist;

    public FreightGetByCartTask(Context context, ArrayList<CartItem> cartlist, LinkedList<ConfirmOrderItem> coilist) {
        super(context, RequestUrl.getFreightByCart);
        this.cartlist = cartlist;
        this.coilist = coilist;
    }

    @Override
    public void addRequestParams() {
        JSONArray array=new JSONArray();
        for(ConfirmOrderItem coi:coilist){
            // Items of any other type contribute nothing to paramData.
            if(coi.getType()==2){
                JSONObject obj=new JSONObject();
                try {
                    obj.put("storeId",coi.getStoreId());
                    obj.put("use_giftcard",coi.getUse_gift_card());
                    if(coi.isUseCoupon()){
                        obj.put("couponid",coi.getCouponId());
                    }else{
                        // Without a coupon, couponid is sent explicitly as 0 instead of being left
                        // out.
                        obj.put("couponid",0);
                    }
                    JSONArray carIds=new JSONArray();
                    boolean directbug=ConfirmOrderActivity2.confirmOrderActivity2.directbuy;
                    // Direct purchase sends productId and num with an empty cartIds array; cart
                    // checkout sends the item's cart ids instead. cartIds is written in both
                    // cases.
                    if(directbug){
                        obj.put("productId",coi.getProductId());
                        obj.put("num",coi.getItemNum());
                    }else{
                        for(String id:coi.getCartIdsLsit()){
                            carIds.put(id);
                        }
                    }
                    obj.put("cartIds",carIds);
                } catch (JSONException e) {
                    // The error is only printed; the partly filled object is still added to the
                    // array.
                    e.printStackTrace();
                }
                array.put(obj);
            }
        }

        params.put("paramData",array.toString());
        boolean directbuy=ConfirmOrderActivity2.confirmOrderActivity2.directbuy;
        params.put("channel",directbuy ? "byGoodsDetail" : "byCart");
    }

    @Override
    public Object convertJson(JSONObject json) throws JSONException {
        Map<String,Freight> map=new HashMap<String,Freight>();

        JSONObject data=json.getJSONObject("data");

        Iterator<String> it=data.keys();
        while(it.hasNext()){
            String key=it.next();
            // The cast throws ClassCastException if any value under data is not a JSON object.
            JSONObject val= (JSONObject) data.get(key);
            // optDouble gives NaN when freight is absent, and the value is narrowed to float for
            // Freight.
            double freight=val.optDouble("freight");
            String storeId=val.optString("storeId");
            Freight f=new Freight((float) freight,storeId);
            map.put(key,f);
        }
        return map;
    }

}
