/*
 * Fetches one page of the user's coupons filtered by a status value, paging with an anchor.
 * convertJson returns an ArrayList of MyCouponBean and replaces anchor and hasMore with the
 * server's values, so the caller can request the next page with them.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.MyCouponBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsTask extends AbstractTask implements Task {
	private String status;
	private String anchor;
	private boolean hasMore;

	public MyCouponsTask(Context context, String status, String anchor) {
		super(context, RequestUrl.getMyCoupons);
		this.status = status;
		this.anchor = anchor;
	}
	
	@Override
	public void addRequestParams() {
		// status is sent on every request, even when null or empty, while anchor is added only
		// when it is non-empty.
		params.put("status", status);
		if(!TextUtils.isEmpty(anchor))
			params.put("anchor", anchor);
	}

	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONObject dataobj = jsonObject.getJSONObject("data");
		JSONArray jarr = dataobj.getJSONArray("datas");
		
		// "data", "datas", "hasMore" and "anchor" are required and throw JSONException when
		// missing.
		hasMore = dataobj.getBoolean("hasMore");
		anchor = dataobj.getString("anchor");
		
		ArrayList<MyCouponBean> tlist = new ArrayList<MyCouponBean>();
		for (int i = 0; i < jarr.length(); i++) {
			MyCouponBean coupon = new MyCouponBean();
			JSONObject gdobj = jarr.getJSONObject(i);
			// Every coupon field uses an opt call, so a missing field never fails the page:
			// missing ints and longs become 0, booleans false, strings "" and doubles NaN. For
			// example, a coupon without "minimumCharge" gets NaN rather than 0.
			coupon.setId(gdobj.optInt("id"));
			coupon.setName(gdobj.optString("name"));
			coupon.setType(gdobj.optString("type"));
			coupon.setMoney(gdobj.optDouble("money"));
			coupon.setHasMinimumCharge(gdobj.optBoolean("hasMinimumCharge"));
			coupon.setMinimumCharge(gdobj.optDouble("minimumCharge"));
			coupon.setBeginTime(gdobj.optLong("beginTime"));
			coupon.setEndTime(gdobj.optLong("endTime"));
			coupon.setSingleStore(gdobj.optBoolean("isSingleStore"));
			coupon.setStoreName(gdobj.optString("storeName"));
			coupon.setExpiring(gdobj.optBoolean("isExpiring"));
			coupon.setCouponId(gdobj.optInt("couponId"));
			coupon.setDiscountPrice(gdobj.optDouble("discountPrice"));
			coupon.setRemark(gdobj.optString("remark"));
			tlist.add(coupon);
		}
		return tlist;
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
