/*
 * Provides the password login screen as the view side of LoginContract, with a LoginPresenter
 * created by createPresenter. initData registers the activity with ActivtyTaskManager, and
 * onDestroy removes it again. initData also wires the buttons, and the login button hands control
 * to the presenter. The presenter can read the typed phone and password through the getters.
 * startActivity is the completion step: it posts EventBus events, passes MainActivity's stored
 * location to newHomeFragment, and clears the tracked activities.
 */
package com.peltavio.newui.loginui

import android.content.Intent
import com.telvatix.util.ActivtyTaskManager
import com.telvatix.util.EdittextLength
import com.telvatix.util.HttpStatementUtils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.MainActivity
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.account.GetbackPwdActivity
import com.peltavio.newui.base.BaseQuickActivity
import com.peltavio.newui.contract.LoginContract
import com.peltavio.newui.isEditPassCheck
import com.peltavio.newui.newHomeFragment
import com.peltavio.newui.presenter.LoginPresenter
import kotlinx.android.synthetic.main.account_login.*
import org.greenrobot.eventbus.EventBus

/**
 * 新版本登录
 */
class NewLoginActivty:BaseQuickActivity<LoginContract.View,LoginPresenter>(),LoginContract.View{
    override fun createPresenter(): LoginPresenter?=LoginPresenter(this,this)

    override fun initData() {
        ActivtyTaskManager.add(this)

        //显示超链接
        HttpStatementUtils().settingHttp(this, "同意用户协议及隐私政策", tv_user_http)
        EdittextLength.setLength(login_account_edit)

        login_do.setOnClickListener {
            // Login is attempted only when the agreement checkbox is ticked; otherwise a centered
            // toast appears and the presenter is not called.
            if (!cb.isChecked) {
                ToastUtils.makeTextCenter(
                    resources.getString(
                        R.string.login_text
                    )
                )
                return@setOnClickListener
            }
            // If createPresenter returned null, this click does nothing.
            mPresenter?.login()
        }
        // On each change, the new checked state and the password field are passed to
        // isEditPassCheck.
        ckb_pwd_show.setOnCheckedChangeListener { _, isChecked -> isEditPassCheck(isChecked, login_password_edit) }
        login_back.setOnClickListener { finish() }


        //忘记密码
        tv_get_verif_code_no.setOnClickListener { startActivity(Intent(this, GetbackPwdActivity::class.java)) }
        //手机
        login_verif_code.setOnClickListener {
            NewPhoneLoginActivty.start(this)
        }
        //去注册
        tv_login_register.setOnClickListener { startActivity(Intent(this, NewRegisterActivity::class.java)) }



    }


    override fun getPhone(): String {
        return login_account_edit.text.toString()
    }

    override fun getPassword(): String {
        return login_password_edit.text.toString()
    }
    /**
     * Password login uses no verification code or new password, so these contract methods return
     * empty strings and sendCode is empty.
     */
    override fun getVerifyCode(): String {
        return ""
    }

    override fun getNewPassword(): String {
        return ""
    }

    override fun sendCode() {

    }

    override fun getLayout(): Int {
        return R.layout.account_login
    }

    override fun startActivity() {
        // "h5_group" is posted only when the launching intent set the boolean extra "type" to
        // true; a missing extra counts as false.
        if (intent.getBooleanExtra("type", false)) {
            EventBus.getDefault().post("h5_group")
        }
        //登录成功时调用首页
        newHomeFragment?.sendData(
            MainActivity.lat,
            MainActivity.lng,
            MainActivity.adCode
        )
        EventBus.getDefault().post("home_position")
        // This runs last, after both events are posted, and acts on the activities registered
        // through ActivtyTaskManager.add, including this one.
        ActivtyTaskManager.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the add in initData, so the manager drops this instance once it is
        // destroyed.
        ActivtyTaskManager.remove(this)

    }


}
