/*
 * Opens an HttpURLConnection only when the device has a connected active network, with 15000 ms
 * connect and read timeouts.
 */
package com.telvatix.common.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络连接管理
 */
public class NetManager {
    private static final int TIMEOUT = 15000;

    /**
     * 无可用网络时返回null
     */
    public static HttpURLConnection getHttpURLConnection(Context context, URL url) throws IOException {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // Null here means there is no usable network, so callers must check for it; openConnection
        // below does not connect yet.
        if (info == null || !info.isConnected()) {
            return null;
        }
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }
}
