// Stand-in for Umeng share/auth SDK (com.umeng.socialize.UMShareAPI): no platform is available here,
// authorization answers "cancelled" unless a test has set the account it hands back; nothing is sent.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /** the account the next authorization hands back (set only by a test), or null */
    private static Map<String, String> testAccount;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** Test only: the next authorization completes with this platform user id as "openid" and "uid". */
    public static void setTestAccount(String uid) {
        testAccount = new HashMap<>();
        testAccount.put("openid", uid);
        testAccount.put("uid", uid);
    }

    /** 第三方授权：onStart 后回调 onCancel，测试设置了账号时回调一次 onComplete。 */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        Map<String, String> account = testAccount;
        testAccount = null;
        listener.onStart(platform);
        if (account == null) {
            listener.onCancel(platform, 0);
        } else {
            listener.onComplete(platform, 0, account);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
