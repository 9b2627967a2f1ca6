package com.peltavio.newui.presenter

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.newHomeFragment

// 设置店铺成功后刷新首页数据
class HomePresenterSettingShopClosure : BaseModel.OnCallBackListener<MemBerCodeEntity> {
    override fun onSuccess(t: MemBerCodeEntity?) {
        newHomeFragment?.sendData()
    }

    override fun onFail(code: Int, msg: String?) {

    }
}
