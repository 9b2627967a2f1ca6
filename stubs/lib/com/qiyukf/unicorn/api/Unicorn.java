// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.Unicorn): no chat service here; opening a
// chat shows nothing and nothing goes over the network. The last opened session's source is kept (currentSource).
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private Unicorn() {
    }

    private static ConsultSource current;

    /** 打开客服聊天窗口：此处没有客服服务，不显示任何界面，只记下会话来源。 */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        current = source;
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
