/*
 * Wraps the login-related network calls (verification code, password login, phone-code login,
 * registration and phone binding) by passing each service Observable to
 * HttpClient.instance.setSubscribe with an anonymous RequsetData callback. Most success paths go
 * through save, which writes the session into UserPreferences and reloads it, and then hand the
 * response data to the caller's OnCallBackListener. Failures toast the server's errorMsg, and
 * errors are ignored. Phone-code login adds a branch: errorCode 201 opens a two-button popup, and
 * each button calls getActiveHttp before routing to password setup or the view's next screen.
 */
package com.peltavio.newui.model

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup

import com.dialog.utils.BasePopUpWindow
import com.dialog.utils.PopWindowUtils
import com.telvatix.preferences.UserPreferences
import com.telvatix.util.ActivityUtil
import com.telvatix.util.MD5
import com.telvatix.wisdombookstore.AccountIdentifyActivity
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.account.SetPwdActivity
import com.peltavio.newui.toast
import com.peltavio.newui.api.BaseModel
import com.telvatix.common.http.task.RequestUrl
import com.peltavio.newui.contract.LoginContract
import com.peltavio.newui.entity.LoginEntity
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.BasesBean
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response

import io.reactivex.Observable

/**
 * The constructor's activity is passed to setSubscribe only in requestCode, requestLogin and
 * registerUser. Each request throws NullPointerException at once, before subscribing, when
 * HttpClient.mSendService is null.
 */
class LoginModle(var activity: Activity) : LoginContract.Model<BasesBean> {
    override fun requestCode(phone: String, isReg:Boolean,onCallBackListener: BaseModel.OnCallBackListener<VcCode>) {
        // A registration code request is signed: getRegCode receives the MD5 of the phone followed
        // by RequestUrl.secretKey, so phone "13800000000" hashes "13800000000" + secretKey. A
        // plain code request sends only the phone.
        val observable:Observable<*>?= if (isReg){
            HttpClient.mSendService?.getRegCode(phone, MD5.getMD5String(phone.plus(RequestUrl.secretKey)))
                    ?: throw  NullPointerException()

        }else{
            HttpClient.mSendService?.getCode(phone)
                    ?: throw  NullPointerException()

        }

        HttpClient.instance.setSubscribe(
                observable, object : HttpClient.RequsetData<Response<VcCode?>>() {
            // Toasts the server message first, then passes t.data to the listener, which may
            // receive null.
            override fun onSuccess(t: Response<VcCode?>) {
                toast("${t.errorMsg}")
                onCallBackListener.onSuccess(t.data)
            }

            // The listener is not called on failure, so the caller only sees the toast.
            override fun onFail(t: Response<VcCode?>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }

        }, activity, true
        )

    }

    /**
     * The password is sent exactly as given, and on success save keeps it in UserPreferences.
     */
    override fun requestLogin(phone: String, pass: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>) {
        HttpClient.instance.setSubscribe(
                HttpClient.mSendService?.login(phone, pass)
                        ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<LoginEntity?>>() {
            override fun onSuccess(t: Response<LoginEntity?>) {
                // save runs before the listener fires, so the listener already sees the new token
                // and account in UserPreferences.
                save(t, phone, pass)
                onCallBackListener.onSuccess(t.data)
            }

            override fun onFail(t: Response<LoginEntity?>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }

        }, activity, true
        )

    }

