package com.peltavio.newui.presenter

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.entity.ClickEntity

class HomePresenterStartClickNumberClosure : BaseModel.OnCallBackListener<ClickEntity> {
    override fun onSuccess(t: ClickEntity?) {

    }

    override fun onFail(code: Int, msg: String?) {

    }
}
