/*
 * Shows the current user's trade and logistics messages as a paged list, loaded from the server
 * into a BaseQuickAdapter inside a SmartRefresh layout. initData wires up the adapter and the
 * refresh and load-more callbacks, then starts the first load. Pull-to-refresh and onRestart both
 * clear the list, reset the anchor cursor to 1 and call requestData. Load-more calls requestData
 * with the anchor the server returned last. Tapping an item sends a read request for that message,
 * then opens an order, after-sale or refund screen chosen by the item's type.
 */
package com.peltavio.newui.ui

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.util.Glideutils
import com.telvatix.util.TextColorUtils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.AfterSaleActivity
import com.telvatix.wisdombookstore.MyOrdersFragmentActivity
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.NewHomeFragment
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.TradeLogisticsBean
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.android.synthetic.main.recycler_vertical.*

/**
 * 交易物流列表页面
 */
class TradelogisticsActivity : BaseTitleActivity(R.layout.recycler_vertical) {

    // Paging cursor sent with each list request. 1 asks for the first page; after any non-empty
    // response it takes the anchor the server returned. For example, if the first page comes back
    // with anchor 20, the next load-more sends 20.
    private var anchor = 1

    private lateinit var tradeLogisticsAdapter: TradeLogisticsAdapter

    private var anchorPosition = 0

    // Position of the item whose read request last succeeded. Every refresh and load-more puts it
    // back to -1.
    private var positionData = -1

