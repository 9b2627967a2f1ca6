package com.peltavio.newui.ui

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.MyCountDownTimer
import com.peltavio.newui.entity.RobGoodsEntity
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.impl.CallBackUpPurchaseImpl
import com.peltavio.newui.setEmptyViews
import com.peltavio.newui.toast
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import java.text.SimpleDateFormat
import java.util.Date

class PurchaseGoodsActivityRequestDataClosure(val activity:PurchaseGoodsActivity): HttpClient.RequsetData<Response<RobGoodsEntity>>() {

    @SuppressLint("SimpleDateFormat")
    override fun onSuccess(t: Response<RobGoodsEntity>) {
        val adapter = activity.purchaseAdapter
        if (activity.page == 1) {
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            activity.findViewById<RecyclerView>(R.id.rlv_purchase).smoothScrollToPosition(0)
            if (t.data == null){
                return
            }
            if (t.data!!.goods_list.isNullOrEmpty()) {
                adapter.notifyDataSetChanged()
                adapter.setEmptyViews(R.layout.emptyview_news, activity.findViewById(R.id.srl), "暂无上架活动,敬请期待!")
                activity.findViewById<Group>(R.id.gr).visibility = View.GONE
                activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
                return
            }
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(true)
            activity.findViewById<Group>(R.id.gr).visibility = View.VISIBLE
            activity.mStoreId = activity.storeId
            activity.findViewById<AppCompatTextView>(R.id.actv_purchase_text).text = t.data?.rob_desc
            if (t.data?.rob_type == "rob_ready") {
                activity.findViewById<AppCompatTextView>(R.id.actv_title_date).text = SimpleDateFormat("HH:mm").format(
                    t.data?.start_time?.toLong()!! * 1000
                )
                activity.findViewById<AppCompatTextView>(R.id.actv_title_time).text = SimpleDateFormat("dd").format(
                    Date(t.data?.start_time?.toLong()!! * 1000)
                ) + "日开始"
                activity.findViewById<AppCompatTextView>(R.id.aciv_1_tag).text = "距开始"
                val c = System.currentTimeMillis()
                val time = t.data?.start_time?.toLong()!! * 1000 - c
                if (time > 0) {
                    activity.myCountDownTimer = MyCountDownTimer(
                        activity.findViewById(R.id.actv_h),
                        activity.findViewById(R.id.actv_m),
                        activity.findViewById(R.id.actv_s),
                        object : CallBackUpPurchaseImpl {
                            override fun upPurchase() {
                                activity.intiAdapter()
                            }
                        },
                        time,
                        1000
                    )
                    activity.myCountDownTimer?.start()
                }
            } else if (t.data?.rob_type == "rob_start") {
                activity.findViewById<AppCompatTextView>(R.id.actv_title_date).text = SimpleDateFormat("HH:mm").format(t.data?.start_time?.toLong()!! * 1000)
                activity.findViewById<AppCompatTextView>(R.id.actv_title_time).text = "抢购中"
                activity.findViewById<AppCompatTextView>(R.id.aciv_1_tag).text = "距结束"
                val c = System.currentTimeMillis()
                val time = t.data?.end_time?.toLong()!! * 1000 - c
                if (time > 0) {
                    activity.myCountDownTimer = MyCountDownTimer(
                        activity.findViewById(R.id.actv_h),
                        activity.findViewById(R.id.actv_m),
                        activity.findViewById(R.id.actv_s),
                        object : CallBackUpPurchaseImpl {
                            override fun upPurchase() {
                                 activity.intiAdapter()
                            }
                        },
                        time,
                        1000
                    )
                    activity.myCountDownTimer?.start()
                } else {
                    activity.findViewById<AppCompatTextView>(R.id.actv_h).text ="00"
                    activity.findViewById<AppCompatTextView>(R.id.actv_m).text ="00"
                    activity.findViewById<AppCompatTextView>(R.id.actv_s).text ="00"
                }
            }
        }
        if (!t.data?.goods_list.isNullOrEmpty()){
            activity.purchaseAdapter.addData(t.data?.goods_list!!)
        }

    }

    override fun onFail(t: Response<RobGoodsEntity>) {
        if (activity.rob_id.isNullOrEmpty()){
            val adapter = activity.purchaseAdapter
            adapter.notifyDataSetChanged()
            adapter.setEmptyViews(R.layout.emptyview_news, activity.findViewById(R.id.srl), "暂无上架活动,敬请期待!")
            activity.findViewById<Group>(R.id.gr).visibility = View.GONE
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableRefresh(false)
            activity.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadMore(false)
        }else{
            t.errorMsg!!.toast()
        }
    }

    override fun onError(throwable: Throwable) {
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
        return
    }
}
