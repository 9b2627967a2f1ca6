/*
 * Sends POST requests to the server address from RequestUrl plus a relative path, with either form
 * fields or a JSON body. It uses the shared client from HttpClientFactory and returns the body as
 * a string. I/O failures are rethrown as NetworkConnectionException, which callers do not have to
 * declare.
 */
package com.telvatix.common.http;

import android.content.Context;

import com.telvatix.common.http.task.RequestUrl;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/**
 * 向服务器POST请求，返回服务器的应答
 */
public class HttpHelper {

    /**
     * 以表单参数请求
     */
    public static String process(Context context, String url, List<NameValuePair> params) {
        try {
            HttpPost post = new HttpPost(RequestUrl.getHttpServer(context) + url);
            // Form values are URL-encoded as UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            return execute(post);
        } catch (IOException e) {
            throw new NetworkConnectionException(e);
        }
    }

    /**
     * 以json为参数请求
     */
    public static String processJson(Context context, String url, JSONObject param, JSONArray paramlist) {
        try {
            HttpPost post = new HttpPost(RequestUrl.getHttpServer(context) + url);
            // param wins when both are given; paramlist is used only when param is null, and
            // passing both as null throws a NullPointerException.
            StringEntity entity = new StringEntity(param != null ? param.toString() : paramlist.toString(), "UTF-8");
            entity.setContentType("application/json");
            post.setEntity(entity);
            return execute(post);
        } catch (IOException e) {
            throw new NetworkConnectionException(e);
        }
    }

    private static String execute(HttpPost post) throws IOException {
        HttpResponse response = HttpClientFactory.getHttpClient().execute(post);
        // The body is returned for any status code, decoded as UTF-8; the status itself is not
        // checked.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
