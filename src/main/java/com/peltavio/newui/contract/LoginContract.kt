/*
 * Defines the login screen's contracts: the view hands over phone, code and password text, and the
 * model sends code, login, register and phone-binding requests whose results arrive through typed
 * callbacks.
 */
package com.peltavio.newui.contract

import android.app.Activity
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.api.BaseView
import com.peltavio.newui.entity.LoginEntity
import com.peltavio.newui.entity.VcCode

interface LoginContract {


    /**
     * Has no members, so implementers owe nothing.
     */
    interface Presenter{

    }

    interface View : BaseView {
        fun getPhone() : String
        fun getVerifyCode() : String
        fun getPassword() : String
        fun getNewPassword() : String
        fun startActivity()
        fun sendCode()
    }

    interface Model<T> : BaseModel<T> {
        fun requestCode(phone: String, isReg: Boolean, onCallBackListener: BaseModel.OnCallBackListener<VcCode>)
        fun requestLogin(phone: String, pass: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>)
        /**
         * Alone among the requests, this one also takes the view and an activity.
         */
        fun requestPhone(phone: String, code: String, loginContractview: View, activity: Activity, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>)
        fun registerUser(phone: String, code: String, pass: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>)
        fun bindPhone(phone: String, type: String, onCallBackListener: BaseModel.OnCallBackListener<LoginEntity>)
    }
}
