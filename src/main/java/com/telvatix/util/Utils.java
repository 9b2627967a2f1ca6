/*
 * Small helpers: one checks whether the configured server differs from the built-in default, the
 * other strips whitespace from input.
 */
package com.telvatix.util;

import com.telvatix.common.http.task.RequestUrl;
import com.telvatix.wisdombookstore.MmApplication;

public class Utils {

    /**
     * 是否连的测试服务器（设置的服务器地址不是默认的正式地址）
     */
    public static boolean isTest() {
        // Returns true whenever the server stored for the application differs from the HTTP_SERVER
        // constant.
        return !RequestUrl.HTTP_SERVER.equals(RequestUrl.getHttpServer(MmApplication.getInstance()));
    }

    /**
     * 去掉空白（手机号输入框显示为 xxx xxxx xxxx）
     */
    public static String getReplace(String str) {
        // Null becomes an empty string, so callers can match without a null check.
        if (str == null) {
            return "";
        }
        // Removes every whitespace character, including tabs and line breaks.
        return str.replaceAll("\\s", "");
    }
}
