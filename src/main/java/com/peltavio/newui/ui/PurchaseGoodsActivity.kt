/*
 * Shows a paged list of flash-sale goods for one robId and storeId pair, with a header that counts
 * down to the sale's start or end. initData wires the list, the refresh and load-more listener and
 * the row button clicks, then requestData fetches a page whose reply RobGoodsCallback writes back
 * into the activity's adapter and header views. The fields page and isShow are shared between the
 * two: intiAdapter resets page to 1 and clears the rows, and only a page-1 reply touches the
 * header, refresh state and countdown. Each row's button string decides both how the row is drawn
 * and what a tap on its button does.
 */
package com.peltavio.newui.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.entity.CartItem
import com.telvatix.util.Glideutils
import com.telvatix.util.ToastUtils
import com.telvatix.wisdombookstore.ConfirmOrderActivity2
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.MyCountDownTimer
import com.peltavio.newui.TopLayoutManager
import com.peltavio.newui.base.BaseTitleActivity
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.RobGoodsEntity
import com.peltavio.newui.entity.VcCode
import com.peltavio.newui.httpclient.HttpClient
import com.peltavio.newui.httpclient.Response
import com.peltavio.newui.listener.MyOnRefreshLoadMoreListener
import com.peltavio.newui.money
import com.peltavio.newui.textViewFlags
import com.peltavio.newui.toast
import com.peltavio.newui.view.SaleProgressView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import android.annotation.SuppressLint
import com.peltavio.newui.impl.CallBackUpPurchaseImpl
import com.peltavio.newui.setEmptyViews
import java.text.SimpleDateFormat
import java.util.Date

