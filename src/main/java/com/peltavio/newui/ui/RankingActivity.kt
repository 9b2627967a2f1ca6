/*
 * Shows a store's rankings as tabs and lists the goods of the selected ranking. initData reads the
 * store id and title from the launching intent, sets up the list and its listeners, and asks the
 * presenter for the rankings. The presenter answers through setRankingList, which adds one tab per
 * ranking. Selecting a tab requests that ranking's goods, which arrive through setRankingListData.
 * Tapping a row opens the purchase screen, and tapping a child view adds one unit to the cart, or
 * opens login if the user is signed out.
 */
package com.peltavio.newui.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.R
import com.google.android.material.tabs.TabLayout
import com.peltavio.newui.adapter.RankingAdapter
import com.peltavio.newui.base.BaseQuickActivity
import com.peltavio.newui.contract.RankingContract
import com.peltavio.newui.entity.HomeRecommend
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.entity.RankingEntity
import com.peltavio.newui.loginui.NewPhoneLoginActivty
import com.peltavio.newui.presenter.RankingPresenter
import com.peltavio.newui.view.BaseRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class RankingActivity : BaseQuickActivity<RankingContract.View, RankingPresenter>(), RankingContract.View {
    override fun initData() {

        (findViewById<View>(R.id.bsrl) as SmartRefreshLayout).setEnableRefresh(false)
        (findViewById<View>(R.id.bsrl) as SmartRefreshLayout).setEnableLoadMore(false)

        // Both start overloads put "id", so storeId is null only if another caller leaves it out.
        this.storeId = intent.getStringExtra("id")
        // The one-argument-title start overload sets no "name", so title stays null in that case.
        this.title = intent.getStringExtra("name")
        findViewById<ImageButton>(R.id.scan).setOnClickListener { finish() }
        (findViewById<View>(R.id.brlv) as BaseRecyclerView).layoutManager = LinearLayoutManager(this)
        (findViewById<View>(R.id.brlv) as BaseRecyclerView).adapter = rankingAdapter
        mPresenter?.requsetRankingList(storeId)
        // TabLayout selects the first tab added and fires onTabSelected, so this listener must be
        // in place before setRankingList adds tabs for the first ranking to load.
        findViewById<TabLayout>(R.id.tab).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {
                // The tab position indexes rankingEntityList because tabs are added in list order;
                // the !! calls throw if the list is unset or top_id is null.
                mPresenter?.requsetRankingListData(
                    storeId!!,
                    rankingEntityList?.get(p0!!.position)?.top_id!!, rankingAdapter,
                    findViewById(R.id.bsrl), findViewById(R.id.actv_error)
                )

            }
        })
        // Builds a goods detail from the clicked row's id, name, price and thumbnail;
        // goods_id.toInt() throws on a non-numeric id.
        rankingAdapter.setOnItemClickListener { adapter, view, position ->
            val file: HomeRecommend.DatasBean = GoodsBuyActivity.getGoodsDetails(rankingAdapter.data[position].goods_id.toInt(),
                rankingAdapter.data[position].name,
                rankingAdapter.data[position].price, rankingAdapter.data[position].thumbUrl)
            GoodsBuyActivity.start(this, file, rankingAdapter.data[position].storeId)
        }

        rankingAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (UserPreferences.isHasLogin()) {
                // Adds a quantity of "1" of the row's product in that row's store.
                mPresenter?.addCart(rankingAdapter.data[position].productId, "1", rankingAdapter.data[position].storeId)
            }else{
                // Request code 10 identifies the login result.
                NewPhoneLoginActivty.startResult(this, 10)
            }
        }
    }

    override fun createPresenter(): RankingPresenter {
        return RankingPresenter(this, this)
    }

    private var storeId: String? = null
    private var rankingEntityList: List<RankingEntity>? = null
    private var rankingAdapter = RankingAdapter()
    private var title: String? = null
    /**
     * Existing tabs are not cleared, so each call appends more; the title is set only when the
     * list is non-empty.
     */
    override fun setRankingList(rankingEntity: List<RankingEntity>) {
        this.rankingEntityList = rankingEntity
        for (item in rankingEntity){
            findViewById<TabLayout>(R.id.tab).addTab(findViewById<TabLayout>(R.id.tab).newTab().setText(item.top_name))
            findViewById<AppCompatTextView>(R.id.actitle).text = this.title
        }
    }

    override fun setRankingListData(rankingDataEntity: List<RankingDataEntity>) {
        // Replaces the adapter's rows with the ranking just loaded.
        rankingAdapter.setNewData(rankingDataEntity as MutableList<RankingDataEntity>?)
    }

    override fun getLayout(): Int {
        return R.layout.activity_ranking
    }


    companion object {
        /**
         * Launches without a title.
         */
        fun start(activity: Activity, storeId: String) {
            val intent = Intent(activity, RankingActivity::class.java)
            intent.putExtra("id", storeId)
            activity.startActivity(intent)
        }
        /**
         * Also passes a title, which may be null.
         */
        fun start(activity: Activity, storeId: String, title: String?) {
            val intent = Intent(activity, RankingActivity::class.java)
            intent.putExtra("id", storeId)
            intent.putExtra("name", title)
            activity.startActivity(intent)
        }

    }
}
