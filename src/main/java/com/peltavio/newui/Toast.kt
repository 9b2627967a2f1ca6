/*
 * Shows centered, long-duration toasts using the application context, so callers need no Activity.
 */
package com.peltavio.newui

import android.view.Gravity
import android.widget.Toast
import com.telvatix.wisdombookstore.MmApplication

/**
 * Codes 1 to 5 map to fixed login validation messages; any other code yields null, and the !! then
 * throws NullPointerException.
 */
fun toastLogin(msg: Int){
    toast(
            when(msg){
                1 -> "手机号不能为空"
                2 -> "请输入正确手机号"
                3 -> "验证码不能为空"
                4 -> "请输入密码"
                5 -> "请再次输入密码"
                else -> null
            }!!
    )
}

fun toast(msg: String){
    Toast.makeText(MmApplication.getInstance(),msg,Toast.LENGTH_LONG).apply {
        setGravity(Gravity.CENTER,0,0)
        show()
    }
}
