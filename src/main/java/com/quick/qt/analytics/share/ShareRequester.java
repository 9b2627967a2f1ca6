/*
 * Sends the share-parameter request as a JSON POST and turns the server reply into a success or
 * failure callback. postShareParams serializes the body on the calling thread, then queues a task
 * on TaskExecutor that builds and sends an HttpRequest. The listener checks the reply's code
 * field. It either passes the data object to onShareResultSuccess or builds an error message for
 * onShareResultFail. The class is a lazily created singleton held by InstanceHolder.
 */
package com.quick.qt.analytics.share;

import android.content.Context;
import android.text.TextUtils;

import com.quick.qt.analytics.autotrack.TaskExecutor;
import com.quick.qt.analytics.pro.HttpRequest;
import com.quick.qt.analytics.pro.RequestError;
import com.quick.qt.analytics.pro.RequestListener;
import com.quick.qt.analytics.pro.ResponseCode;
import com.quick.qt.commonsdk.statistics.common.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class ShareRequester {
    private static final int defaultTimeoutMs = 3000;

    public static ShareRequester getInstance() {
        return ShareRequester.InstanceHolder.INSTANCE;
    }

    private ShareRequester() {
    }

    public void postShareParams(final Context context, final String url, JSONObject postData, final int timeoutSeconds, final ShareResultHandler callback) {
        // Serializing here fixes the body before the task runs, so later changes to postData are
        // not sent.
        final String jsonBody = postData.toString();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Map<String, String> headers = new HashMap<>(1);
                headers.put("Content-Type", "application/json");
                HttpRequest request = new HttpRequest(url, HttpRequest.Method.POST, headers, new RequestListener() {
                    @Override
                    public void onStart() {
                        MLog.i("start request share params: " + jsonBody);
                    }

                    @Override
                    public void onSuccess(String response) {
                        MLog.i("request share params success: " + response);
                        if (TextUtils.isEmpty(response)) {
                            callback.onShareResultFail(new Throwable(RequestError.EmptyResponse.getDescription()));
                            return;
                        }

                        if (ShareRequester.isSuccessResponse(response)) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // optJSONObject yields null when data is missing or is not an
                                // object, and that null is passed to the success callback.
                                JSONObject jsonData = result.optJSONObject("data");
                                callback.onShareResultSuccess(jsonData);
                            } catch (Exception e) {
                                callback.onShareResultFail(e);
                                MLog.e("parse share params result failed: " + response);
                            }
                        } else {
                            // A reply that is not valid JSON also ends up here. parseErrorMessage
                            // then returns null, which gives a Throwable with no message.
                            String msg = ShareRequester.parseErrorMessage(response);
                            callback.onShareResultFail(new Throwable(msg));
                        }
                    }

                    @Override
                    public void onFailure(Throwable err) {
                        MLog.e("request share params failed: " + err.getMessage());
                        callback.onShareResultFail(err);
                    }
                });
                // Timeouts of 1 to 10 seconds are converted to milliseconds; any other value uses
                // 3000 ms. Example: 5 gives 5000, while 0 or 15 give 3000.
                request.send(timeoutSeconds > 0 && timeoutSeconds <= 10 ? timeoutSeconds * 1000 : defaultTimeoutMs, jsonBody);
            }
        };
        TaskExecutor.getExecutor().execute(task);
    }

    /**
     * Success means the top-level code equals ResponseCode.OK. A missing code reads as 0, and
     * unparsable text counts as failure.
     */
    private static boolean isSuccessResponse(String jsonText) {
        boolean success = false;

        try {
            JSONObject obj = new JSONObject(jsonText);
            int code = obj.optInt("code");
            if (code == ResponseCode.OK.getCode()) {
                success = true;
            }
        } catch (Exception ex) {
            success = false;
        }

        return success;
    }

    /**
     * Builds a fixed label, then the code in brackets, then the msg field; a missing msg appends
     * an empty string.
     */
    private static String parseErrorMessage(String jsonText) {
        StringBuilder builder;
        try {
            JSONObject obj = new JSONObject(jsonText);
            builder = new StringBuilder();
            int code = obj.optInt("code");
            builder.append("错误详情 [").append(code).append("]: ");
            String msg = obj.optString("msg");
            builder.append(msg);
            return builder.toString();
        } catch (Throwable e) {
            return null;
        }
    }

    private static class InstanceHolder {
        private static final ShareRequester INSTANCE = new ShareRequester();

        private InstanceHolder() {
        }

    }
}
