package com.telvatix.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.telvatix.common.http.ReturnCode;
import com.telvatix.preferences.BasePreferences;
import com.telvatix.preferences.UserPreferences;
import com.telvatix.wisdombookstore.R;

public class ActivityUtil {

    /**
     * 处理接口返回的错误码：未登录时清除登录信息，网络错误时提示网络异常，其余提示服务器返回的信息
     */
    public static void checkReturnCode(Context context, int retcode, String msg) {
        if (retcode == ReturnCode.not_login) {
            clearData(context);
            Toast.makeText(context, R.string.str_please_login, Toast.LENGTH_SHORT).show();
        } else if (retcode == ReturnCode.network_error) {
            Toast.makeText(context, R.string.str_network_error, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清除当前用户的登录信息
     */
    public static void clearData(Context context) {
        BasePreferences.load(context);
        UserPreferences.setHasLogin(false);
        UserPreferences.setToken("");
        UserPreferences.setAccount("");
        UserPreferences.setPassword("");
        UserPreferences.setMobile("");
        UserPreferences.save();
    }

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(dpValue, context);
    }
}
