// Stand-in for QQ connect SDK (com.tencent.tauth.Tencent): QQ login is not available here; login reports cancel
// unless a test has set the account it hands back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** the openid the next login hands back (set only by a test), or null */
    private static String testOpenId;

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Test only: the next login completes with this QQ openid. */
    public static void setTestAccount(String openId) {
        testOpenId = openId;
    }

    /** QQ 登录：回调 onCancel，测试设置了账号时回调一次 onComplete({"openid": ...})。 */
    public void login(Activity activity, String scope, IUiListener listener) {
        String openId = testOpenId;
        testOpenId = null;
        if (listener == null) {
            return;
        }
        if (openId == null) {
            listener.onCancel();
            return;
        }
        try {
            listener.onComplete(new JSONObject().put("openid", openId));
        } catch (JSONException e) {
            listener.onError(new UiError());
        }
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
    }
}
