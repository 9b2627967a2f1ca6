// Stand-in for Qiyu customer service SDK (com.qiyukf.unicorn.api.Unicorn): no chat service here; opening a
// chat shows nothing and nothing goes over the network.
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    private Unicorn() {
    }

    /** 打开客服聊天窗口：此处没有客服服务，不显示任何界面。 */
    public static void openServiceActivity(Context context, String title, ConsultSource source) {
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
    }

    public static void logout() {
    }
}
