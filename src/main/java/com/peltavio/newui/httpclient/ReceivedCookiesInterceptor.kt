/*
 * Collects the values of every "SessionCookies" response header into a shared top-level set and
 * returns the response unchanged.
 */
package com.peltavio.newui.httpclient

import okhttp3.Interceptor

/**
 * This is process-wide mutable state, and because it is a HashSet a repeated header value is kept
 * only once.
 */
var cookies = HashSet<String>()

class ReceivedCookiesInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val originalResponse = chain.proceed(chain.request())
        if (originalResponse.headers("SessionCookies").isNotEmpty()) {
            val cookieses = originalResponse.headers("SessionCookies")
            for (cookie in cookieses) {
                cookies.add(cookie)
            }
        }


        return originalResponse
    }


}
