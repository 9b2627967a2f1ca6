/*
 * Lazily creates one DefaultHttpClient with a pooling connection manager and returns that same
 * instance to every caller, so all requests share its cookie store and connections.
 */
package com.telvatix.common.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 全局共用的HttpClient（共用一个Cookie）
 */
public class HttpClientFactory {
    private static final int TIMEOUT = 15000;
    private static DefaultHttpClient httpClient;

    /**
     * Synchronized so that two first callers cannot each build a client. Both the connect timeout
     * and the socket read timeout are 15000 ms.
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
            HttpParams params = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        }
        return httpClient;
    }
}