    /**
     * The code is not sent in plain form: loginPhone gets the MD5 of code + secretKey. Inside this
     * method, activity refers to the parameter, which shadows the constructor property.
     */
    override fun requestPhone(phone: String, code: String, loginContractview: LoginContract.View, activity: Activity, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>) {
        HttpClient.instance.setSubscribe(
                HttpClient.mSendService?.loginPhone(phone, MD5.getMD5String("${code.plus(RequestUrl.secretKey)}"))
                        ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<LoginEntity?>>() {
            override fun onSuccess(t: Response<LoginEntity?>) {
                // 201: the account has to be activated before logging in
                if (t.errorCode == 201) {
                    // The popup is centred and titled with the server's errorMsg. The left button
                    // sends getActiveHttp with "0" and the right button sends it with "1".
                    val pw = PopWindowUtils(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            activity, activity
                    )
                    pw.setTvTitle(t.errorMsg)
                            .setBtnTextString("取消", "立即激活")
                    pw.showAtLocation(Gravity.CENTER, 0, 0, true)
                    pw.setOnCickListener(object : BasePopUpWindow.OnCickListener {
                        override fun onLeftClickListener(content: String?) {
                            HttpClient.instance.setSubscribe(
                                    HttpClient.mSendService?.getActiveHttp(phone, "0")
                                            ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<ActiveBeanModel>>() {
                                override fun onSuccess(t: Response<ActiveBeanModel>) {
                                    // Stores mobile, token, account and the login flag in the same
                                    // save-then-load order as save(). Unlike save(), it writes no
                                    // password and does not clear data when the account changes.
                                    UserPreferences.setMobile(t.data?.data?.mobile)
                                    UserPreferences.setToken(t.data?.data?.token)
                                    UserPreferences.setAccount(phone)
                                    UserPreferences.setHasLogin(true)
                                    UserPreferences.save()
                                    UserPreferences.load(MmApplication.getInstance())
                                    // t.data!! throws if the response has no data. isSetPwd is
                                    // compared as the string "0": that value starts SetPwdActivity
                                    // and finishes the passed activity, and any other value goes
                                    // to the view's startActivity().
                                    if (t.data!!.data.isSetPwd == "0") {
                                        activity?.startActivity(Intent(activity, SetPwdActivity::class.java))
                                        activity.finish()
                                    } else {
                                        loginContractview.startActivity()
                                    }
                                }

                                // Activation failures and errors give neither a toast nor a
                                // callback.
                                override fun onFail(t: Response<ActiveBeanModel>) {

                                }

                                override fun onError(throwable: Throwable) {

                                }

                            })

                        }

                        override fun onRightClickListener(content: String?) {
                            HttpClient.instance.setSubscribe(
                                    HttpClient.mSendService?.getActiveHttp(phone, "1")
                                            ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<ActiveBeanModel>>() {
                                override fun onSuccess(t: Response<ActiveBeanModel>) {
                                    // When hasQuest is 1, nothing is stored and control passes to
                                    // AccountIdentifyActivity.getInstance with the phone. Any
                                    // other value follows the same storage and routing as the left
                                    // button.
                                    if (t.data?.data?.hasQuest == 1) {
                                        AccountIdentifyActivity.getInstance(activity, phone)
                                    } else {
                                        UserPreferences.setMobile(t.data?.data?.mobile)
                                        UserPreferences.setToken(t.data?.data?.token)
                                        UserPreferences.setAccount(phone)
                                        UserPreferences.setHasLogin(true)
                                        UserPreferences.save()
                                        UserPreferences.load(MmApplication.getInstance())
                                        if (t.data!!.data.isSetPwd == "0") {
                                            activity?.startActivity(Intent(activity, SetPwdActivity::class.java))
                                            activity.finish()
                                        } else {
                                            loginContractview.startActivity()
                                        }
                                    }


                                }

                                override fun onFail(t: Response<ActiveBeanModel>) {

                                }

                                override fun onError(throwable: Throwable) {
                                }

                            })
                        }

                        // Cancelling sends no request and stores nothing.
                        override fun onCancelClickLietener() {

                        }

                    })
                } else {

                    // No password is passed, so save stores "" and replaces any password saved by
                    // an earlier password login.
                    save(t, phone)

                    onCallBackListener.onSuccess(t.data)
                }

            }

            override fun onFail(t: Response<LoginEntity?>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }

        }, activity, true
        )

    }

    /**
     * Shared by password login, phone-code login and registration. Its default pass of "" is what
     * lets code login reuse it.
     */
    private fun save(t: Response<LoginEntity?>, phone: String, pass: String = "") {
        toast("${t.errorMsg}")
        // The comparison ignores case. Clearing happens before the writes below, so the new
        // session values are not wiped by clearData.
        if (!UserPreferences.getAccount().equals(phone, true)) {
            ActivityUtil.clearData(MmApplication.getInstance())
        }
        UserPreferences.setMobile(t.data?.data?.mobile)
        UserPreferences.setToken(t.data?.data?.token)
        UserPreferences.setAccount(phone)
        UserPreferences.setPassword(pass)
        UserPreferences.setHasLogin(true)
        // save() is followed by load() with the application instance, and every other storage path
        // in this class keeps that order.
        UserPreferences.save()
        UserPreferences.load(MmApplication.getInstance())
    }

    /**
     * pass is sent in both of the last two argument positions of registerUser. On success, save
     * stores it together with the token.
     */
    override fun registerUser(phone: String, code: String, pass: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>) {
        HttpClient.instance.setSubscribe(
                HttpClient.mSendService?.registerUser(phone, code, pass, pass)
                        ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<LoginEntity?>>() {
            override fun onSuccess(t: Response<LoginEntity?>) {
                // save toasts errorMsg too, so the message is toasted twice on success.
                toast("${t.errorMsg}")
                save(t, phone, pass)
                onCallBackListener.onSuccess(t.data)
            }

            override fun onFail(t: Response<LoginEntity?>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }

        }, activity, true
        )

    }

    /**
     * Binding writes nothing to UserPreferences. It only clears local data when the phone differs
     * from the stored account, ignoring case, and then passes t.data on.
     */
    override fun bindPhone(phone: String, type: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>) {
        // This is the only call in the class that gives setSubscribe neither an activity nor the
        // trailing flag.
        HttpClient.instance.setSubscribe(
                HttpClient.mSendService?.bindPhone(phone, type)
                        ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<LoginEntity?>>() {
            override fun onSuccess(t: Response<LoginEntity?>) {
                if (!UserPreferences.getAccount().equals(phone, true)) {
                    ActivityUtil.clearData(MmApplication.getInstance())
                }
                onCallBackListener.onSuccess(t.data)
            }

            override fun onFail(t: Response<LoginEntity?>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }

        }
        )

    }


}
