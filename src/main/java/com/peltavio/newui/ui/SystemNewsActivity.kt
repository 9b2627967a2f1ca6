/*
 * Shows the user's system messages as a paged pull-to-refresh list and marks a message as read
 * when it is tapped. initData builds the adapter, starts a refresh and connects refresh and
 * load-more to requestData. A refresh clears the list and resets anchor to 1 before requesting
 * again. Each successful page is appended, anchor moves to the value the server returns, and the
 * refresh and load-more states are closed. A tap may open another screen depending on the message
 * type, and then requestSystemRead updates that row once the server confirms.
 */
package com.peltavio.newui.ui

import android.content.Intent
import android.text.Html
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.util.Glideutils
import com.telvatix.util.TextColorUtils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.TradeLogisticsBean
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.peltavio.newui.view.BaseVerticalRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * @description:系统消息
 */
class SystemNewsActivity : BaseTitleActivity(R.layout.recycler_vertical) {

    private lateinit var systemNewsAdapter: SystemNewsAdapter

    /**
     * Paging cursor sent to requestSystemNews. The value 1 means the first page, and onSuccess
     * uses it to tell a refresh from a load-more. After each non-empty page it holds the anchor
     * the server returned.
     */
    private var anchor: Int = 1


    override fun initData() {

        setTitle("系统消息")

        systemNewsAdapter = SystemNewsAdapter()
        findViewById<BaseVerticalRecyclerView>(R.id.bvrlv_).setAdapter(systemNewsAdapter)

        findViewById<SmartRefreshLayout>(R.id.srl_).autoRefresh()

        findViewById<SmartRefreshLayout>(R.id.srl_).setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener {
            override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                requestData()
            }

            override fun onRefreshData(refreshlayout: RefreshLayout) {
                // The old rows are cleared before anchor is reset, so the fresh first page is not
                // appended after stale entries.
                systemNewsAdapter.getData().clear()
                systemNewsAdapter.notifyDataSetChanged()
                // Load-more is switched on again here because an empty first page switches it off
                // in onSuccess.
                findViewById<SmartRefreshLayout>(R.id.srl_).setEnableLoadMore(true)
                anchor = 1
                requestData()
            }
        })

        // Only "VERSION_UPGRADE" and "PAUSE_SERVICE" open a screen. Any other type opens nothing
        // but is still marked read below.
        systemNewsAdapter.setOnItemClickListener { adapter, view, position ->
            when (systemNewsAdapter.getData().get(position).type) {
                "VERSION_UPGRADE" ->
                    startActivity(Intent(this@SystemNewsActivity, UpActvity::class.java))
                "PAUSE_SERVICE" ->
                    startActivity(Intent(this@SystemNewsActivity, WithdrawalActivity::class.java)
                        .putExtra("service_url",systemNewsAdapter.getData().get(position).pause_service_url)
                        .putExtra("title","停服提醒")
                    )

            }
            // The read request is sent on every tap, even for items already read. The tap position
            // is captured and reused in the callback.
            requestSystemRead(systemNewsAdapter.getData().get(position).os_msgid.toString(), position)
        }

    }

    override fun requestData() {
        HttpClient.getInstance()
            .setSubscribe(
                HttpClient.mSendService?.requestSystemNews(
                    anchor = anchor
                )!!,
                object : HttpClient.RequsetData<Response<TradeLogisticsBean>>() {
                    override fun onSuccess(t: Response<TradeLogisticsBean>) {
                        // This branch applies only to a first page, whether it came from
                        // autoRefresh or a pull-to-refresh, because both leave anchor at 1.
                        if (anchor == 1) {
                            findViewById<SmartRefreshLayout>(R.id.srl_).finishRefresh()
                            // An empty or missing first page shows the empty layout inside the
                            // refresh view and disables load-more, so no further pages are
                            // requested.
                            if (t.data?.datas == null || t.data?.datas!!.isEmpty()) {
                                systemNewsAdapter.notifyDataSetChanged()
                                systemNewsAdapter.setEmptyView(
                                    R.layout.emptyview_news,
                                    findViewById<SmartRefreshLayout>(R.id.srl_)
                                )
                                findViewById<SmartRefreshLayout>(R.id.srl_).setEnableLoadMore(false)
                            } else if (!t.data?.isHasMore!!) {
                                // A non-empty first page whose isHasMore is false shows the
                                // no-more-data footer at once.
                                findViewById<SmartRefreshLayout>(R.id.srl_).finishLoadMoreWithNoMoreData()
                            }
                        }
                        // This check runs for every page, the first included. Any empty page ends
                        // paging. Otherwise anchor takes the server's value, so the next load-more
                        // continues from there. For example, a reply with anchor 21 makes the next
                        // request send 21.
                        if (t.data?.datas == null || t.data?.datas!!.isEmpty()) {
                            findViewById<SmartRefreshLayout>(R.id.srl_).finishLoadMoreWithNoMoreData()
                        } else {
                            anchor = t.data?.anchor!!
                            systemNewsAdapter.addData(t.data?.datas!!)
                            findViewById<SmartRefreshLayout>(R.id.srl_).finishLoadMore()
                        }
                    }

                    override fun onFail(t: Response<TradeLogisticsBean>) {
                        // A failure only shows the server's error text as a long toast, and anchor
                        // and the list stay unchanged.
                        ToastUtils.longToast(t.errorMsg)
                    }

                    override fun onError(throwable: Throwable) {
                    }

                }
            )
    }

    /** 系统消息已读 */
    private fun requestSystemRead(os_msgid: String, position: Int) {
        HttpClient.getInstance()
            .setSubscribe(
                HttpClient.mSendService?.requestSystemRead(
                    os_msgid = os_msgid
                )!!,
                object : HttpClient.RequsetData<Response<VcCode>>() {
                    override fun onSuccess(t: Response<VcCode>) {
                        // Setting has_read to 1 and calling notifyItemChanged re-runs convert for
                        // that row, which hides its unread tag.
                        systemNewsAdapter.getData().get(position).has_read = 1
                        systemNewsAdapter.notifyItemChanged(position)
                    }

                    override fun onFail(t: Response<VcCode>) {
                        ToastUtils.longToast(t.errorMsg)
                    }

                    override fun onError(throwable: Throwable) {

                    }

                }
            )
    }
    /**
     * Binds one message to item_tradelogistics, showing its image, coloured title, push time, HTML
     * content and unread tag.
     */
    class SystemNewsAdapter : BaseQuickAdapter<TradeLogisticsBean.DatasBean, BaseViewHolder>(R.layout.item_tradelogistics) {

        override fun convert(helper: BaseViewHolder, item: TradeLogisticsBean.DatasBean) {
            Glideutils.loadImg(
                item.msg_img,
                helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tl_img)
            )
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_tl_type).text =
                TextColorUtils.setTextColor("阅达书城", item.title)
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_tl_time).text =
                item.push_time

            // The content is parsed as HTML, so any markup in it is shown as styled text rather
            // than raw tags.
            var text = Html.fromHtml(item.content)
            helper.itemView
                .findViewById<AppCompatTextView>(R.id.item_actv_tl_content).text = text

            // unread marker
            if (item.has_read == 0) {
                helper.itemView
                    .findViewById<AppCompatImageView>(R.id.item_aciv_tag).visibility = View.VISIBLE
            } else {
                helper.itemView
                    .findViewById<AppCompatImageView>(R.id.item_aciv_tag).visibility = View.GONE
            }
        }
    }

}
