/*
 * Requests freight per store from order totals. addRequestParams sums itemNum × goodsPrice per
 * cart group and sends one {storeId, totalPrice} object per group as paramData. convertJson maps
 * each returned integer storeId to its freight as a float.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CartItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightGetTask extends AbstractTask implements Task {
	private ArrayList<CartItem> cartlist;
	public FreightGetTask(Context context,ArrayList<CartItem> cartlist) {
		super(context, RequestUrl.getFreight);
		this.cartlist=cartlist;
	}

	@Override
	public void addRequestParams() {
		//拼接 总价格参数
		HashMap<String,Float> map=new HashMap<String,Float>();
		for (CartItem cartItem : cartlist) {
			String goodsId=cartItem.getGroup();
			Float f=map.get(goodsId);
			// Per-group running sum. For example, items 2 × 10.0 and 1 × 3.5 in group "5" send
			// storeId "5" with totalPrice 23.5; an empty cart sends "[]".
			if(f==null){
				map.put(goodsId, (float) (cartItem.getItemNum()*cartItem.getGoodsPrice()));
			}else{
				map.put(goodsId, (float) (f+cartItem.getItemNum()*cartItem.getGoodsPrice()));
			}
		}
		try {
			JSONArray jarray=new JSONArray();
			for (Map.Entry<String, Float> entry : map.entrySet()) {
				JSONObject  obj=new JSONObject();
				obj.put("storeId", entry.getKey());
				obj.put("totalPrice", entry.getValue());
				jarray.put(obj);
			}
			params.put("paramData", jarray.toString());
		} catch (JSONException e) {
			// On failure paramData is never put, so the request goes without it.
			e.printStackTrace();
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONArray data=json.getJSONArray("data");
		Map<Integer, Float> array=new HashMap<Integer, Float>();
		if(data!=null&&data.length()>0){
			for(int i=0;i<data.length();i++){
				JSONObject jo=data.getJSONObject(i);
				int storeId=jo.getInt("storeId");
				double freight=jo.getDouble("freight");
				array.put(storeId, (float)freight);
			}
		}
		return array;
	}

}
