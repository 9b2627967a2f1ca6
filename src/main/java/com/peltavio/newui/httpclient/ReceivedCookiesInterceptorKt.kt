@file:JvmName("ReceivedCookiesInterceptorKt")

package com.peltavio.newui.httpclient

var cookies = HashSet<String>()
