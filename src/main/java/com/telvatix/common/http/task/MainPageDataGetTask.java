/*
 * Requests the main-page data for one store and turns the response into a Store, several lists of
 * ads, goods, themes and topics, and a set of image URLs. addRequestParams adds the store id, and
 * convertJson reads the "data" object. convertJson builds currentStore first and then copies its
 * server id onto each ad, goods item and topic it creates. Every parsed value is returned or kept
 * in fields for the getters, which return null until convertJson has run.
 */
package com.telvatix.common.http.task;

import android.content.Context;
import android.text.TextUtils;

import com.telvatix.common.http.Task;
import com.telvatix.entity.Adv;
import com.telvatix.entity.Goods;
import com.telvatix.entity.Store;
import com.telvatix.entity.ThemeInfo;
import com.telvatix.entity.Topic;
import com.telvatix.util.ConstDefine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPageDataGetTask extends AbstractTask implements Task{
	/**
	 * Sent as the "id" parameter; getStoreId returns this requested value, while getCurrentStore
	 * returns the store the server reported.
	 */
	private String storeId;
	
	private ArrayList<Adv> advList;
	private ArrayList<Goods> zhekouList;
	private ArrayList<Goods> huodongList;
	private ArrayList<ThemeInfo> themeList;
	private ArrayList<Topic> topicList;
	private String zhekouImg;
	private String huodongImg;
	private String newBookImg;
	private  ArrayList<Goods> dianzhangList;
	private  ArrayList<Goods> gexintuijianList;
	private String moreSalesImg;
	private String moreTopical;
	private String actId;
	private Store currentStore;
	private String moreHuodongImg;
	private String houdongIcon;
	private String huodongName;
	
	public MainPageDataGetTask(Context context,String storeId) {
		super(context, RequestUrl.getMainpageData);
		this.storeId = storeId;
	}
	
	@Override
	public void addRequestParams() {
		// A null or empty id is left out of the request instead of being sent as an empty value.
		if(!TextUtils.isEmpty(storeId))
			params.put("id", storeId);
	}
	
	@Override
	public Object convertJson(JSONObject jsonObject) throws JSONException {
		JSONObject dataobj = jsonObject.getJSONObject("data");
		// The lists are created afresh on each call, so parsing again replaces earlier results
		// instead of appending to them.
		currentStore = new Store();
		advList = new ArrayList<Adv>();
		dianzhangList = new ArrayList<Goods>();
		gexintuijianList = new ArrayList<Goods>();
		zhekouList = new ArrayList<Goods>();
		huodongList = new ArrayList<Goods>();
		themeList = new ArrayList<ThemeInfo>();
		topicList = new ArrayList<Topic>();
		
		// "currentStore" with its "id" and "name" is required, and getJSONObject or getString
		// throw JSONException when these are missing; the optString fields fall back to "".
		JSONObject storeobj = dataobj.getJSONObject("currentStore");
		currentStore.setServerId(storeobj.getString("id"));
		currentStore.setName(storeobj.getString("name"));
		currentStore.setCityId(storeobj.optString("cityId"));
		currentStore.setCityName(storeobj.optString("cityName"));
		currentStore.setAddress(storeobj.optString("address"));
		currentStore.setLng(storeobj.optString("lng"));
		currentStore.setLat(storeobj.optString("lat"));
		currentStore.setFace(storeobj.optString("face"));
		
		// These top-level fields use optString, so a missing key yields "" rather than null.
		zhekouImg = dataobj.optString("salesImg");//限时抢购大图
		newBookImg = dataobj.optString("newBookImg");//上新书架大图
		moreSalesImg = dataobj.optString("moreSalesImg");//超值限时抢购多图
		// This value is overwritten by the activity's "moreImg" below whenever an "activity"
		// object is present.
		moreHuodongImg = dataobj.optString("moreHuodongImg");//超值活动多图
		moreTopical = dataobj.optString("moreTopical");
		
		// The "adv" array is required. If an ad's "type" is not an AdType constant name, valueOf
		// throws IllegalArgumentException, which is not a JSONException and passes out of this
		// method.
		JSONArray advjarr = dataobj.getJSONArray("adv");
		for(int i=0;i<advjarr.length();i++){
			JSONObject dobj = advjarr.getJSONObject(i);
			Adv adv = new Adv();
			adv.setServerId(dobj.getString("id"));
			adv.setName(dobj.optString("name"));
			adv.setThumbUrl(dobj.optString("thumbUrl"));
			adv.setType(1);
			adv.setAdtype(ConstDefine.AdType.valueOf(dobj.getString("type")));
			adv.setUrl(dobj.optString("url"));
			adv.setTargetId(dobj.optString("targetId"));
			// Ads read the store id from the already parsed currentStore, which is why the store
			// is built before any list.
			adv.setStoreId(currentStore.getServerId());
			adv.setPopup(dobj.optBoolean("popup"));
			adv.setPopupUrl(dobj.optString("popupUrl"));
			
			advList.add(adv);
		}
		
		// Goods here require id, name, price and marketPrice, and they are the only goods in this
		// response that also carry author and desc.
		JSONArray navgoodsjarr = dataobj.getJSONArray("storeRecommend");//店长推荐
		for (int i = 0; i < navgoodsjarr.length(); i++) {
			JSONObject gdobj = navgoodsjarr.getJSONObject(i);
			
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			String price = gdobj.getString("price");
			String mprice = gdobj.getString("marketPrice");
			String thumb = gdobj.optString("thumbUrl");
			String author = gdobj.optString("author");
			String desc = gdobj.optString("desc");
			
			Goods good = new Goods();
			good.setServerId(serverId);
			good.setName(name);
			good.setDesc(desc);
			good.setPrice(price);
			good.setMktprice(mprice);
			good.setThumbUrl(thumb);
			good.setStoreId(currentStore.getServerId());
			good.setAuthor(author);
			dianzhangList.add(good);
		}
		
		// These use the same required keys as the list above but read no author, desc or isNew.
		JSONArray navgoodsjarr1 = dataobj.getJSONArray("recommend");//个性推荐
		for (int i = 0; i < navgoodsjarr1.length(); i++) {
			JSONObject gdobj = navgoodsjarr1.getJSONObject(i);
			
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			String price = gdobj.getString("price");
			String mprice = gdobj.getString("marketPrice");
			String thumb = gdobj.optString("thumbUrl");
			
			Goods good = new Goods();
			good.setServerId(serverId);
			good.setName(name);
			good.setPrice(price);
			good.setMktprice(mprice);
			good.setThumbUrl(thumb);
			good.setStoreId(currentStore.getServerId());
			gexintuijianList.add(good);
		}
		
		// optJSONObject gives null when "activity" is absent or is not an object, so this whole
		// block is optional. Once it is present, id, name, faceImg, moreImg and datas are
		// required.
		JSONObject huodongobj = dataobj.optJSONObject("activity");//最新活动
		// When the block is skipped, actId, huodongName, huodongImg and houdongIcon are not
		// assigned and keep their earlier values (null on a fresh task), and huodongList stays
		// empty.
		if(huodongobj!=null){
			actId = huodongobj.getString("id");
			huodongName = huodongobj.getString("name");
			huodongImg = huodongobj.getString("faceImg");
			moreHuodongImg = huodongobj.getString("moreImg");
			houdongIcon = huodongobj.optString("iconImg");
			JSONArray huodongarr = huodongobj.getJSONArray("datas");
			for (int i = 0; i < huodongarr.length(); i++) {
				JSONObject gdobj = huodongarr.getJSONObject(i);
				
				String serverId = gdobj.getString("id");
				String name = gdobj.getString("name");
				String price = gdobj.getString("price");
				String mprice = gdobj.getString("marketPrice");
				String thumb = gdobj.optString("thumbUrl");
				// optBoolean yields false when "isNew" is absent.
				boolean isnew = gdobj.optBoolean("isNew");
				
				Goods good = new Goods();
				good.setServerId(serverId);
				good.setName(name);
				good.setPrice(price);
				good.setMktprice(mprice);
				good.setThumbUrl(thumb);
				good.setStoreId(currentStore.getServerId());
				good.setNew(isnew);
				
				huodongList.add(good);
			}
		}
		
		// Goods from "sales" go into zhekouList and are parsed the same way as the activity goods,
		// including the isNew default.
		JSONArray specialactjarry = dataobj.getJSONArray("sales");
		for (int i = 0; i < specialactjarry.length(); i++) {
			JSONObject gdobj = specialactjarry.getJSONObject(i);
			
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			String price = gdobj.getString("price");
			String mprice = gdobj.getString("marketPrice");
			String thumb = gdobj.optString("thumbUrl");
			boolean isnew = gdobj.optBoolean("isNew");
			
			Goods good = new Goods();
			good.setServerId(serverId);
			good.setName(name);
			good.setPrice(price);
			good.setMktprice(mprice);
			good.setThumbUrl(thumb);
			good.setStoreId(currentStore.getServerId());
			good.setNew(isnew);
			
			zhekouList.add(good);
		}
		
		// Themes require id, name, publishtime and likecount, and getLong or getInt throw if the
		// value is missing or cannot be read as a number. Unlike the other lists, themes get no
		// store id.
		JSONArray themejarry = dataobj.getJSONArray("special");
		for (int i = 0; i < themejarry.length(); i++) {
			JSONObject gdobj = themejarry.getJSONObject(i);
			
			String serverId = gdobj.getString("id");
			String name = gdobj.getString("name");
			long publishtime = gdobj.getLong("publishtime");
			String thumb = gdobj.optString("thumbUrl");
			int likecount = gdobj.getInt("likecount");
			boolean isnew = gdobj.optBoolean("isNew");
			
			ThemeInfo theme = new ThemeInfo();
			theme.setServerId(serverId);
			theme.setName(name);
			theme.setPublishtime(publishtime);
			theme.setThumb(thumb);
			theme.setLikeCount(likecount);
			theme.setNew(isnew);
			
			themeList.add(theme);
		}
		
		// For a topic, a non-empty "advType" must name an AdvType constant, while an empty or
		// missing one becomes TYPE_OTHER without calling valueOf. For example, "advType": "" gives
		// TYPE_OTHER, and a name with no matching constant throws IllegalArgumentException.
		JSONArray topicjarr = dataobj.getJSONArray("topical");
		for (int i = 0; i < topicjarr.length(); i++) {
			JSONObject tp = topicjarr.getJSONObject(i);
			
			String serverId = tp.getString("id");
			String name = tp.getString("name");
			String thumbUrl = tp.optString("thumbUrl");
			String faceUrl = tp.optString("faceUrl");
			boolean isNew = tp.optBoolean("isNew");
			boolean showAdv = tp.optBoolean("showAdv");
			String advType = tp.optString("advType");
			String advUrl = tp.optString("advUrl");
			
			Topic t = new Topic();
			t.setServerId(serverId);
			t.setName(name);
			t.setThumbUrl(thumbUrl);
			t.setFaceUrl(faceUrl);
			t.setStoreId(currentStore.getServerId());
			t.setNew(isNew);
			t.setShowAdv(showAdv);
			if(!TextUtils.isEmpty(advType))
				t.setAdvType(ConstDefine.AdvType.valueOf(advType));
			else
				t.setAdvType(ConstDefine.AdvType.TYPE_OTHER);
			t.setAdvUrl(advUrl);
			
			topicList.add(t);
		}
		// The returned Store is the same instance that getCurrentStore exposes.
		return currentStore;
	}

	public ArrayList<Adv> getAdvList() {
		return advList;
	}

	public ArrayList<Goods> getZhekouList() {
		return zhekouList;
	}

	public ArrayList<Goods> getHuodongList() {
		return huodongList;
	}

	public ArrayList<ThemeInfo> getThemeList() {
		return themeList;
	}

	public ArrayList<Topic> getTopicList() {
		return topicList;
	}

	public String getZhekouImg() {
		return zhekouImg;
	}

	public String getHuodongImg() {
		return huodongImg;
	}

	public String getNewBookImg() {
		return newBookImg;
	}

	public ArrayList<Goods> getDianzhangList() {
		return dianzhangList;
	}

	public String getMoreSalesImg() {
		return moreSalesImg;
	}

	public String getMoreTopical() {
		return moreTopical;
	}

	public String getActId() {
		return actId;
	}

	public String getStoreId() {
		return storeId;
	}

	public Store getCurrentStore() {
		return currentStore;
	}

	public ArrayList<Goods> getGexintuijianList() {
		return gexintuijianList;
	}

	public String getMoreHuodongImg() {
		return moreHuodongImg;
	}

	public String getHoudongIcon() {
		return houdongIcon;
	}

	public String getHuodongName() {
		return huodongName;
	}

}
