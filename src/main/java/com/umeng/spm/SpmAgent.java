/*
 * Static facade that forwards each call to one of two singletons: Umeng4AplusImpl for WebView
 * binding and JavaScript actions, and SpmTracker for page and spm bookkeeping. init should run
 * before attach or attachX5, because the bridge refuses to bind without the application context
 * that init stores. Page script reaches CALL, env and version through the bridge object that
 * attach installs.
 */
package com.umeng.spm;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.umeng.spm.ext.SpmTracker;
import com.umeng.spm.ext.Umeng4AplusImpl;

import java.util.Map;

public class SpmAgent {
    private static final String TAG = "SpmAgent";

    /**
     * 初始化Umeng4Android
     * @param context context
     */
    public static void init(Context context){
        // A null context is ignored, and the bridge then cannot attach.
        Umeng4AplusImpl.getInstance().init(context);
    }

    /**
     * 绑定webview，以使umeng4android与webapp通信
     * @param webview webview
     */
    public static void attach(WebView webview){
        Umeng4AplusImpl.getInstance().attachWebView(webview);
    }

    /**
     * 绑定X5 webview
     * @param v v object
     */
    public static void attachX5(Object v){
        Umeng4AplusImpl.getInstance().attachX5WebView(v);
    }

    public static void detach(){
        Umeng4AplusImpl.getInstance().detach();
    }

    /**
     * umeng4Aplus回调处理
     * @param url action json
     */
    public static void CALL(String url){
        // Reached from page script through the bridge's CALL; the argument is a JSON action
        // string, and malformed input is swallowed inside dispatchAction.
        Umeng4AplusImpl.getInstance().dispatchAction(url);
    }

    /**
     * 获取当前绑定webview的类名
     * @return webview class name
     */
    public static String env(){
        // Reports only the plain WebView set by attach; attachX5 stores its view separately, so
        // that view is not reflected here.
        return Umeng4AplusImpl.getInstance().getWebViewClassName();
    }

    /**
     * 获取umeng4Aplus的版本
     * @return version
     */
    public static String version(){
        return "1.3.0";
    }

    public static void pageBegin(Context context, String pageId, String args, Map<String, Object> properties){
        try {
            // Only probes the classpath; a missing class logs one message under two tags, and the
            // page still begins.
            Class.forName("com.umeng.commonsdk.ApiVersion");
        } catch (ClassNotFoundException e) {
            Log.e("SpmAgent", "1.3.0或更高版本SPM插件必须配合1.3.0.P或更高版本common包使用。");
            Log.e("MobclickAgent", "1.3.0或更高版本SPM插件必须配合1.3.0.P或更高版本common包使用。");
        }

        // The context is not forwarded, and an empty string fills SpmTracker's second parameter.
        SpmTracker.getInstance().pageBegin(pageId, "", args, properties);
    }

    public static void pageEnd(Context context, String pageId) {
        SpmTracker.getInstance().pageEnd(context, pageId);
    }

    public static void pageEnd(Context context) {
    }

    public static Map<String, Object> getExeraArgs(Context context) {
        return SpmTracker.getInstance().getExtraArgs();
    }

    public static void updateCurSpm(Context context, String spm) {
        SpmTracker.getInstance().updateCurSpm(spm);
    }

    public static void setPageProperty(Context context, String spm, Map<String, Object> properties) {
        SpmTracker.getInstance().setPageProperty(spm, properties);
    }

    public static void updateNextPageProperties(Map<String, Object> properties) {
        SpmTracker.getInstance().updateNextPageProperties(properties);
    }

    public static String getSpmVersion() {
        // Same literal that version() returns.
        return "1.3.0";
    }
}