class PurchaseGoodsActivity : BaseTitleActivity(R.layout.activity_purchase) {
    /**
     * Created by RobGoodsCallback on a page-1 reply when the remaining time is positive, and
     * cancelled in onDestroy so it stops ticking once the screen is gone.
     */
    var myCountDownTimer: MyCountDownTimer? = null;
    lateinit var topLayoutManager: TopLayoutManager;
    /**
     * Empty string when the intent carried no usable robId; RobGoodsCallback.onFail uses that
     * emptiness to choose between the empty-state screen and an error toast.
     */
    internal var rob_id: String = ""
    internal var storeId: String = ""
    /**
     * 1-based page sent to the server as a string; load-more increments it, intiAdapter puts it
     * back to 1, and the callback only rebuilds the header when it is 1.
     */
    var page: Int = 1
    /**
     * Passed as the last argument of setSubscribe on each list request; starts true, and
     * intiAdapter replaces it with its own argument, so a pull-to-refresh sends false while the
     * "more" button sends true.
     */
    private var isShow = true
    internal var purchaseAdapter = PurchaseAdapter()
    /**
     * Stays empty until a page-1 reply with goods copies storeId into it; image taps hand this
     * value, not storeId, to GoodsBuyActivity.
     */
    var mStoreId = ""
    override fun initData() {
        setTitle("限时抢购")
        // A missing or empty "robId" extra becomes "", which the request still sends and onFail
        // checks.
        rob_id = if (intent.getStringExtra("robId").isNullOrEmpty()) {
            ""
        } else intent.getStringExtra("robId")
        storeId = intent.getStringExtra("storeId")
        topLayoutManager = TopLayoutManager(this);
        findViewById<RecyclerView>(R.id.rlv_purchase).layoutManager = topLayoutManager
        findViewById<RecyclerView>(R.id.rlv_purchase).adapter = purchaseAdapter
        // The first request goes out with page 1 and isShow true, before the listeners are
        // attached.
        requestData()
        findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshLoadMoreListener(object : MyOnRefreshLoadMoreListener {
                override fun onLoadMoreData(refreshlayout: RefreshLayout) {
                    // The page number is raised before the request is made, and finishLoadMore
                    // runs at once instead of waiting for the reply.
                    page++
                    requestData()
                    refreshlayout.finishLoadMore()
                }

                override fun onRefreshData(refreshlayout: RefreshLayout) {
                    // Pull-to-refresh clears the rows and asks again for page 1 with isShow false.
                    intiAdapter()
                }
            })

        purchaseAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.item_tv_5 -> {
                    // The row's button string picks the action; any value other than these three
                    // does nothing on tap.
                    when (purchaseAdapter.data[position].button) {
                        "remind" -> {
                            requestRobGoodsremindme(
                                purchaseAdapter.data[position].rob_id,
                                purchaseAdapter.data[position].goods_id, position
                            )
                        }
                        "rob" -> {
                            // The row's goods id, product id, name, sale price and regular price
                            // (both parsed from strings with toFloat) and image, plus this
                            // screen's storeId, go into a one-item CartItem for the order screen.
                            var cartItem = CartItem(
                                null,
                                purchaseAdapter.data[position].goods_id,
                                purchaseAdapter.data[position].productId,
                                null,
                                1,
                                purchaseAdapter.data[position].goods_name,
                                purchaseAdapter.data[position].rob_price.toFloat(),
                                purchaseAdapter.data[position].goods_price.toFloat(),
                                purchaseAdapter.data[position].image,
                                storeId,
                                0,
                                0
                            )
                            cartItem.busiName = purchaseAdapter.data[position].storeName
                            cartItem.setisPresale(false)
                            cartItem.cardpay_discount =
                                purchaseAdapter.data[position].cardpay_discount
                            // The sale id is set on the item and also passed separately to
                            // ConfirmOrderActivity2.start together with true.
                            cartItem.rob_id =
                                purchaseAdapter.data[position].rob_id
                            ConfirmOrderActivity2.start(
                                this,
                                cartItem,
                                purchaseAdapter.data[position].rob_id,
                                true
                            )
                        }
                        "more" -> {
                            // "More" clears the list and reloads page 1 with isShow true.
                            intiAdapter(true)
                        }
                    }
                }
                R.id.item_img -> {
                    // The image tap maps the row into a detail bean: goods_id is parsed to Int,
                    // rob_price becomes price and goods_price becomes marketPrice, so the detail
                    // page shows the sale price as the price.
                    var datas = HomeRecommend.DatasBean()
                    datas.id = purchaseAdapter.data[position].goods_id.toInt()
                    datas.name = purchaseAdapter.data[position].goods_name
                    datas.price = purchaseAdapter.data[position].rob_price.toDouble()
                    datas.marketPrice = purchaseAdapter.data[position].goods_price.toDouble()
                    datas.thumbUrl = purchaseAdapter.data[position].image
                    datas.rob_id = purchaseAdapter.data[position].rob_id
                    GoodsBuyActivity.start(this, datas, mStoreId)
                }
            }
        }
    }

    override fun requestData() {
        // mSendService is nullable and the !! throws if it is null; the reply for rob_id, storeId
        // and the current page goes to RobGoodsCallback, which appends it to the adapter.
        HttpClient.getInstance().setSubscribe(HttpClient.mSendService?.requestRobGoodsList(rob_id, storeId, page.toString())!!,
            RobGoodsCallback(this), this@PurchaseGoodsActivity, isShow
        )
    }

    /**
     * Resets to page 1, empties the adapter and requests again; the default false is what
     * pull-to-refresh and the countdown callbacks use.
     */
    fun intiAdapter(isShow:Boolean=false) {
        this@PurchaseGoodsActivity.isShow=isShow
        page = 1
        // Clearing and notifying first keeps old rows from showing while the new page loads and
        // stops page-1 results from being appended after stale ones.
        purchaseAdapter.data?.clear()
        purchaseAdapter.notifyDataSetChanged()
        requestData()
    }

    /**
     * Asks the server to remind about one goods item; position is the row index at tap time and is
     * used again when the reply arrives.
     */
    private fun requestRobGoodsremindme(rob_id: String, goods_id: String,position: Int) {
        HttpClient.getInstance().setSubscribe(HttpClient.mSendService?.requestRobGoodsremindme(rob_id, goods_id)!!,
            object : HttpClient.RequsetData<Response<VcCode>>() {
                override fun onSuccess(t: Response<VcCode>) {
                    // On success the server's message is shown and the row becomes "remind_end",
                    // which convert draws as a grey, disabled button.
                    ToastUtils.makeTextCenter(t.errorMsg)
                    purchaseAdapter.data[position].button="remind_end"
                    purchaseAdapter.notifyDataSetChanged()
                }

                override fun onError(throwable: Throwable) {
                }

                // errorMsg!! throws if the failed reply carries no message.
                override fun onFail(t: Response<VcCode>) {
                    t.errorMsg!!.toast()
                }

            }, this@PurchaseGoodsActivity,true
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its ticks and its reload callback no longer reach this activity
        // after it is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer?.cancel()
        }
    }

    /**
     * Binds each GoodsListBean into item_purchase and registers taps on the button and image so
     * initData's child-click listener receives them.
     */
    class PurchaseAdapter : BaseQuickAdapter<RobGoodsEntity.GoodsListBean, BaseViewHolder>(
        R.layout.item_purchase
    ) {
        override fun convert(helper: BaseViewHolder, item: RobGoodsEntity.GoodsListBean) {
            // Rows show the image, name, sale price and regular price, each price prefixed with
            // money; item_tv_3 holding the regular price also goes through textViewFlags.
            Glideutils.loadImg(item.image, helper.itemView.findViewById<AppCompatImageView>(R.id.item_img))
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_1).text =
                item.goods_name.toString()
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_2).text =
                money + item.rob_price.toString()
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_3).text =
                money + item.goods_price.toString()
            textViewFlags(helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_3))
            helper.addOnClickListener(R.id.item_tv_5)
                .addOnClickListener(R.id.item_img)
            // The extra image item_img_1 is shown only when percent is exactly 100 and hidden
            // otherwise.
            if (item.percent == 100) helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_1).visibility =
                View.VISIBLE
            else helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_1).visibility =
                View.GONE
            // The progress view gets a total of 100, so percent reads directly as the sold share;
            // percent 45 draws 45 of 100.
            helper.itemView.findViewById<SaleProgressView>(R.id.item_siv)
                .setTotalAndCurrentCount(100, item.percent)
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5).apply {
                // Views are recycled, so each bind re-enables the button; only the "remind_end"
                // branch turns it off again.
                isEnabled = true
                // "remind" draws a green "提醒我" button, "more" and "rob" show the sold percentage
                // with a brown or red button, "remind_end" draws a grey disabled one, and any
                // other value hides the progress view and item_gr.
                when (item.button) {
                    "remind" -> {
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5)
                            .setBackgroundColor(Color.parseColor("#26AE5F"))
                        text = "提醒我"
                    }
                    "more" -> {
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_6).text =
                            "已售${item.percent}%"
                        helper.itemView.findViewById<Group>(R.id.item_gr).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<SaleProgressView>(R.id.item_siv).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5)
                            .setBackgroundColor(Color.parseColor("#ad714c"))
                        text = "查看其它"
                    }
                    "rob" -> {
                        helper.itemView.findViewById<SaleProgressView>(R.id.item_siv).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_6).text =
                            "已售${item.percent}%"
                        helper.itemView.findViewById<Group>(R.id.item_gr).visibility =
                            View.VISIBLE
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5)
                            .setBackgroundColor(Color.parseColor("#FC0202"))
                        text = "立即抢购"
                    }
                    "remind_end"->{
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5).isEnabled=false
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5)
                            .setBackgroundColor(Color.parseColor("#737373"))
                        text="提醒我"
                    }
                    else -> {
                        helper.itemView.findViewById<SaleProgressView>(R.id.item_siv).visibility =
                            View.GONE
                        helper.itemView.findViewById<Group>(R.id.item_gr).visibility =
                            View.GONE
                        helper.itemView.findViewById<AppCompatTextView>(R.id.item_tv_5)
                            .setBackgroundColor(Color.parseColor("#26AE5F"))
                        text = "提醒我"
                    }
                }

            }
        }
    }

    companion object {
        /**
         * Puts robId and storeId under the extra keys that initData reads back, then starts the
         * screen from the given activity.
         */
        fun start(robId: String, storeId: String, activity: Activity) {
            var intent = Intent(activity, PurchaseGoodsActivity::class.java)
            intent.putExtra("robId", robId)
            intent.putExtra("storeId", storeId)
            activity.startActivity(intent)
        }
    }

    /**
     * Holds the activity directly and reads and writes its page, adapter, storeId, mStoreId and
     * countdown timer fields.
     */
    private class RobGoodsCallback(val activity:PurchaseGoodsActivity): HttpClient.RequsetData<Response<RobGoodsEntity>>() {

        @SuppressLint("SimpleDateFormat")
        override fun onSuccess(t: Response<RobGoodsEntity>) {
            val adapter = activity.purchaseAdapter
            // Only the first page resets refresh state, scrolls to the top and rebuilds the
            // header; later pages just append rows.
            if (activity.page == 1) {
                activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                activity.findViewById<RecyclerView>(R.id.rlv_purchase).smoothScrollToPosition(0)
                // With no data the method returns after ending the refresh, leaving the list empty
                // and no empty view set.
                if (t.data == null){
                    return
                }
                // An empty first page shows the empty-state view, hides the header group gr and
                // turns off load-more so paging stops.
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
                // Times arrive in seconds and are multiplied by 1000; SimpleDateFormat.format
                // takes either the Long millis or a Date. For a sale starting 90 seconds from now,
                // time is 90000 ms and the timer ticks every 1000 ms into the hour, minute and
                // second views.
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
                        // The callback passed to the timer reloads the list from page 1 through
                        // intiAdapter.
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
                    // If end_time has already passed, no timer is created and the three digit
                    // views are set to "00".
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
            // Rows are appended for every page that has goods, including page 1 once the header
            // has been filled.
            if (!t.data?.goods_list.isNullOrEmpty()){
                activity.purchaseAdapter.addData(t.data?.goods_list!!)
            }

        }

        override fun onFail(t: Response<RobGoodsEntity>) {
            // With no rob id a failure is treated as "no sale": the empty-state view is shown, the
            // header hidden and both refresh and load-more turned off; with a rob id the server
            // message is toasted, and errorMsg!! throws if it is null.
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

        /**
         * Network errors only end the refresh and load-more animations; the rows stay as they were
         * and page keeps any value load-more already raised.
         */
        override fun onError(throwable: Throwable) {
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
            activity.findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
            return
        }
    }
}
