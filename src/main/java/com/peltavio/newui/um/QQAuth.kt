/*
 * Handles the result of a login UI flow. On completion it reads the openid from the JSON reply and
 * passes it to LoginPresenter.bindPhone with type "0". Cancel and error only show a toast.
 */
package com.peltavio.newui.um

import android.app.Activity
import com.peltavio.newui.presenter.LoginPresenter
import com.peltavio.newui.toast
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import org.json.JSONException
import org.json.JSONObject

class QQAuth(var basePresenter: LoginPresenter,var activity:Activity) :IUiListener{

    override fun onComplete(value: Any?) {
       try {
           // A non-JSONObject value throws ClassCastException, which the catch does not handle. A
           // missing "openid" key throws JSONException, which is caught and printed.
           val obj:JSONObject = value as JSONObject
           basePresenter.bindPhone(obj.getString("openid")!!,"0",activity)
       }catch (e:JSONException){
           e.printStackTrace()
       }
    }

    override fun onCancel() {
        toast("取消登录")
    }

    override fun onError(error: UiError?) {
        toast("登录失败")
    }
}
