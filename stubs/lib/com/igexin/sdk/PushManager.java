// Stand-in for Getui push SDK (com.igexin.sdk.PushManager): no push service here; the client id is empty
// unless a test has set the one the service would have assigned.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private static String testClientid = "";

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Test only: the client id the push service assigned to this device. */
    public static void setTestClientid(String clientid) {
        testClientid = clientid;
    }

    /** 个推 clientid：没有推送服务，返回空串或测试设置的值（调用方把它作为 deviceId 上报）。 */
    public String getClientid(Context context) {
        return testClientid;
    }
}
