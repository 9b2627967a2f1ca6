/*
 * Asks which coupons apply to the goods being ordered. addRequestParams groups cart items by store
 * into a JSON array of objects holding storeId, freight and goods with id and price, sent as the
 * single paramData string, with store 47 assembled first and then the other stores in cart order.
 * convertJson clears the caller's couponsMap and refills it with each store's coupons keyed by
 * storeId. Coupons with zero discount are kept only when ConfirmOrderActivity2 flags a coupon
 * refresh, and the same map is both filled in place and returned.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.CartItem;
import com.telvatix.entity.Freight;
import com.telvatix.entity.MyCouponBean;
import com.telvatix.wisdombookstore.ConfirmOrderActivity2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按购物车订单获取优惠券
 */
public class CouponGetByOrderTask extends AbstractTask implements Task {

    private ArrayList<CartItem> cartlist;
    private HashMap<Integer, Freight> freightMap;
    private HashMap<Integer,ArrayList<MyCouponBean>> couponsMap;
    boolean isInstant = false;

    public CouponGetByOrderTask(Context context, ArrayList<CartItem> cartlist, HashMap<Integer, Freight> freightMap,HashMap<Integer,ArrayList<MyCouponBean>> couponsMap,boolean isInstant) {
        super(context, RequestUrl.getCouponsByOrder);
        this.cartlist = cartlist;
        this.freightMap = freightMap;
        this.couponsMap = couponsMap;
        this.isInstant = isInstant;
    }

