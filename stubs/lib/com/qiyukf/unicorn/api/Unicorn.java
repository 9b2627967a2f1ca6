// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.Unicorn): no chat service here; opening a
// chat shows nothing and nothing goes over the network. The last opened session's source is kept (currentSource),
// and the session's start raises event 1 on the options' event hook, as the SDK does.
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Unicorn {

    private Unicorn() {
    }

    private static ConsultSource current;
    /** The SDK's options: the ones the app made (this app hands them to no init call). */
    static YSFOptions options;

    /** 打开客服聊天窗口：此处没有客服服务，不显示任何界面，只记下会话来源；会话开始后发出事件 1。 */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        current = source;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (options != null && options.sdkEvents.eventProcessFactory != null) {
                options.sdkEvents.eventProcessFactory.eventOf(1);
            }
        });
    }

    /** 最近打开的会话来源（没有则为 null）。 */
    public static ConsultSource currentSource() {
        return current;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static void logout() {
    }
}
