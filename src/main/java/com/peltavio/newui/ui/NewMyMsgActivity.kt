package com.peltavio.newui.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.impl.OnGoBackServiceImpl
import com.telvatix.util.Glideutils
import com.telvatix.util.ServiceUtils
import com.telvatix.util.TextColorUtils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.NewHomeFragment
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.ActivityBean
import com.peltavio.newui.entity.ActivitySysTlBean
import com.peltavio.newui.entity.ServiceEntity
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.peltavio.newui.setEmptyViews
import com.peltavio.newui.startModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_msg.*
import kotlinx.android.synthetic.main.item_activity.view.*

class NewMyMsgActivity : BaseTitleActivity(R.layout.activity_msg) {

    private var anchor: Int = 1
    private var anchorPosition: Int = 0
    private var positionData:Int = -1
    private lateinit var activityAdapter: ActivityAdapter

    override fun initData() {
        setTitle("消息中心")
        setRightImg(R.mipmap.news_service, "客服")
        actv_right.setOnClickListener {//客服
            ServiceUtils.requestService("47", object : OnGoBackServiceImpl {
                override fun onGoBackDatas(serviceEntity: ServiceEntity) {
                    val qiyu_staffId: String = serviceEntity.getQiyu_staffId()
                    val qiyu_groupId: String = serviceEntity.getQiyu_groupId()
                    ServiceUtils.startService(this@NewMyMsgActivity, "", "", "个人中心", qiyu_staffId, qiyu_groupId)
                }

            })
        }

        //物流信息
        cl1_logistics.setOnClickListener { startActivity(Intent(this@NewMyMsgActivity, TradelogisticsActivity::class.java)) }

        //系统通知
        cl2_news.setOnClickListener { startActivity(Intent(this@NewMyMsgActivity, SystemNewsActivity::class.java)) }

        activityAdapter = ActivityAdapter()
        brv_activity.setAdapter(activityAdapter)


        //监听事件处理
        srfl_activity.autoRefresh()
        srfl_activity.setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener {
            override fun onRefreshData(refreshlayout: RefreshLayout) {
                positionData = -1
                this@NewMyMsgActivity.anchor = 1
                srfl_activity.setEnableLoadMore(true)
                this@NewMyMsgActivity.activityAdapter.data.clear()
                this@NewMyMsgActivity.activityAdapter.notifyDataSetChanged()
                requestSystemAndTlNoRead()
                requestData()
            }

            override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                positionData = -1
                requestData()
            }
        })


        activityAdapter.setOnItemClickListener { adapter, view, i ->
            val datasBean: ActivityBean.DatasBean? = this@NewMyMsgActivity.activityAdapter.data[i]
            datasBean?.let {
                val response_type: String = datasBean.getType() ?: ""
                val url: String = datasBean.getUrl() ?: ""
                val active_name: String = datasBean.getActive_name() ?: ""
                val targetId: String = datasBean.getTargetId() ?: ""
                val app_page_id: String = datasBean.getApp_page_id() ?: ""
                val msg_img: String = datasBean.getMsg_img() ?: ""
                val storeid: String = NewHomeFragment.storeid
                val rob_id: String = if (TextUtils.isEmpty(datasBean.rob_id)) "" else datasBean.rob_id
                if (startModel(response_type, url, active_name, targetId, app_page_id, msg_img, storeid, rob_id, this@NewMyMsgActivity)) {
                    requestNewMyNewsRead(this@NewMyMsgActivity.activityAdapter.data[i].getMsg_atvid().toString(),i)
                }

            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        anchor = anchorPosition
        activityAdapter.data.clear()
        activityAdapter.notifyDataSetChanged()
        // reload as many pages as were loaded before
        for (i in 1..anchor) {
            requestData()
        }
        requestSystemAndTlNoRead()
    }

    private fun requestSystemAndTlNoRead() {
        HttpClient.getInstance().setSubscribe(HttpClient.mSendService?.requestSystemAndTlNoRead()!!,
                object : HttpClient.RequsetData<Response<ActivitySysTlBean>>() {
            override fun onSuccess(t: Response<ActivitySysTlBean>) {
                //判断物流信息
                if (TextUtils.equals(t.data?.getLogicMsgNum(), "0")) {
                    actv_logistics_amount.visibility = View.GONE
                } else {
                    actv_logistics_amount.visibility = View.VISIBLE
                    actv_logistics_amount.text = t.data?.getLogicMsgNum()
                }
                //判断系统通知
                if (TextUtils.equals(t.data?.getOsMsgNum(), "0")) {
                    actv_news_amount.visibility = View.GONE
                } else {
                    actv_news_amount.visibility = View.VISIBLE
                    actv_news_amount.text = t.data?.getOsMsgNum()
                }
            }

            override fun onFail(t: Response<ActivitySysTlBean>) {
                ToastUtils.longToast(t.errorMsg)
            }

            override fun onError(throwable: Throwable) {
            }

        })
    }

    override fun requestData() {
        HttpClient.getInstance().setSubscribe(
                HttpClient.mSendService?.requestActivity(anchor = anchor)!!,
                object : HttpClient.RequsetData<Response<ActivityBean>>() {
                    override fun onSuccess(t: Response<ActivityBean>) {
                        anchorPosition = anchor
                        if (this@NewMyMsgActivity.anchor == 1) {
                            srfl_activity.finishRefresh()
                            if (t.data?.getDatas().isNullOrEmpty()) {
                                activityAdapter.notifyDataSetChanged()
                                activityAdapter.setEmptyViews(R.layout.emptyview_news, srfl_activity, "暂无活动")
                                srfl_activity.setEnableLoadMore(false)
                            } else {
                                if (!t.data?.isHasMore()!!) {
                                    srfl_activity.finishLoadMoreWithNoMoreData()
                                }
                            }
                        }
                        if (t.data?.getDatas().isNullOrEmpty()) {
                            srfl_activity.finishLoadMoreWithNoMoreData()
                        } else {
                            this@NewMyMsgActivity.anchor = t.data?.getAnchor()!!
                            activityAdapter.addData(t.data?.getDatas()!!)
                            srfl_activity.finishLoadMore()
                        }
                    }

                    override fun onFail(t: Response<ActivityBean>) {
                        ToastUtils.longToast(t.errorMsg)
                    }

                    override fun onError(throwable: Throwable) {
                        srfl_activity.finishRefresh()
                        srfl_activity.setEnableLoadMore(false)
                    }

                })
    }

    private fun requestNewMyNewsRead(atv_msgid:String,position: Int){
        HttpClient.getInstance().setSubscribe(
                HttpClient.mSendService?.requestNewMyNewsRead(atv_msgid = atv_msgid)!!,
                object : HttpClient.RequsetData<Response<VcCode>>(){
                    override fun onSuccess(t: Response<VcCode>) {
                        positionData = position
                    }

                    override fun onFail(t: Response<VcCode>) {
                        ToastUtils.longToast(t.errorMsg)
                    }

                    override fun onError(throwable: Throwable) {
                    }

                })
    }

    class ActivityAdapter() : BaseQuickAdapter<ActivityBean.DatasBean,
            BaseViewHolder>(R.layout.item_activity) {

        override fun convert(helper: BaseViewHolder, item: ActivityBean.DatasBean) {

            if (item.getHas_read() == 0) {
                helper.itemView.item_aciv_tag_read.visibility = View.VISIBLE
            } else {
                helper.itemView.item_aciv_tag_read.visibility = View.GONE
            }
            //图片加载
            Glideutils.loadDrawable(item.getMsg_img(), helper.itemView.item_cv_activity_bg)
            //标题
            helper.itemView.item_stv_activity_name.setLeftString(item.getActive_name())
                    .setRightString(item.getPush_time())
            //内容
            helper.itemView.item_actv_activity_content.text = item.getDescription()
            //底部编辑
            helper.itemView.item_stv_activity_edit.setLeftTopString("活动时间:${item.getExpiry_date()}")
                    .setLeftString("活动范围:${item.getScope()}")
                    .setLeftBottomString(TextColorUtils.setTextColor("活动优惠: ", item.getPreferential()))
        }
    }
}
