/*
 * Base activity that creates a presenter, attaches itself as the presenter's view, inflates the
 * subclass layout and then wires optional WeChat and QQ login rows. onCreate calls
 * createPresenter, attachView, initLayoutBeforeData, setContentView(getLayout()) and initData in
 * that order, so initData can already use mPresenter and the inflated views. Both login handlers
 * start nothing until the checkbox cb is ticked, and third-party results come back through
 * onActivityResult into the Umeng API. onDestroy detaches the view from the presenter.
 */
package com.peltavio.newui.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity

import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.toast
import com.peltavio.newui.presenter.LoginPresenter
import com.peltavio.newui.um.QQAuth
import com.peltavio.newui.um.WeixinAuth
import com.tencent.tauth.Tencent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

abstract class BaseQuickActivity<V, T : BasePresenter<V>> : AppCompatActivity() {

    var mPresenter: T? = null
        protected set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPresenter = createPresenter()
        // The unchecked cast requires each subclass to implement V, and the presenter keeps only a
        // weak reference to it.
        mPresenter?.attachView(this as V)
        initLayoutBeforeData()
        setContentView(getLayout())
        initData()
        //微信登录
        findViewById<LinearLayout>(R.id.ll_wechat_login)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val cb = findViewById<CheckBox>(R.id.cb)
                // If the checkbox is not ticked, the row only shows the login_text message and
                // returns.
                if(!cb.isChecked){
                    ToastUtils.makeTextCenter(resources.getString(R.string.login_text))
                    return
                }
                toast("微信登录")
                // A new presenter from createPresenter(), cast to LoginPresenter, is given to the
                // callback, so subclasses whose layout has this row must produce a LoginPresenter.
                UMShareAPI.get(this@BaseQuickActivity).doOauthVerify(
                    this@BaseQuickActivity,
                    SHARE_MEDIA.WEIXIN,
                    WeixinAuth(createPresenter() as LoginPresenter,this@BaseQuickActivity))
            }
        })



        //QQ登录
        findViewById<LinearLayout>(R.id.ll_qq_login)?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View) {
                val cb = findViewById<CheckBox>(R.id.cb)
                if(!cb.isChecked){
                    ToastUtils.makeTextCenter(resources.getString(R.string.login_text))
                    return
                }
                toast("QQ登录")
                Tencent.createInstance("YOUR_QQ_APP_ID",this@BaseQuickActivity).login(this@BaseQuickActivity,"get_simple_userinfo",QQAuth(createPresenter() as LoginPresenter,this@BaseQuickActivity))
            }
        })
    }

    open fun initLayoutBeforeData() {}

    abstract fun getLayout(): Int

    abstract fun initData()

    protected abstract fun createPresenter(): T?


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 将结果转交给友盟以完成第三方授权回调
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
    }


    override fun onDestroy() {
        super.onDestroy()
        mPresenter?.deleteAttach()
    }

    override fun onStop() {
        super.onStop()
    }
}
