// Stand-in for Getui push SDK (com.igexin.sdk.PushManager): no push service here; the client id is empty.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** 个推 clientid：没有推送服务，返回空串（调用方把它作为 deviceId 上报）。 */
    public String getClientid(Context context) {
        return "";
    }
}
