package com.peltavio.newui.contract

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.api.BaseView

interface LoginContract {


    interface Presenter{

    }

    interface View : BaseView {
        fun getPhone() : String
        fun getVcActionCode() : String
        fun getPassword() : String
        fun getNewPassword() : String
        fun startActivity()
        fun sendCode()
    }

    interface Model<T> : BaseModel<T>
}
