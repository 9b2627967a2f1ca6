// Stand-in for the OkGo HTTP library (the POST request that OkGo.post returns), sent with okhttp 3.
package com.lzy.okgo.model;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.StringCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class PostRequest<T> {

    /**
     * Every request goes through this one default okhttp client, so timeouts, cookies and common
     * headers or params set up through OkGo's init are never applied in this stub, unlike OkGo,
     * which sends each request through its configured client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String url;
    private final Headers.Builder headers = new Headers.Builder();
    private final HttpParams params = new HttpParams();
    private boolean multipart;

    public PostRequest(String url) {
        this.url = url;
    }

    public PostRequest<T> headers(String name, String value) {
        headers.set(name, value);
        return this;
    }

    public PostRequest<T> params(HttpParams params) {
        this.params.putAll(params);
        return this;
    }

    public PostRequest<T> params(String key, String value) {
        params.put(key, value);
        return this;
    }

    public PostRequest<T> params(String key, File file) {
        params.put(key, file);
        return this;
    }

    public PostRequest<T> isMultipart(boolean multipart) {
        this.multipart = multipart;
        return this;
    }

    /** 异步发送；回调在主线程。值为 null 的参数不发送。 */
    public void execute(final StringCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        Request request;
        try {
            request = new Request.Builder().url(url).headers(headers.build()).post(buildBody()).build();
        } catch (IllegalArgumentException e) {  // 无效的 url
            deliver(main, callback, false, null);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(main, callback, false, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                String text = null;
                try (ResponseBody body = response.body()) {
                    if (body != null) {
                        text = body.string();
                    }
                } catch (IOException e) {
                    deliver(main, callback, false, null);
                    return;
                }
                deliver(main, callback, response.isSuccessful(), text);
            }
        });
    }

    private RequestBody buildBody() {
        if (multipart || !params.files.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            int parts = 0;
            for (Map.Entry<String, String> e : params.texts.entrySet()) {
                if (e.getValue() != null) {
                    builder.addFormDataPart(e.getKey(), e.getValue());
                    parts++;
                }
            }
            for (Map.Entry<String, File> e : params.files.entrySet()) {
                File file = e.getValue();
                if (file != null) {
                    builder.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaTypeOf(file), file));
                    parts++;
                }
            }
            // okhttp's MultipartBody.Builder throws when built with no part, so a multipart
            // request whose values are all null is sent as an empty form instead.
            if (parts > 0) {
                return builder.build();
            }
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.texts.entrySet()) {
            if (e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        return form.build();
    }

    private static MediaType mediaTypeOf(File file) {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return MediaType.parse(type != null ? type : "application/octet-stream");
    }

    private static void deliver(Handler main, final StringCallback callback, final boolean success, final String body) {
        if (callback == null) {
            return;
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Response<String> response = new Response<>(body);
                    if (success) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