    override fun initData() {
        setTitle("交易物流")
        tradeLogisticsAdapter = TradeLogisticsAdapter()

        bvrlv_.setAdapter(tradeLogisticsAdapter)

        srl_.autoRefresh()

        srl_.setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener {
            override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                // The anchor is left as it is, so this request fetches the page after the one
                // already shown.
                positionData = -1
                requestData()
            }

            override fun onRefreshData(refreshlayout: RefreshLayout) {
                positionData = -1
                // The list is cleared and the anchor reset before the request, so the first page
                // replaces the rows instead of being added after them. Load-more is turned on
                // again because an empty first page turns it off.
                tradeLogisticsAdapter.data.clear()
                tradeLogisticsAdapter.notifyDataSetChanged()
                srl_.setEnableLoadMore(true)
                anchor = 1
                requestData()
            }
        })

        // The read request is not awaited, so navigation happens at once whatever its outcome. A
        // type that no branch matches only sends the read request.
        tradeLogisticsAdapter.setOnItemClickListener { adapter, view, position ->
            requestTlRead(tradeLogisticsAdapter.data[position].id.toString(), position)
            when (tradeLogisticsAdapter.data[position].type) {
                /**
                 * 待付款
                 */
                "STATUS_NOT_PAY" -> {
                    // The index extra chooses the tab in MyOrdersFragmentActivity. Across these
                    // branches, 1 is awaiting payment, 2 is awaiting shipment, 3 is shipping and 4
                    // is completed.
                    startActivity(
                        Intent(
                            this@TradelogisticsActivity,
                            MyOrdersFragmentActivity::class.java
                        ).putExtra(
                            "index",
                            1
                        )
                    )
                }

                /**
                 * 售后中
                 */
                "STATUS_AFTER_SALES" -> {
                    startActivity(Intent(this@TradelogisticsActivity, AfterSaleActivity::class.java))

                }

                /**
                 * 已完成
                 */
                "STATUS_COMPLETE" -> {
                    startActivity(
                        Intent(
                            this@TradelogisticsActivity,
                            MyOrdersFragmentActivity::class.java
                        ).putExtra(
                            "index",
                            4
                        )
                    )
                }

                /**
                 * 物流状态
                 */
                "STATUS_SHIPPING" -> {
                    startActivity(
                        Intent(
                            this@TradelogisticsActivity,
                            MyOrdersFragmentActivity::class.java
                        ).putExtra(
                            "index",
                            3
                        )
                    )
                }

                /**
                 * 待发货
                 */
                "STATUS_WAIT_SHIP" -> {
                    startActivity(
                        Intent(
                            this@TradelogisticsActivity,
                            MyOrdersFragmentActivity::class.java
                        ).putExtra(
                            "index",
                            2
                        )
                    )
                }


                "TYPE_REFUND_REFUSE" -> {
                    // A refused refund opens WithdrawalActivity with the item's refund_detial_url
                    // and a fixed title, not an order tab.
                    startActivity(
                        Intent(
                            this@TradelogisticsActivity,
                            WithdrawalActivity::class.java
                        ).putExtra(
                            "service_url", tradeLogisticsAdapter.data[position].refund_detial_url
                        ).putExtra("title", "订单退款被拒")
                    )
                }
            }
        }
    }

    // Coming back to this screen reloads from the first page, which brings the unread markers up
    // to date with the server.
    override fun onRestart() {
        super.onRestart()
        anchor = 1

        tradeLogisticsAdapter.data.clear()
        tradeLogisticsAdapter.notifyDataSetChanged()
        requestData()
    }

    override fun requestData() {
        // The !! operators throw if the service or the user's id is null when the request is
        // built.
        HttpClient.instance.setSubscribe(
            HttpClient.mSendService?.requestTradelogistics(
                NewHomeFragment.mServiceEntity?.user_id!!,
                anchor
            )!!,
            object : HttpClient.RequsetData<Response<TradeLogisticsBean>>() {
                override fun onSuccess(t: Response<TradeLogisticsBean>) {
                    anchorPosition = anchor
                    // Only the first page handles the refresh indicator. If it is empty, it shows
                    // the empty view and turns off load-more. If it has rows but hasMore is false,
                    // the footer shows that there is no more data.
                    if (anchor == 1) {
                        srl_.finishRefresh()
                        if (t?.data?.datas.isNullOrEmpty()) {
                            tradeLogisticsAdapter.notifyDataSetChanged()
                            tradeLogisticsAdapter.setEmptyView(
                                R.layout.emptyview_news,
                                srl_
                            )
                            srl_.setEnableLoadMore(false)
                        } else {
                            if (!t?.data?.isHasMore!!) {
                                srl_.finishLoadMoreWithNoMoreData()
                            }
                        }
                    }

                    // On any page, empty data ends paging. Otherwise the anchor moves forward and
                    // the rows are appended. For example, a refresh that returns 10 rows with
                    // anchor 10 leaves 10 rows shown, and the next load-more sends 10.
                    if (t?.data?.datas.isNullOrEmpty()) {
                        srl_.finishLoadMoreWithNoMoreData()
                    } else {
                        anchor = t?.data?.anchor!!
                        tradeLogisticsAdapter.addData(t?.data?.datas!!)
                        srl_.finishLoadMore()
                    }
                }

                // A failure reported by the server is shown as a long toast with its error
                // message.
                override fun onFail(t: Response<TradeLogisticsBean>) {
                    ToastUtils.longToast(t.errorMsg)
                }

                override fun onError(throwable: Throwable) {
                }
            })
    }

    // Marks one message as read on the server, using its id. Success only records the position;
    // the row's unread tag changes only after the list is reloaded.
    private fun requestTlRead(msgId: String, position: Int) {
        HttpClient.instance.setSubscribe(
            HttpClient.mSendService?.requestTlRead(
                id = msgId
            )!!, object : HttpClient.RequsetData<Response<VcCode>>() {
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


    class TradeLogisticsAdapter :
        BaseQuickAdapter<TradeLogisticsBean.DatasBean, BaseViewHolder>(R.layout.item_tradelogistics) {
        /**
         * Binds one row. The title is passed to TextColorUtils together with the prefix "您的订单".
         * Because rows are reused, both branches set the unread tag's visibility: it is shown only
         * when has_read is 0, and any other value hides it.
         */
        override fun convert(helper: BaseViewHolder, item: TradeLogisticsBean.DatasBean) {

            Glideutils.loadImg(item.msg_img, helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tl_img))
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_tl_type)
                .setText(
                    TextColorUtils.setTextColor(
                        "您的订单",
                        item.title
                    )
                )
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_tl_time)
                .setText(item.push_time)
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_tl_content)
                .setText(item.message)
            if (item.has_read == 0) {
                helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tag).visibility =
                    View.VISIBLE
            } else {
                helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tag).visibility =
                    View.GONE
            }
        }
    }
}
