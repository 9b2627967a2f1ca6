/*
 * Sends the ranking and add-to-cart requests through the shared HttpClient and turns each reply
 * into a listener call or a toast. Each method builds its call on HttpClient.mSendService and
 * hands it to HttpClient.instance.setSubscribe with an anonymous RequsetData callback, so the
 * method returns before the reply arrives. Server failures are shown as a toast of errorMsg, and
 * anything passed to onError is dropped.
 */
package com.peltavio.newui.model

import android.app.Activity
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.contract.RankingContract
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.entity.RankingEntity
import com.peltavio.newui.httpclient.BasesBean
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.toast

/**
 * @Description: 排行model  进行网络请求
 */
class RankingModel(var activity: Activity) : RankingContract.Model<BasesBean> {

    /**
     * 请求排行榜选择列表 时间周期
     */
    fun requestRankingList(id: String, onCallBackListener: BaseModel.OnCallBackListener<List<RankingEntity>>) {
        // If mSendService is null, the elvis throws NullPointerException here, before any request
        // starts, so the caller gets the exception synchronously.
        HttpClient.instance.setSubscribe(HttpClient.mSendService?.requestRankingList(id)
                ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<List<RankingEntity>>>() {
            override fun onSuccess(t: Response<List<RankingEntity>>) {
                onCallBackListener.onSuccess(t.data)
            }

            override fun onFail(t: Response<List<RankingEntity>>) {
                // The listener is not called on this path; the toast is the only report of the
                // failure.
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }
        })
    }

    /**
     * 请求排行按钮列表 销量热销等
     */
    fun requestRankingListData(id: String, topId: String, onCallBackListener: BaseModel.OnCallBackListener<List<RankingDataEntity>>) {
        // Unlike the other two requests, this one also passes the activity and true to
        // setSubscribe.
        HttpClient.instance.setSubscribe(HttpClient.mSendService?.requestRankingListData(id, topId)
                ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<List<RankingDataEntity>>>() {
            override fun onSuccess(t: Response<List<RankingDataEntity>>) {
                // A null or empty list is passed on as onFail(0, ""), so the caller handles "no
                // data" through the same branch as a failure.
                if (!t.data.isNullOrEmpty())
                    onCallBackListener.onSuccess(t.data)
                else
                    onCallBackListener.onFail(0, "")
            }

            override fun onFail(t: Response<List<RankingDataEntity>>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {
            }
        }, activity, true)
    }

    /**
     * 加入购物车
     */
    fun addCart(id: String, num: String, storeId: String, onCallBackListener: BaseModel.OnCallBackListener<MemBerCodeEntity>) {
        HttpClient.instance.setSubscribe(HttpClient.mSendService?.addCart(id, num, storeId)
                ?: throw  NullPointerException(), object : HttpClient.RequsetData<Response<MemBerCodeEntity>>() {

            override fun onSuccess(t: Response<MemBerCodeEntity>) {
                // Success produces only this toast; the listener passed to addCart is never
                // called.
                toast("商品已加入购物车")
            }

            override fun onFail(t: Response<MemBerCodeEntity>) {
                toast("${t.errorMsg}")
            }

            override fun onError(throwable: Throwable) {

            }
        })

    }
}
