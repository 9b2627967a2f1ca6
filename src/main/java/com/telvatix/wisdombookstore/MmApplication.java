/*
 * Application entry point that stores itself in two static fields on creation and loads
 * BasePreferences. It also holds a static open_bocompay switch with a getter and setter, and it
 * reports the server type and the main activity.
 */
package com.telvatix.wisdombookstore;

import android.app.Activity;
import android.app.Application;

import com.telvatix.preferences.BasePreferences;

public class MmApplication extends Application {
    public static MmApplication sInstance;
    public static MmApplication instance;
    //交行支付开关，首页接口返回
    private static int open_bocompay;

    public static MmApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both fields point to this same object, and both are null until onCreate runs.
        sInstance = instance = this;
        BasePreferences.load(this);
    }

    /**
     * 服务器类型：Java服务器(/api/shop/*.do) 或 PHP服务器(index.php?r=)，当前为PHP服务器
     */
    public boolean isJavaServer() {
        return false;
    }

    public static int getOpen_bocompay() {
        return open_bocompay;
    }

    public static void setOpen_bocompay(int open) {
        open_bocompay = open;
    }

    /**
     * 主界面
     */
    public Activity getMainUI() {
        return MainActivity.mMainActivity;
    }
}
