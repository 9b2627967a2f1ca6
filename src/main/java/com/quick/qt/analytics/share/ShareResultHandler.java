package com.quick.qt.analytics.share;

import org.json.JSONObject;

public interface ShareResultHandler {

    /**
     * 成功回调
     *
     * @param data 服务器返回的分享参数
     */
    void onShareResultSuccess(JSONObject data);

    /**
     * 失败的回调
     *
     * @param throwable 异常
     */
    void onShareResultFail(Throwable throwable);

}
