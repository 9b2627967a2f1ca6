/*
 * Queries goods by keyword, category and store, one page at a time, and turns each returned item
 * into a Goods object. Both constructors settle on a store id up front, falling back to the
 * current store saved in UserPreferences. addRequestParams sends only the non-empty filters, plus
 * sort and direction when a sort is set. convertJson reads the page's items together with hasMore
 * and the next anchor, so after a response getAnchor and isHasMore describe where the following
 * page starts.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Goods;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据条件查询商品信息
 * 
 */
public class SearchGoodsTask extends AbstractTask implements Task {
	private String keyword;
	private String catId;
	private String storeId;
	/**
	 * Paging cursor: the value passed in is sent with the request, and convertJson replaces it
	 * with the anchor the server returns.
	 */
	private String anchor;
	private boolean hasMore;
	/**
	 * Null means no sort; setSort must be called before addRequestParams for sort and isAsc to be
	 * sent.
	 */
	private ConstDefine.SortType sort;
	private boolean isAsc;

	public SearchGoodsTask(Context context, String keyword, String catId, String anchor) {
		super(context, RequestUrl.searchGoods);
		this.keyword = keyword;
		this.catId = catId;
		this.anchor = anchor;
		// Preferences are loaded before the current store id is read, so this constructor always
		// searches the user's current store.
		UserPreferences.load(context);
		this.storeId = UserPreferences.getCurrentStoreId();
	}
	
	public SearchGoodsTask(Context context, String keyword, String catId, String anchor, String storeId) {
		super(context, RequestUrl.searchGoods);
		this.keyword = keyword;
		this.catId = catId;
		this.anchor = anchor;
		// Only a null storeId falls back to the saved current store; an empty string is kept and
		// sent as it is.
		if(storeId == null){
			UserPreferences.load(context);
			this.storeId = UserPreferences.getCurrentStoreId();
		}else{
			this.storeId = storeId;
		}
	}
	
	@Override
	public void addRequestParams() {
		if(!TextUtils.isEmpty(catId)){
			params.put("catId", catId);
		}
		
		if(!TextUtils.isEmpty(keyword)){
			params.put("keyword", keyword);
		}
		if(!TextUtils.isEmpty(anchor)){
			params.put("anchor", anchor);
		}
		params.put("storeId", storeId);
		
		// isAsc is sent only together with sort, so without a sort the direction is ignored; with
		// sort set to a constant X and isAsc true, the request carries sort=X and isAsc=true.
		if(null != sort){
			params.put("sort", sort.name());
			params.put("isAsc", String.valueOf(isAsc));
		}
	}

	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject dataJson = json.getJSONObject("data");
    	JSONArray dAarray = dataJson.getJSONArray("datas");
    	hasMore = dataJson.getBoolean("hasMore");
    	anchor = dataJson.getString("anchor");
        ArrayList<Object> list = new ArrayList<Object>();
        for(int i = 0;i < dAarray.length(); i++){
        	JSONObject object = dAarray.getJSONObject(i);
        	String id = object.getString("id");
        	String name = object.getString("name");
        	String desc = object.optString("desc");
        	String price = object.getString("price");
        	String mkprice = object.optString("marketPrice");
        	String thumbUrl = object.optString("thumbUrl");
        	// likecount is required, so an item without it makes the whole conversion throw;
        	// fields read with optString default to an empty string and isNew defaults to false.
        	int likecount = object.getInt("likecount");
        	boolean isNew = object.optBoolean("isNew"); 
        	
        	Goods goods = new Goods();
        	goods.setServerId(id);
        	goods.setName(name);
        	goods.setDesc(desc);
        	goods.setPrice(price);
        	goods.setMktprice(mkprice);
        	goods.setThumbUrl(thumbUrl);
        	goods.setLikeCount(likecount);
        	// Items are read without a store id of their own; each is tagged with the store the
        	// search was run against.
        	goods.setStoreId(storeId);
        	goods.setNew(isNew);
        	
        	list.add(goods);
        }
        
        return list;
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

	public ConstDefine.SortType getSort() {
		return sort;
	}

	public void setSort(ConstDefine.SortType sort) {
		this.sort = sort;
	}

	public boolean isAsc() {
		return isAsc;
	}

	public void setAsc(boolean isAsc) {
		this.isAsc = isAsc;
	}
}
