/*
 * Captures share data from the deep link that launches the app by listening to activity lifecycle
 * events. It counts started minus stopped activities. Only when an activity is created while that
 * count is zero does it read the intent's data URI. From the URI query it stores the $sid value
 * under "$$_ref_share_id", and the URI without that parameter under "$$_ref_share_url". Both go in
 * a static map read by ShareManager.getShareParams, after which the monitor marks itself
 * initialized.
 */
package com.quick.qt.analytics.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quick.qt.analytics.pro.ActivityLifecycleListener;
import com.quick.qt.commonsdk.debug.UMRTLog;

import java.util.HashMap;
import java.util.Map;

public class ShareParamsMonitor implements ActivityLifecycleListener {

    private static final String tag = "ShareParamsMonitor";
    private static Object lock = new Object();
    private static Map<String, String> shareParams = new HashMap<String, String>();

    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped. Zero means no
     * activity is currently started, as at a cold launch.
     */
    private static int activeActivityCount = 0;

    /**
     * Set once a URI with a non-empty query has been processed; nothing here resets it.
     */
    private static volatile boolean initialized = false;

    public static boolean isInitialized() {
        return initialized;
    }

    public static Map<String, String> getShareParams() {
        synchronized (lock) {
            return shareParams;
        }
    }

    /**
     * Accepts only a "key=value" pair whose key is "$sid" and whose value is non-empty. Examples:
     * "$sid=abc" gives {"$sid","abc"}. "$sid=a=b" splits into three parts, and "$sid=" splits into
     * one because split drops trailing empty strings, so both return null.
     */
    private String[] parseShareIdParam(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        String[] result = null;
        try {
            result = str.split("=");
            if (result != null && result.length == 2) {
                if ("$sid".equals(result[0])) {
                    UMRTLog.i("QtTrackRT", "--->>> $sid key: " + result[0] + "; value: " + result[1]);
                    if (!TextUtils.isEmpty(result[1])) {
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String stripShareIdParam(String target) {
        String replacement = target.replaceAll("\\$sid=[^&]*&?", "");
        if (replacement.contains("?&")) {
            replacement = replacement.replace("?&", "?");
        } else if (replacement.contains("&&")) {
            replacement = replacement.replace("&&", "&");
        }
        if (replacement.endsWith("&")) {
            replacement = replacement.substring(0, replacement.length() - 1);
        }
        if (replacement.endsWith("?")) {
            replacement = replacement.substring(0, replacement.length() - 1);
        }
        return replacement;
    }

    @Override
    public void onAppExit() {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (activeActivityCount == 0) {
            try {
                Intent intent = activity.getIntent();
                if (intent != null) {
                    Uri uri = intent.getData();

                    if (uri != null) {
                        String scheme = uri.getScheme();
                        String query = uri.getQuery();
                        if (!TextUtils.isEmpty(query)) {
                            // When several valid $sid parameters appear, the last one wins,
                            // because each put overwrites the same key.
                            String[] paramArray = query.split("&");
                            if (paramArray != null) {
                                int len = paramArray.length;
                                synchronized (lock) {
                                    for (int i = 0; i < len; i++) {
                                        String[] paramInfo = parseShareIdParam(paramArray[i]);
                                        if (paramInfo != null) {
                                            shareParams.put("$$_ref_share_id", paramInfo[1]);
                                        }
                                    }
                                    // The stripped URL is stored whenever the query is non-empty,
                                    // even if no $sid was found.
                                    String shareURI = uri.toString();
                                    shareParams.put("$$_ref_share_url", stripShareIdParam(shareURI));
                                    initialized = true;
                                    UMRTLog.i("QtTrackRT", "--->>> shareParams query: " + shareParams);
                                }
                            }
                        } else {
                            UMRTLog.i("QtTrackRT", "--->>> shareParams scheme: " + scheme);
                        }
                        UMRTLog.i("QtTrackRT", "--->>> shareParams uri: " + uri);
                    } else {
                        UMRTLog.i("QtTrackRT", "--->>> shareParams intent: " + intent);
                    }
                }
            } catch (Throwable e) {

            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activeActivityCount++;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        activeActivityCount--;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onAppForeground() {

    }

    @Override
    public void onAppBackground() {

    }
}
