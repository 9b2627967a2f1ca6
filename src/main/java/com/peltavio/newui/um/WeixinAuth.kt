/*
 * Handles an authorization flow. On completion it passes the returned openid to
 * LoginPresenter.bindPhone with type "1". An error shows a toast, and cancel and start do nothing.
 */
package com.peltavio.newui.um

import android.app.Activity
import com.peltavio.newui.presenter.LoginPresenter
import com.peltavio.newui.toast
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA

class WeixinAuth(var basePresenter: LoginPresenter,var activity:Activity) :UMAuthListener{
    override fun onComplete(p0: SHARE_MEDIA?, p1: Int, p2: MutableMap<String, String>?) {
        // Throws NullPointerException if the map is null or has no "openid" entry.
        basePresenter.bindPhone(p2?.get("openid")!!,"1",activity)
    }

    override fun onCancel(p0: SHARE_MEDIA?, p1: Int) {

    }

    override fun onError(p0: SHARE_MEDIA?, p1: Int, p2: Throwable?) {
        toast("Authorize fail")
    }

    override fun onStart(p0: SHARE_MEDIA?) {

    }
}
