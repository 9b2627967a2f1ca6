/*
 * Wraps the home screen's network requests. Each method gets an observable from
 * HttpClient.mSendService, subscribes it through the shared HttpClient instance, and passes the
 * response data, or the error code and message, to the caller's OnCallBackListener. No state is
 * kept between calls, and results arrive later through the listener rather than as return values.
 * The onError bodies are empty, so callers only ever receive onSuccess or onFail.
 */
package com.peltavio.newui.model

import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.MmApplication
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.contract.HomeContract
import com.peltavio.newui.entity.ClickEntity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.httpclient.BasesBean
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.toast

class HomeModel : HomeContract.Model<BasesBean> {


    /**
     * Which endpoint is called depends only on id. With id "" it calls homeListData with adcode,
     * longitude, dimensionality and the saved token. With id "12" it calls storeListData("12") and
     * ignores the location arguments.
     */
    fun requestStoreData(
        longitude: String = "",
        dimensionality: String = "",
        adcode: String = "",
        id: String = "",
        onCallBackListener: BaseModel.OnCallBackListener<HomeEntity>
    ) {
        val instance = HttpClient.getInstance()

        // Without a store id, load the home list for the current location
        val mObservable = if (id.isEmpty()) {
            HttpClient.mSendService?.homeListData(adcode, longitude, dimensionality, UserPreferences.getToken())
        } else {
            HttpClient.mSendService?.storeListData(id)
        }

        // The !! throws a NullPointerException here if mSendService is null, before any request is
        // made or any listener method runs.
        mObservable!!.let {
            instance.setSubscribe(it, object :
                HttpClient.RequsetData<Response<HomeEntity>>(){
                override fun onError(throwable: Throwable) {
                }

                override fun onFail(t: Response<HomeEntity>) {
                    // The toast comes before the listener call. A null errorMsg throws at this
                    // point, so the listener's onFail is not reached.
                    toast(t.errorMsg!!)
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }

                override fun onSuccess(t: Response<HomeEntity>) {
                    onCallBackListener.onSuccess(t.data)
                    // The listener gets the data before the open_bocompay flag is stored on
                    // MmApplication, so code run from onSuccess still sees the previous flag. A
                    // null data throws here, after the listener has already run.
                    MmApplication.setOpen_bocompay(t.data!!.open_bocompay)
                }
            },false)
        }

    }

    /**
     * Both parameters accept null, but the !! on each throws before the request is built if either
     * one is null.
     */
    fun requestRecommend(anchor:String?,id:String?,onCallBackListener: BaseModel.OnCallBackListener<HomeRecommend>) {
        val instance = HttpClient.getInstance()
        HttpClient.mSendService?.homeRecommend(anchor!!,id!!)!!.let {
            // This is the only call that omits setSubscribe's third argument, so it uses that
            // parameter's default. Its onFail also forwards the error without showing a toast.
            instance.setSubscribe(it, object : HttpClient.RequsetData<Response<HomeRecommend>>(){

                override fun onError(throwable: Throwable) {

                }

                override fun onFail(t: Response<HomeRecommend>) {
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }

                override fun onSuccess(t: Response<HomeRecommend>) {
                    onCallBackListener.onSuccess(t.data)
                }
            })
        }
    }

    fun reruestMemberCode(onCallBackListener: BaseModel.OnCallBackListener<MemBerCodeEntity>) {
        val instance = HttpClient.getInstance()

        HttpClient.mSendService?.requestMemeberCode()!!.let {
            instance.setSubscribe(it,object : HttpClient.RequsetData<Response<MemBerCodeEntity>>(){
                override fun onError(throwable: Throwable) {

                }

                override fun onFail(t: Response<MemBerCodeEntity>) {
                    toast(t.errorMsg!!)
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }

                override fun onSuccess(t: Response<MemBerCodeEntity>) {
                    onCallBackListener.onSuccess(t.data)
                }

            },false)
        }

    }

    /**
     * The message count comes back in the same MemBerCodeEntity type as the member code request.
     */
    fun reruestMsgCount(onCallBackListener: BaseModel.OnCallBackListener<MemBerCodeEntity>) {
        val instance = HttpClient.getInstance()
        HttpClient.mSendService?.requestMsgCount()!!.let {
            instance.setSubscribe(it,object : HttpClient.RequsetData<Response<MemBerCodeEntity>>(){
                override fun onError(throwable: Throwable) {

                }

                override fun onFail(t: Response<MemBerCodeEntity>) {
                    toast(t.errorMsg!!)
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }

                override fun onSuccess(t: Response<MemBerCodeEntity>) {
                    onCallBackListener.onSuccess(t.data)
                }

            },false)
        }
    }

    fun requestStoridShop(storeid:String?,
        onCallBackListener: BaseModel.OnCallBackListener<MemBerCodeEntity>
    ) {
        val instance = HttpClient.getInstance()
        // A null storeid throws here, so callers must check for null themselves.
        HttpClient.mSendService?.requestStoreidInfo(storeid!!)!!.let {
            instance.setSubscribe(it,object : HttpClient.RequsetData<Response<MemBerCodeEntity>>(){
                override fun onError(throwable: Throwable) {

                }

                override fun onFail(t: Response<MemBerCodeEntity>) {
                    toast(t.errorMsg!!)
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }

                override fun onSuccess(t: Response<MemBerCodeEntity>) {
                    // Unlike the other methods, this one shows the server's message on success
                    // too. The ?.let skips the toast when the message is null.
                    t.errorMsg?.let { toast(it) }
                    onCallBackListener.onSuccess(t.data)
                }

            },false)
        }
    }

    fun requestStartCilick(
        id: Int,
        storeId: String,
        onCallBackListener: BaseModel.OnCallBackListener<ClickEntity>
    ) {
        val instance = HttpClient.getInstance()
        // The click count request sends both the numeric id and the storeId, and hands the
        // resulting ClickEntity to the listener.
        HttpClient.mSendService?.requestClickNumber(id,storeId)!!.let {
            instance.setSubscribe(it,object :HttpClient.RequsetData<Response<ClickEntity>>(){
                override fun onError(throwable: Throwable) {
                }

                override fun onFail(t: Response<ClickEntity>) {
                    toast(t.errorMsg!!)
                    onCallBackListener.onFail(t.errorCode,t.errorMsg)
                }
                override fun onSuccess(t: Response<ClickEntity>) {
                    onCallBackListener.onSuccess(t.data)
                }

            },false)

        }
    }


}
