/*
 * Presenter for the login screens that turns user actions into LoginModle requests. Each action
 * reads the phone, verify code and passwords from the view, checks them locally and returns early
 * if a check fails. Otherwise it passes the values to the model with a callback. On success it
 * navigates through the view or the given activity. Failure callbacks take no action here.
 */
package com.peltavio.newui.presenter

import android.app.Activity
import android.content.Intent
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.ActivtyTaskManager
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.account.BindPhoneActivity
import com.telvatix.wisdombookstore.account.SetPwdActivity
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.base.BasePresenter
import com.peltavio.newui.contract.LoginContract
import com.peltavio.newui.entity.LoginEntity
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.isEmptyStr
import com.peltavio.newui.isPhoneUsable
import com.peltavio.newui.model.LoginModle
import com.peltavio.newui.toast
import org.greenrobot.eventbus.EventBus

/**
 * The view supplies every input and receives success navigation. loginPhone and bindPhone use
 * their own activity argument, which shadows this property.
 */
class LoginPresenter(var loginContractview: LoginContract.View, var activity: Activity) : BasePresenter<LoginContract.View>() {
    var loginModle: LoginModle? = LoginModle(activity)

    //获取验证码 流程验证
    fun obtainCode(flag: Boolean = false) {
        // flag is passed on unchanged to requestCode; the view's sendCode runs only after the
        // request reports success.
        if (!isPhoneUsable(loginContractview.getPhone())) return
        loginModle?.requestCode(loginContractview.getPhone(), flag, object : BaseModel.OnCallBackListener<VcCode> {
            override fun onSuccess(t: VcCode?) {
                loginContractview.sendCode()
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }


    //手机账号密码登录
    fun login() {
        if (!isPhoneUsable(loginContractview.getPhone()))
            return
        // Only the phone is checked locally; the password is sent as the view returns it.
        loginModle?.requestLogin(loginContractview.getPhone(), loginContractview.getPassword(), object : BaseModel.OnCallBackListener<LoginEntity> {
            override fun onSuccess(t: LoginEntity?) {
                loginContractview.startActivity()
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }

    fun loginPhone(activity: Activity) {
        //判断手机号和验证码
        if (!isPhoneUsable(loginContractview.getPhone()) || !isEmptyStr(loginContractview.getVerifyCode())) return
        //t 登录成功后 是否已设置密码
        loginModle?.requestPhone(loginContractview.getPhone(), loginContractview.getVerifyCode(), loginContractview, activity, object : BaseModel.OnCallBackListener<LoginEntity> {
            override fun onSuccess(t: LoginEntity) {
                // isSetPwd is compared as a string, so only exactly "0" opens SetPwdActivity; "1",
                // or any other value, goes to the view's startActivity.
                if (t.data.isSetPwd == "0") {
                    //未设置密码
                    activity.startActivity(Intent(activity, SetPwdActivity::class.java))
                    // Finishing closes this activity, so it does not stay on the stack beneath
                    // SetPwdActivity.
                    activity.finish()
                } else {
                    loginContractview.startActivity()
                }
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })

    }

    fun register() {
        // The code, password and new password must each pass isEmptyStr, with 4 and 5 passed for
        // the two password fields.
        if (!isPhoneUsable(loginContractview.getPhone()) || !isEmptyStr(loginContractview.getVerifyCode()) || !isEmptyStr(loginContractview.getPassword(), 4) || !isEmptyStr(loginContractview.getNewPassword(), 5))
            return
        // For example, "1234" against "12345" shows the toast and sends no request.
        if (loginContractview.getPassword() != loginContractview.getNewPassword()) {
            toast("密码输入不一致,请确认")
            return
        }
        // The new password is sent, and at this point it equals the password.
        loginModle?.registerUser(loginContractview.getPhone(), loginContractview.getVerifyCode(), loginContractview.getNewPassword(), object : BaseModel.OnCallBackListener<LoginEntity> {
            override fun onSuccess(t: LoginEntity?) {
                loginContractview.startActivity()
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }


    fun bindPhone(phone: String, type: String, activity: Activity) {
        loginModle?.bindPhone(phone, type, object : BaseModel.OnCallBackListener<LoginEntity> {
            override fun onSuccess(t: LoginEntity?) {
                // A null response or null data also counts as empty and leads to the binding
                // screen.
                if (t?.data?.mobile.isNullOrEmpty()) {
                    var intent = Intent(activity, BindPhoneActivity::class.java)
                    intent.putExtra("openId", phone)
                    intent.putExtra("type", type)
                    // The result comes back to this activity's onActivityResult with request code
                    // 2.
                    activity.startActivityForResult(intent, 2)
                } else {
                    // Load precedes the setters and save follows them, so all fields are stored in
                    // one save.
                    UserPreferences.load(MmApplication.getInstance())
                    UserPreferences.setAccount(t?.data?.mobile)
                    UserPreferences.setMobile(t?.data?.mobile)
                    UserPreferences.setToken(t?.data?.token)
                    UserPreferences.setHasLogin(true)
                    UserPreferences.save()
                    // The event is posted and the task manager cleared only after the login state
                    // is saved.
                    EventBus.getDefault().post("h5_group")
                    ActivtyTaskManager.clear()
                }
            }

            override fun onFail(code: Int, msg: String?) {
            }
        })
    }

}
