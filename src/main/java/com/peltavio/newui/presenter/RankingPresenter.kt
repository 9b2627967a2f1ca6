/*
 * Connects the ranking screen's view to RankingModel. Each method starts one model request and, in
 * its listener, updates the view, the loading dialog or the widgets passed in. Results arrive
 * through callbacks after the method has returned. The presenter keeps the contract view and
 * activity it was built with and creates its own model from that activity.
 */
package com.peltavio.newui.presenter

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.peltavio.newui.adapter.RankingAdapter
import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.base.BasePresenter
import com.peltavio.newui.contract.RankingContract
import com.peltavio.newui.entity.MemBerCodeEntity
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.entity.RankingEntity
import com.peltavio.newui.model.RankingModel
import com.peltavio.newui.view.DialogUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout

// 获取排行数据  进行网络异步加载
class RankingPresenter(var rankingContractView: RankingContract.View, var activity: Activity) : BasePresenter<RankingContract.View>() {

    /**
     * This is nullable and mutable; if it is set to null, every request method below does nothing
     * because of the safe calls.
     */
    var rankingModel: RankingModel? = RankingModel(activity)


    /**
     * 排行表top
     */
    fun requsetRankingList(id: String?) {
        // A null id throws NullPointerException before any request is made.
        rankingModel?.requestRankingList(id ?: throw NullPointerException(), object : BaseModel.OnCallBackListener<List<RankingEntity>> {
            override fun onSuccess(t: List<RankingEntity>) {
                // The loading dialog is dismissed in both callbacks, so it closes whether the
                // request succeeds or fails.
                DialogUtils.instance.dismiss()
                rankingContractView.setRankingList(t)
            }

            override fun onFail(code: Int, msg: String?) {
                DialogUtils.instance.dismiss()

            }
        })
    }

    /**
     * 排行表底data
     */
    fun requsetRankingListData(id: String, topId: String, adapter: RankingAdapter, sm: SmartRefreshLayout, actv_error: AppCompatTextView) {
        rankingModel?.requestRankingListData(id, topId, object : BaseModel.OnCallBackListener<List<RankingDataEntity>> {
            override fun onSuccess(t: List<RankingDataEntity>) {
                sm.visibility = View.VISIBLE
                actv_error.visibility = View.GONE
                rankingContractView?.setRankingListData(t)
            }

            // The model calls this when the list comes back null or empty. The refresh layout is
            // hidden, the error text is shown and the adapter's old rows are cleared.
            override fun onFail(code: Int, msg: String?) {
                sm.visibility = View.GONE
                actv_error.visibility = View.VISIBLE
                adapter.data.clear()

            }
        })
    }

    //加入购物车
    fun addCart(id: String, num: String, storeId: String) {
        rankingModel?.addCart(id, num, storeId, object : BaseModel.OnCallBackListener<MemBerCodeEntity> {
            override fun onSuccess(t: MemBerCodeEntity?) {
            }

            override fun onFail(code: Int, msg: String?) {
            }

        })
    }

}
