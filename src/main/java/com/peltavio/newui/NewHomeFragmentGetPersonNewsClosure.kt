package com.peltavio.newui

import com.telvatix.util.ServiceUtils
import com.peltavio.newui.entity.ServiceEntity
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response

class NewHomeFragmentGetPersonNewsClosure : HttpClient.RequsetData<Response<ServiceEntity>>() {
    override fun onSuccess(t: Response<ServiceEntity>) {
        NewHomeFragment.mServiceEntity=t.data
        ServiceUtils.setUser()
    }

    override fun onFail(t: Response<ServiceEntity>) {

    }

    override fun onError(throwable: Throwable) {

    }

}
