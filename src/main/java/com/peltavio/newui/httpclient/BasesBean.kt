/*
 * Holds the result code and message common to server responses; result starts at 0.
 */
package com.peltavio.newui.httpclient

/**
 * 接口返回的公共部分
 */
class BasesBean {
    var result = 0
    var message: String? = null
}
