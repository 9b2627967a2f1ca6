/*
 * Opens the gift card page in H5Activity, filling in intent extras before calling super.onCreate:
 * a url built from H5Activity.GIFT_CARD plus the user's token when none was passed, and a default
 * title when title is null.
 */
package com.telvatix.wisdombookstore;

import android.os.Bundle;
import android.text.TextUtils;

import com.telvatix.preferences.UserPreferences;

/**
 * 礼品卡（旧版礼卡中心网页）：url 为个人信息接口返回的 gift_card_url，网页与交互同 H5Activity
 */
public class GiftCardActivity extends H5Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            // 还没取到 gift_card_url 时打开新版礼卡页面
            getIntent().putExtra("url", H5Activity.GIFT_CARD + "?token=" + UserPreferences.getToken());
        }
        if (getIntent().getStringExtra("title") == null) {
            getIntent().putExtra("title", getString(R.string.scr_gift_card_title));
        }
        super.onCreate(savedInstanceState);
    }
}
