/*
 * Holds a parsed reply's result code, message and data, exposing the first two as errorCode and
 * errorMsg.
 */
package com.peltavio.newui.httpclient

class Response<T> {
    private var result = -1
    private var message: String? = null
    var data: T? = null

    val errorCode: Int
        get() = result

    val errorMsg: String?
        get() = message
}
