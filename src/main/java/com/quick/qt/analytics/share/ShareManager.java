/*
 * Requests share parameters for a page URL from the server and reports the outcome through a
 * ShareResultHandler; it also exposes share parameters captured from launch links. share checks
 * the callback, context, URL, network, tracking domain and device id in that order, and fails
 * through the callback at the first one that is missing. It then builds a JSON body and hands it
 * to ShareRequester, which posts it through a task executor.
 */
package com.quick.qt.analytics.share;

import android.content.Context;
import android.text.TextUtils;

import com.quick.qt.analytics.pro.RequestError;
import com.quick.qt.analytics.pro.SdkMessages;
import com.quick.qt.commonsdk.framework.UMFrUtils;
import com.quick.qt.commonsdk.statistics.common.MLog;
import com.quick.qt.commonsdk.utils.UMUtils;

import java.util.Map;

import org.json.JSONObject;

public class ShareManager {
    private static final String tag = "ShareManager";
    private static final String platform = "android";
    /**
     * A title or campaign of this many characters (4096) or more only triggers a warning; it is
     * still sent.
     */
    private static final int maxTextLength = 1024 * 4;
    private static final String callbackNullMessage = "callback参数不能为null";
    private static String shareIdPath = "/share/getShareId";
    /**
     * The application context from the most recent share call, replaced on each call.
     */
    private static Context appContext;

    private ShareManager() {

    }

    /**
     * 请求分享参数，结果通过回调返回
     *
     * @param context      上下文
     * @param url          分享url，不可为空
     * @param shareParams  分享的参数
     *                     shareId  分享id
     *                     campaign 营销活动
     *                     title    分享的文本，长度不应超过1024*4
     * @param timeoutInSec 请求超时（秒）1~10，超出范围时使用默认值
     * @param callback     回调@see ShareResultHandler
     */
    public static void share(Context context, String url, Map<String, String> shareParams, int timeoutInSec, final ShareResultHandler callback) {
        // Without a callback there is nowhere to report a result, so the call only logs and
        // returns.
        if (callback == null) {
            MLog.e(callbackNullMessage);
            return;
        }
        if (context != null) {
            appContext = context.getApplicationContext();
        } else {
            MLog.w(SdkMessages.CONTEXT_NULL);
            callback.onShareResultFail(new Throwable(SdkMessages.CONTEXT_NULL));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            MLog.w("分享页面 url 必须传入，不可为空。");
            callback.onShareResultFail(new Throwable("分享页面 url 必须传入，不可为空。"));
            return;
        }
        // With no params map, shareId, title and campaign are sent as empty strings.
        String shareId = "", title = "", campaign = "";
        if (shareParams != null) {
            shareId = shareParams.get("shareId");
            campaign = shareParams.get("campaign");
            title = shareParams.get("title");
        }
        // These checks only log; the request continues with the title and campaign as given.
        if (TextUtils.isEmpty(title) || (!TextUtils.isEmpty(title) && title.length() >= maxTextLength)) {
            MLog.w("分享标题 为空 或者 分享标题长度超过 4*1024，不影响分享url参数获取。");
        }
        if (TextUtils.isEmpty(campaign) || (!TextUtils.isEmpty(campaign) && campaign.length() >= maxTextLength)) {
            MLog.w("分享活动 为空 或者 分享活动长度超过 4*1024，不影响分享url参数获取。");
        }
        if (!UMFrUtils.isOnline(appContext)) {
            callback.onShareResultFail(new Throwable(RequestError.NetworkUnavailable.getDescription()));
            return;
        }
        String trackDomain = UMUtils.getTrackDomain();
        if (TextUtils.isEmpty(trackDomain)) {
            callback.onShareResultFail(new Throwable("主收数域名不能为null或者空字符串！"));
            return;
        }
        String shareIdUrl = trackDomain + shareIdPath;
        String appkey = UMUtils.getAppkey(appContext);
        String umId = UMUtils.getUMId(appContext);
        if (TextUtils.isEmpty(umId)) {
            callback.onShareResultFail(new Throwable("设备id不能为空，请确认SDK 初始化流程已正确执行。"));
            return;
        }
        String puid = UMUtils.getPuid(appContext);
        JSONObject reqData = new JSONObject();
        JSONObject metaObj = new JSONObject();
        try {
            reqData.put("appkey", appkey);
            reqData.put("umid", umId);
            reqData.put("puid", puid);
            reqData.put("shareId", shareId);
            reqData.put("shareTitle", title);
            reqData.put("sharePlatform", platform);
            reqData.put("ts", System.currentTimeMillis());
            reqData.put("url", url);
            // The meta object holding campaignId is attached only when a campaign is present.
            if (!TextUtils.isEmpty(campaign)) {
                metaObj.put("campaignId", campaign);
                reqData.put("meta", metaObj);
            }
            // The timeout is passed on unchanged because ShareRequester clamps it. An exception
            // while building the body is only logged.
            ShareRequester.getInstance().postShareParams(appContext, shareIdUrl, reqData, timeoutInSec, callback);
        } catch (Exception e) {
            MLog.e(e.getMessage());
        }
    }

    /**
     * 获取分享的shareId和分享的url
     *
     * @param context 上下文
     * @return Map<String, String>
     */
    public static Map<String, String> getShareParams(Context context) {
        // The context is not used. The map comes from ShareParamsMonitor, which fills it when a
        // launch link carried a $sid parameter.
        return ShareParamsMonitor.getShareParams();
    }


}
