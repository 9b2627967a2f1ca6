/*
 * Bridges web pages in an Android WebView, or an X5 WebView handled through reflection, to
 * SpmTracker. init must run first to store the application context; attachWebView or
 * attachX5WebView then enables JavaScript, appends a user-agent token and exposes a
 * JavaScriptInterface named Umeng4Aplus. Page script calls CALL with a JSON action, which travels
 * through SpmAgent.CALL back to dispatchAction, where methodName picks a JsHandler from the static
 * handlers map. The page-view and event handlers merge the page's spm values with the state held
 * in the SpmTracker singleton and forward the result, and detach drops the attached views.
 */
package com.umeng.spm.ext;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.spm.SpmAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Umeng4AplusImpl {
    /**
     * TAG
     */
    private static final String U4A_TAG = "U4AA";

    /**
     * Javascript interface: Umeng4Aplus
     */
    private static final String JS_INTERFACE_NAME = "Umeng4Aplus";

    /**
     * user agent: Umeng4Aplus
     */
    private static final String USER_AGENT = "Umeng4Aplus/1.0.0";
    private static final String AVAILABILITY_CHECK_SCRIPT =
            "if(window.Aplus4Native && window.Aplus4Native.isAvailable)";
    private static final String JAVASCRIPT_PREFIX = "javascript:";
    private static final String CALLBACK_FUNCTION = "Aplus4Native.onCallBack";

    /**
     * API Response
     */
    private static final String SUCCESS_RESPONSE = "{\"result\":{},\"msg\":\"UA_SUCCESS\",\"code\":0}";
    private static final String UNKNOWN_API_RESPONSE = "{\"result\":{},\"msg\":\"UNKNOWN_API\",\"code\":1}";
    /**
     * JS API <-> JS Handler
     */
    private static Map<String, JsHandler> handlers = new HashMap<String, JsHandler>();

    /**
     * default handler
     */
    private static JsHandler defaultHandler = new BaseJsHandler();

    static {
        /**
         * SPM相关事件
         */
        handlers.put("sendPV", new SendPvHandler());
        // The map is keyed by the methodName of a JSON action; dispatchAction silently ignores a
        // method with no entry, so a new page API needs a put in this block.
        handlers.put("sendEvent", new SendEventHandler());
        // Both utparam updates share the single default BaseJsHandler instance, so they get
        // identical handling.
        handlers.put("updatePageUtparam", defaultHandler);
        handlers.put("updateNextPageUtparam", defaultHandler);
    }

    /**
     * Application context
     */
    private Context appContext = null;

    /**
     * webview instance attached
     */
    private WebView webView = null;

    /**
     * X5 webview instance attached
     */
    private Object x5WebView = null;

    /**
     * 用于投递javascript执行的Handler
     */
    private Handler mainHandler = null;


    /**
     * Private, so the holder below is the only way to obtain an instance.
     */
    private Umeng4AplusImpl() {
    }

    /**
     * The JVM initializes this nested class on the first getInstance call, which gives a lazily
     * created singleton without explicit locking.
     */
    private static class HOLDER {
        private static final Umeng4AplusImpl INSTANCE = new Umeng4AplusImpl();
    }


    /**
     * The script is dropped silently below KitKat, where evaluateJavascript does not exist, or
     * when no plain WebView is attached.
     */
    private void evaluateJs(String javascriptString, ValueCallback<String> resultCallback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (null != webView) {
                webView.evaluateJavascript(javascriptString, resultCallback);
            }
        }
    }

    /**
     * Posts to mainHandler so evaluation runs on that handler's thread; nothing is posted while
     * mainHandler is null, and the result value is received but discarded.
     */
    private void postEvaluateJs(final String script) {
        if (null != mainHandler) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        if (null != webView) {
                            webView.evaluateJavascript(script, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    onStringResult(value);
                                }

                                public void onStringResult(String result) {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Initialize umeng for android
     *
     * @param context context
     */
    public void init(Context context) {
        // Keeping the application context rather than the caller's avoids holding an Activity;
        // SpmTracker is initialized with the same context.
        if (context != null) {
            appContext = context.getApplicationContext();
            SpmTracker.getInstance().init(appContext);
        }
    }

    public static Umeng4AplusImpl getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * @param v This object must be an android.webkit.WebView instance.
     */
    public void attachWebView(WebView v) {
        // init must have run first; otherwise nothing is attached and only a debug log is written.
        if (null == appContext) {
            U4aLogger.debug("U4ALOG",
                    "--->>> Umeng4AplusImpl:attach mAppContext is null, pls call init first.");
            return;
        }

        if (v == null || !(v instanceof WebView)) {
            U4aLogger.debug("U4ALOG", "--->>> Umeng4AplusImpl:attach: " +
                    "parameter is null or it is not a webview object, pls check.");
            return;
        }

        // Replaces any previously attached plain WebView without detaching it.
        webView = v;

        //disable AccessibilityInjector scripts
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Removes script objects that some platform WebViews expose under these names, so
            // pages cannot reach them alongside the Umeng4Aplus bridge.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        int sdkVer = Build.VERSION.SDK_INT;
        // Above API 19 the inner KitKat check is always true; debugging is turned on through a
        // static call, so it covers every WebView in the process, not just this one.
        if (sdkVer > 19) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            WebSettings webSettings = webView.getSettings();
            webSettings.setDomStorageEnabled(true);                             // 打开dom storage特性
            // 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
            webSettings.setAppCacheMaxSize(1024 * 1024 * 8);            //最大缓存容量：8M
            webSettings.setAllowFileAccess(true);                  //允许文件读取
            webSettings.setAppCacheEnabled(true);                    //允许应用缓存
            String appCachePath = appContext.getCacheDir().getAbsolutePath();
            webSettings.setAppCachePath(appCachePath);                    //设置缓存路径
            webSettings.setDatabaseEnabled(true);                            //启用数据库存储
        }

        webView.getSettings().setJavaScriptEnabled(true);        //enable javascript
        String oldUa = webView.getSettings().getUserAgentString();
        // Appends the token after a semicolon, so "...Safari/537.36" becomes
        // "...Safari/537.36;Umeng4Aplus/1.0.0"; attaching the same view again appends the token a
        // second time.
        String newUa = oldUa + ";" + USER_AGENT;
        webView.getSettings().setUserAgentString(newUa);
        JavaScriptInterface jsInterface = new JavaScriptInterface(appContext);
        // Pages then see window.Umeng4Aplus, whose calls route back through SpmAgent into this
        // singleton.
        webView.addJavascriptInterface(jsInterface, JS_INTERFACE_NAME);
    }

    /**
     * 绑定X5 webview
     *
     * @param v WARN!! This object must be a com.tencent.smtt.sdk.WebView instance.
     */
    public void attachX5WebView(Object v) {
        // Same init precondition as attachWebView, logged here as an error.
        if (null == appContext) {
            U4aLogger.error("U4ALOG",
                    "--->>> Umeng4AplusImpl:attachX5 mAppContext is null, pls call init first.");
            return;
        }
        // X5 classes are reached only through reflection, so this code links without that SDK; if
        // the SDK is absent, forName throws and this catch swallows the error.
        try {
            if (v == null) {
                U4aLogger.debug("U4ALOG", "--->>> Umeng4AplusImpl:attachX5: " +
                        "parameter is null or it is not a com.tencent.smtt.sdk.WebView object, pls check.");
                return;
            }
            String className = v.getClass().getName();
            Class clzz = Class.forName("com.tencent.smtt.sdk.WebView");
            // Accepts the exact X5 class or any subclass of it.
            boolean isSubCls = clzz.isAssignableFrom(v.getClass()); //检测是否子类
            if (null == clzz) {
                U4aLogger.error("U4ALOG", "--->>> Umeng4AplusImpl: Ensure that the X5Webview sdk is integrated whih this application.");
                return;
            } else if ("com.tencent.smtt.sdk.WebView".equals(className) || isSubCls) {
                x5WebView = v;
            } else {
                U4aLogger.error("U4ALOG", "--->>> Umeng4AplusImpl:attachX5 parameter v must be com.tencent.smtt.sdk.WebView Object.");
                return;
            }
        } catch (Throwable t) {
            //ignore exception
        }

        // Mirrors attachWebView: reads the current user agent, writes it back with the token, then
        // adds the bridge, all through reflection. If the X5 class is missing, the lookup below
        // fails again and the error is logged.
        String ua = "";
        try {
            Class clzz = Class.forName("com.tencent.smtt.sdk.WebView");
            if (null != clzz) {
                // getDeclaredMethod finds only methods declared on that exact class; when none
                // matches it throws rather than returning null, and the catch below handles it.
                Method getSettingsMethod = clzz.getDeclaredMethod("getSettings");
                if (null != getSettingsMethod) {
                    Object settings = getSettingsMethod.invoke(x5WebView);
                    if (null != settings) {
                        Class webSettings = Class.forName("com.tencent.smtt.sdk.WebSettings");
                        if (null != webSettings) {
                            Method getUserAgentStringMethod = webSettings.getDeclaredMethod("getUserAgentString");
                            //set user agent
                            if (null != getUserAgentStringMethod) {
                                Object o = getUserAgentStringMethod.invoke(settings);
                                if (ua instanceof String) {
                                    ua = (String) o;
                                }
                            }
                            Method setUa = webSettings.getDeclaredMethod("setUserAgentString", String.class);
                            if (null != setUa) {
                                // Same token format as the plain WebView path.
                                setUa.invoke(settings, ua + ";" + USER_AGENT);
                            }

                            //addJavascriptInterface
                            Method addJs = clzz.getDeclaredMethod("addJavascriptInterface", Object.class, String.class);
                            if (null != addJs) {
                                // Invoked on v under the same name as the plain path, so page
                                // script is identical for both kinds of view.
                                addJs.invoke(v, new JavaScriptInterface(appContext), "Umeng4Aplus");
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // If the failure comes after setUserAgentString has run, the token stays in the user
            // agent without the bridge being added.
            U4aLogger.error("U4ALOG", "--->>> Umeng4AplusImpl:attachX5 addJavascriptInterface failed.");
        }

    }

    //destroy the attached x5 webview
    private void destroyX5WebView() {
        // Nothing to destroy when no X5 view is attached; reflection failures below are ignored.
        if (x5WebView == null) {
            return;
        }
        try {
            Class clzz = Class.forName("com.tencent.smtt.sdk.WebView");
            if (null != clzz) {
                Method m = clzz.getDeclaredMethod("destroy");
                if (null != m) {
                    m.invoke(x5WebView);
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * detach webview
     */
    public void detach() {
        // The plain WebView is only released, not destroyed, and it keeps its bridge and user
        // agent; the X5 view is destroyed before its reference is cleared.
        webView = null;
        if (x5WebView != null) {
            destroyX5WebView();
            x5WebView = null;
        }
    }

    /**
     * Javascript bridge
     */
    private class JavaScriptInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void CALL(String uri) {
            // Loops back through the static facade into dispatchAction on this same singleton.
            SpmAgent.CALL(uri);
        }

        @JavascriptInterface
        public String env() {
            return SpmAgent.env();
        }

        @JavascriptInterface
        public String version() {
            return SpmAgent.version();
        }
    }

    /**
     * UMENG JS API dispatcher
     *
     * @param content javascript request content
     */
    public void dispatchAction(String content) {
        // Expected shape, for example
        // {"className":"c","methodName":"sendPV","sid":"1","callback":"cb","params":{"sdkArgs":{"id":"home"}}};
        // optString returns "" for any missing key.
        U4aLogger.debug("U4ALOG", "--->>> action: " + content);
        try {
            JSONObject actionObj = new JSONObject(content);
            String className = actionObj.optString("className");
            String method = actionObj.optString("methodName");
            String sid = actionObj.optString("sid");
            String onCall = actionObj.optString("callback");
            String params = actionObj.optString("params");
            // optString turns a nested object into its JSON text, so params may be an object or a
            // string holding one; a missing params gives "", which fails to parse and goes to the
            // catch before any check below.
            JSONObject data = new JSONObject(params);

            // className only has to be non-empty; routing uses methodName alone.
            if (TextUtils.isEmpty(className) || TextUtils.isEmpty(method)) {
                U4aLogger.debug("U4ALOG", "--->>> className or method is empty.");
                return;
            }
            if (handlers.containsKey(method)) {
                JsHandler handler = handlers.get(method);
                // The handler's returned JSONObject is discarded, and the callback name is passed
                // along but not invoked here.
                handler.handle(sid, onCall, data);
            }
        } catch (Throwable e) {
            // Every failure, including malformed JSON and exceptions thrown by handlers, is
            // printed here and does not propagate into the calling bridge thread.
            e.printStackTrace();
        }
    }

    /**
     * Returns the class name of the active Web View instance.
     */
    public String getWebViewClassName() {
        // Reads only the plain WebView set by attachWebView.
        return webView.getClass().getName();
    }

    /**
     * A webviewclient instance which only records the first finished page load.
     */
    private class UmengWebviewClient extends WebViewClient {
        /**
         * visited status.
         */
        @SuppressWarnings("FieldCanBeLocal")
        private boolean firstUrlLoadComplete = false;

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sets the flag on the first finished load; later loads leave it true.
            if (!firstUrlLoadComplete) {
                firstUrlLoadComplete = true;
            }
        }
    }

    private static class SendEventHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>sendEvent: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>sendEvent: params = null");
            }

            // Defaults to "unknown" when there is no sdkArgs; an sdkArgs object without an id
            // gives "" instead.
            String id4Event = "unknown";
            // data is never null when reached through dispatchAction, which always builds a
            // JSONObject.
            if (data.has("sdkArgs")) {
                JSONObject sdkObj = data.optJSONObject("sdkArgs");
                if (null != sdkObj) {
                    id4Event = sdkObj.optString("id");
                }
            }

            // Missing spm values are only filled from the tracker; unlike SendPvHandler, values
            // the page supplies are not written back, so events never change the tracker's spm
            // state.
            Map<String, Object> properties = parseProperties(data);
            if (!properties.containsKey("spm-cnt")) {
                properties.put("spm-cnt", SpmTracker.getInstance().getSpmCnt());
            }
            if (!properties.containsKey("spm-pre")) {
                properties.put("spm-pre", SpmTracker.getInstance().getSpmPre());
            }
            if (!properties.containsKey("spm-url")) {
                properties.put("spm-url", SpmTracker.getInstance().getSpmUrl());
            }



            Map<String, Object> sdkArgs = parseSdkArgs(data);

            SpmTracker.getInstance().sendEvent(id4Event, properties, sdkArgs);

            return success();
        }
    }

    private static class SendPvHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>sendPV: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>sendPV: params = null");
            }

            String id4Pv = "unknown";
            if (data.has("sdkArgs")) {
                JSONObject sdkObj = data.optJSONObject("sdkArgs");
                if (null != sdkObj) {
                    id4Pv = sdkObj.optString("id");
                }
            }

            Map<String, Object> properties = parseProperties(data);
            // Each spm value works both ways: a missing value is filled from SpmTracker, and a
            // supplied value is stored into it. For example, a page sending spm-cnt "a.b.c.d"
            // makes later sendEvent calls without spm-cnt carry "a.b.c.d".
            if (!properties.containsKey("spm-cnt")) {
                properties.put("spm-cnt", SpmTracker.getInstance().getSpmCnt());
            } else {
                // A value that is not a String makes this cast throw; dispatchAction catches the
                // exception and no page view is sent.
                String cnt = (String) properties.get("spm-cnt");
                SpmTracker.getInstance().setSpmCnt(cnt);
            }
            if (!properties.containsKey("spm-pre")) {
                properties.put("spm-pre", SpmTracker.getInstance().getSpmPre());
            } else {
                String pre = (String) properties.get("spm-pre");
                SpmTracker.getInstance().setSpmPre(pre);
            }
            if (!properties.containsKey("spm-url")) {
                properties.put("spm-url", SpmTracker.getInstance().getSpmUrl());
            } else {
                String pre = (String) properties.get("spm-url");
                SpmTracker.getInstance().setSpmUrl(pre);
            }

            Map<String, Object> sdkArgs = parseSdkArgs(data);

            SpmTracker.getInstance().sendPageView(id4Pv, properties, sdkArgs);

            return success();
        }
    }

    private static class GetGlobalPropertiesHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>getGlobalProperties: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>getGlobalProperties: params = null");
            }
            // Logs the request and reports success without touching tracker state.
            return success();
        }
    }

    /**
     * getGlobalPropertyHandler
     */
    private static class GetGlobalPropertyHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>getGlobalProperty: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>getGlobalProperty: params = null");
            }
            // Same as the handler above: it logs and reports success.
            return success();
        }
    }

    private static class ClearGlobalPropertiesHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>clearGlobalProperties: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>clearGlobalProperties: params = null");
            }
            // Same as the handler above: it logs and reports success.
            return success();
        }
    }

    /**
     * unregisterGlobalPropertyHandler
     */
    private static class UnregisterGlobalPropertyHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>unregisterGlobalProperty: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>unregisterGlobalProperty: params = null");
            }

            // parseParams is inherited from BaseJsHandler; the key is read into a local, and
            // success is returned whatever it holds.
            Map<String, Object> properties = parseParams(data);
            if (properties.containsKey("key")) {
                String key = (String) properties.get("key");
            }
            return success();
        }
    }

    /**
     * registerGlobalPropertiesHandler
     */
    private static class RegisterGlobalPropertiesHandler extends BaseJsHandler {
        @Override
        public JSONObject handle(String sid, String w_uri, JSONObject data) {
            if (null != data) {
                U4aLogger.debug("U4ALOG", "--->>>registerGlobalProperties: params = " + data.toString());
            } else {
                U4aLogger.debug("U4ALOG", "--->>>registerGlobalProperties: params = null");
            }
            // Parses the params and reports success regardless of their content.
            parseParams(data);
            return success();
        }
    }
}