    @Override
    public void addRequestParams() {
        try {

            // Outer array: one object per store group.
            JSONArray paramArray = new JSONArray();
            //店铺47的商品单独组装
            JSONObject JD47obj = new JSONObject();
            JSONArray JD47GoodArr = new JSONArray();

            for (CartItem item : cartlist) {
                // Only store 47 items of type 1 enter this object; store 47 items of other types
                // are sent nowhere, because the second loop skips store 47 entirely.
                if ("47".equals(item.getBusiId()) && item.getType() == 1) {
                    // storeId and freight are rewritten with the same values for each matching
                    // item, so one object covers all of store 47.
                    JD47obj.put("storeId", item.getBusiId());
                    if (freightMap.containsKey(item.getBusiId())) {
                        JD47obj.put("freight", freightMap.get(item.getBusiId()).getFreight());
                    } else {
                        JD47obj.put("freight", 0.0);
                    }
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("id", item.getGoodsId());
                    // Price is the line total formatted to two decimals as text, e.g. 12.5 times 3
                    // gives 37.50.
                    goodsObj.put("price", new DecimalFormat("0.00").format(item.getGoodsPrice()*item.getItemNum()));
                    JD47GoodArr.put(goodsObj);
                }
            }
            // Store 47 is added only if at least one of its items qualified, and then always as
            // the first element.
            if (JD47GoodArr.length()>0){
                JD47obj.put("goods", JD47GoodArr);
                paramArray.put(JD47obj);
            }

            // Starts empty so the first item outside store 47 opens a new store object.
            String storeId = "";
            JSONObject obj = null;
            JSONArray goodsArray = null;
            boolean isHasData = false;
            for (CartItem item : cartlist) {
                if ("47".equals(item.getBusiId())){
                    continue;
                }
                // Grouping relies on items of one store being adjacent, compared
                // case-insensitively; stores A, A, B, A produce objects A with two goods, B with
                // one and A again with one.
                if (!storeId.equalsIgnoreCase(item.getBusiId())){
                    // Flushes the previous store's object; skipped for the first group, when obj
                    // is still null.
                    if (!TextUtils.isEmpty(storeId)) {
                        obj.put("goods", goodsArray);
                        paramArray.put(obj);
                    }
                    obj = new JSONObject();
                    goodsArray = new JSONArray();
                    obj.put("storeId", item.getBusiId());

                    if (freightMap.containsKey(item.getBusiId())) {
                        obj.put("freight", freightMap.get(item.getBusiId()).getFreight());
                    } else {
                        obj.put("freight", 0.0);
                    }
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("id", item.getGoodsId());
                    goodsObj.put("price", new DecimalFormat("0.00").format(item.getGoodsPrice()*item.getItemNum()));
                    goodsArray.put(goodsObj);

                    storeId = item.getBusiId();
                    isHasData = true;
                }else {
                    JSONObject goodsObj = new JSONObject();
                    goodsObj.put("id", item.getGoodsId());
                    // Later goods of the same store send the line total as a raw number instead of
                    // the two-decimal text used for a store's first goods.
                    goodsObj.put("price", item.getGoodsPrice()*item.getItemNum());
                    goodsArray.put(goodsObj);
                    isHasData = true;
                }
            }
            // Flushes the last open store; when every item belongs to store 47 nothing is added
            // here.
            if (isHasData){
                obj.put("goods", goodsArray);
                paramArray.put(obj);
            }
            // A JSONException is only printed, and then paramData is not put at all.
            params.put("paramData", paramArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析数据data
     */
    @Override
    public Object convertJson(JSONObject json) throws JSONException {

        JSONArray dataJsonArray = json.getJSONArray("data");
        // Cleared only after data has been read, so a reply without data throws and leaves the
        // previous map intact.
        couponsMap.clear();
        if (dataJsonArray != null && dataJsonArray.length() > 0) {
            for (int i = 0; i < dataJsonArray.length(); i++){
                JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                // storeId must be numeric for getInt, matching the map's Integer keys.
                int storeId = jsonObject.getInt("storeId");
                JSONArray couponsJsonArray = jsonObject.getJSONArray("coupons");
                ArrayList<MyCouponBean> couponBeans = new ArrayList<>();
                if (couponsJsonArray != null && couponsJsonArray.length() > 0) {
                    for (int j = 0; j < couponsJsonArray.length(); j++) {
                        MyCouponBean bean = new MyCouponBean();
                        JSONObject obj = couponsJsonArray.getJSONObject(j);
                        bean.setId(obj.optInt("id"));
                        bean.setName(obj.optString("name"));
                        bean.setType(obj.optString("type"));//COMMON,DISCOUNT,RANDOM
                        bean.setMoney(obj.optDouble("money"));
                        bean.setHasMinimumCharge(obj.optBoolean("hasMinimumCharge"));
                        bean.setMinimumCharge(obj.optDouble("minimumCharge"));
                        bean.setBeginTime(obj.optLong("beginTime"));
                        bean.setEndTime(obj.optLong("endTime"));
                        bean.setSingleStore(obj.optBoolean("isSingleStore"));
                        bean.setStoreName(obj.optString("storeName"));
                        bean.setExpiring(obj.optBoolean("isExpiring"));
                        bean.setCouponId(obj.optInt("couponId"));

                        if (obj.has("discountPrice")){
                            // Parsed from its text form into both discountPrice and
                            // discountPriceBz; a non-numeric value throws NumberFormatException,
                            // not JSONException.
                            bean.setDiscountPrice(Double.parseDouble(obj.optString("discountPrice")));
                            bean.setDiscountPriceBz(Double.parseDouble(obj.optString("discountPrice")));
                        }

                        // Reads a static instance field of ConfirmOrderActivity2, so that activity
                        // must already exist; without a refresh, coupons with discounts 5 and 0
                        // keep only the first.
                        if (ConfirmOrderActivity2.confirmOrderActivity2.isRefreshCoupon){
                            couponBeans.add(bean);
                        }else {
                            if (bean.getDiscountPrice() != 0){
                                couponBeans.add(bean);
                            }
                        }
                    }
                }
                // Every store in the reply gets an entry, even when its coupon list ends up empty.
                couponsMap.put(storeId,couponBeans);
            }
        }
        return couponsMap;
    }
}
