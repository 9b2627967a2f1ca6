/*
 * Loads the user's profile with no request parameters, then copies every field into
 * UserPreferences and persists them with one save. member_qrcode is public and replaced by the
 * response value, so it is read from the task after convertJson runs. The constructor value of
 * member_qrcode is never sent.
 */
package com.telvatix.common.http.task;

import android.content.Context;

import com.telvatix.common.http.Task;
import com.telvatix.preferences.UserPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPersonInfoTask extends AbstractTask implements Task{
	public String member_qrcode;

	public GetPersonInfoTask(Context context) {
		super(context, RequestUrl.getUserInfo);
	}
	public GetPersonInfoTask(Context context,String member_qrcode) {
		super(context, RequestUrl.getUserInfo);
		this.member_qrcode=member_qrcode;
	}

	@Override
	public void addRequestParams() {
	}
	
	@Override
	public Object convertJson(JSONObject json) throws JSONException {
		JSONObject data = json.getJSONObject("data");
		// mobile and sex are read with getString and getInt, so either one missing throws before
		// anything is stored. The opt reads below fall back to "" or 0.
		String mobile = data.getString("mobile");

		String member_id = data.optString("user_id");
		String nickname = data.optString("nickname");
		int sex = data.getInt("sex");
		long birthday = data.optLong("birthday");
		String face = data.optString("face");
		String storeId = data.optString("storeId");
		String storeName = data.optString("storeName");
		String invitationCode=data.optString("invitationCode");
		String superiorCode=data.optString("superiorCode");
		String cityid=data.optString("cityId");
		String gift_card_url=data.optString("gift_card_url");
		String fukuan_url=data.optString("fukuan_url");
		member_qrcode=data.optString("member_qrcode");
		UserPreferences.setMobile(mobile);
		UserPreferences.setNickname(nickname);
		UserPreferences.setGender(sex);
		UserPreferences.setBirthday(birthday);
		UserPreferences.setPhotoUrl(face);
		UserPreferences.setLikeStoreId(storeId);
		UserPreferences.setLikeStoreName(storeName);
		UserPreferences.setInvitationCode(invitationCode);
		UserPreferences.setSuperiorCode(superiorCode);
		UserPreferences.setLikestoreCityid(cityid);
		UserPreferences.setGiftCardUrl(gift_card_url);
		UserPreferences.setFukuanUrl(fukuan_url);
		UserPreferences.setMemberId(member_id);
		// A single save after all setters, so a partial profile is never persisted by this method.
		UserPreferences.save();
		return null;
	}

}
