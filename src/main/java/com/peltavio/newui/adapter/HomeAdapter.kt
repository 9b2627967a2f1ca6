/*
 * Binds each row of a home screen list to one of seven layouts picked by the row's HomeEntity item
 * type, and fills most rows with a nested horizontal or grid RecyclerView that has its own child
 * adapter. The constructor registers the type-to-layout map on a MultiTypeDelegate, which
 * BaseQuickAdapter uses to inflate each holder. convert then branches on the holder's view type to
 * set titles, images, child data and click listeners. Clicks open other screens through the stored
 * Activity, and several branches throw NullPointerException when it is null. Binding a store row
 * also writes that store's ids into UserPreferences.
 */
package com.peltavio.newui.adapter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.preferences.UserPreferences
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.H5Activity
import com.telvatix.wisdombookstore.HuodongZoneActivity
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.ThemeListActivity
import com.telvatix.wisdombookstore.ZhekouZoneActivity
import com.peltavio.newui.isShowGiftCard
import com.peltavio.newui.startModel
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.ItemType
import com.peltavio.newui.ui.StoreIdActivity
import com.peltavio.newui.view.BaseRecyclerView
import com.chad.library.adapter.base.util.MultiTypeDelegate

@Suppress("CAST_NEVER_SUCCEEDS")
class HomeAdapter : BaseQuickAdapter<HomeEntity, BaseViewHolder> {

    /**
     * Reassigned on every ONE-type bind, so it holds only the view of the row bound most recently.
     */
    var itemrl: RelativeLayout? = null
    /**
     * Reassigned on every FOUR-type bind; the collapse or expand logic below works through this
     * reference.
     */
    var itemrlStoreId: LinearLayout? = null

    /**
     * Passes null data, so the list starts empty until data is added. The delegate must be
     * installed here, before any holder is created, because layouts are resolved by type. ONE and
     * SEVEN share item_home_activity, and TWO and FIVE share item_home_red, so those branch pairs
     * look up the same view ids.
     */
    constructor() : super(null) {

        multiTypeDelegate = ItemTypeDelegate()
        multiTypeDelegate.registerItemType(ItemType.ONE, R.layout.item_home_activity)
        multiTypeDelegate.registerItemType(ItemType.TWO, R.layout.item_home_red)
        multiTypeDelegate.registerItemType(ItemType.THREE, R.layout.item_top)
        multiTypeDelegate.registerItemType(ItemType.FOUR, R.layout.item_home_store)
        multiTypeDelegate.registerItemType(ItemType.FIVE, R.layout.item_home_red)
        multiTypeDelegate.registerItemType(ItemType.SIX, R.layout.item_rl)
        multiTypeDelegate.registerItemType(ItemType.SEVEN, R.layout.item_home_activity)
    }

    /**
     * Context for every navigation and for most child layout managers; it stays null when the
     * no-argument constructor is used.
     */
    private var activity: Activity? = null

    /**
     * Chains to this() so the item types are registered before the Activity is stored.
     */
    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each branch builds a fresh
     * child adapter and sets its listeners again instead of reusing the old ones.
     */
    override fun convert(helper: BaseViewHolder, item: HomeEntity) {

        val itemViewType = helper.itemViewType
        if (itemViewType == ItemType.ONE) {
            itemrl = helper.itemView.findViewById(R.id.itemrl_sale)
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = "今日好价"
            var linearLayoutManager = LinearLayoutManager(activity)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv).layoutManager = linearLayoutManager
            val adapter = ActivityAdapter()
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv).adapter = adapter
            adapter.addData(item.sales)
            // Hides the text link, which leaves the arrow image as the only way into the full zone
            // list.
            helper.getView<AppCompatTextView>(R.id.item_actv_more).visibility = View.GONE
            helper.getView<AppCompatImageView>(R.id.item_img_more).setOnClickListener(object : View.OnClickListener {
                //更多
                override fun onClick(v: View) {
                    ZhekouZoneActivity.satrt(activity, "今日好价", item?.storeId, item?.linkImg)
                }
            })

            // The index i comes from the child adapter but is looked up in item.sales; the two
            // match because the adapter was filled with exactly item.sales. The !! throws if sales
            // is null.
            adapter.setOnItemClickListener { adapter, view, i ->
                GoodsBuyActivity.start(activity, GoodsBuyActivity.getGoodsDetails(item?.sales!![i].id, item?.sales!![i].name, item?.sales!![i].price, item?.sales!![i].thumbUrl), item?.storeId)
            }
        } else if (itemViewType == ItemType.TWO) {
            //书单列表
            val helperview = helper.getView<RelativeLayout>(R.id.itemrl)

            // The safe call skips the listener when the layout has no itemrl view.
            helperview?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    ThemeListActivity.start(mContext, item.storeId)
                }
            })


            helper.getView<BaseRecyclerView>(R.id.item_rv_read).layoutManager =
                    LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            val readAdapter = ReadAdapter()
            // A TWO row whose special list is null fails the bind with an explicit
            // NullPointerException rather than showing an empty list.
            readAdapter.addData(item.special
                    ?: throw  NullPointerException())
            helper.getView<BaseRecyclerView>(R.id.item_rv_read).adapter = readAdapter

        } else if (itemViewType == ItemType.THREE) {
            //专题推荐
            val recyclerView = helper.getView<BaseRecyclerView>(R.id.item_rv_top)
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = RecyclerView.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
            val topicalAdapter = TopicalAdpater()
            // Same rule as the TWO row: topical must be non-null or binding throws.
            topicalAdapter.addData(item.topical
                    ?: throw  NullPointerException())
            recyclerView.adapter = topicalAdapter

        } else if (itemViewType == ItemType.FOUR) {
            itemrlStoreId = helper.itemView.findViewById(R.id.item_ll_storeid)
            // Store "47" collapses the store row, any other store shows it
            if (TextUtils.equals(item.storeId.toString(), "47")) {
                // The cast throws if the view or its layout params are null, so item_home_store
                // must contain item_ll_storeid.
                val layoutParams:ViewGroup.LayoutParams  = itemrlStoreId?.layoutParams as ViewGroup.LayoutParams
                // Zero width and height hide the row while keeping it in the layout; assigning
                // layoutParams back is what triggers the relayout.
                layoutParams.width =0
                layoutParams.height = 0
                itemrlStoreId?.layoutParams = layoutParams
            } else {
                // Size is restored explicitly because a recycled holder may still carry the
                // collapsed zero size from an earlier bind.
                val layoutParams = itemrlStoreId?.layoutParams  as ViewGroup.LayoutParams
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                itemrlStoreId?.layoutParams = layoutParams
            }
            helper.getView<AppCompatTextView>(R.id.item_name).text = item.name
            // The request is built on the application instance, not the Activity. dontAnimate
            // skips the transition, and default_img fills the view until the image arrives.
            Glide.with(MmApplication.getInstance()).load(item.face).apply(
                    RequestOptions()
                            .dontAnimate()
                            .placeholder(R.drawable.default_img)).into(helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_bg))
            helper.getView<RelativeLayout>(R.id.itemrl).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    //切换店铺
                    StoreIdActivity.start(activity
                            ?: throw NullPointerException(), item?.storeId.toString(), item?.name.toString())
                }
            })
            // Every bind of a store row writes store id, city name and city id, then saves. The
            // stored values therefore follow whichever store row was bound last, and scrolling it
            // back into view writes them again.
            UserPreferences.setStoreId(item.storeId.toString())
            UserPreferences.setCurrentCityName(item.cityName)
            UserPreferences.setLikestoreCityid(item.cityId.toString())
            UserPreferences.save()

            var nearStoreAdapter = NearStoreAdapter()
            val manager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
            helper.getView<BaseRecyclerView>(R.id.brl_nearstore).layoutManager = manager
            nearStoreAdapter.setNewData(item.nearStoreInfo?.sales)
            helper.getView<BaseRecyclerView>(R.id.brl_nearstore).adapter = nearStoreAdapter
            // Reads the tapped entry from the adapter's own data list and converts its price to
            // Double for getGoodsDetails.
            nearStoreAdapter.setOnItemClickListener { adapter, view, position ->
                GoodsBuyActivity.start(activity, GoodsBuyActivity.getGoodsDetails(nearStoreAdapter.data[position].id, nearStoreAdapter.data[position].name, nearStoreAdapter.data[position].price.toDouble(), nearStoreAdapter.data[position].thumbUrl), item?.storeId)
            }
            // The arrow image and the switch text at item_qh both lead to the same store picker.
            helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_store_more).setOnClickListener {
                startStoreActivity(item)
            }
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_qh).setOnClickListener {
                startStoreActivity(item)
            }

        } else if (itemViewType == ItemType.FIVE) {
            //礼品卡列表
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = "礼品卡"
            // Both texts are set in code because this layout is shared with the TWO row.
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_mores).text = "礼品卡扫码付"
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv_read).layoutManager =
                    LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            var giftCardAdpater = GiftCardAdpater()
            giftCardAdpater.setNewData(item.giftcard)
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv_read).adapter = giftCardAdpater


            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_mores).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Passes false as the second argument; a null Activity throws before the call
                    // is made.
                    isShowGiftCard(activity ?: throw NullPointerException(), false)
                }

            })

            // Builds the page address from the tapped card's onsale_cardid and the current user
            // token.
            giftCardAdpater.setOnItemClickListener { adapter, view, position ->
                H5Activity.startIsLoginH5Activity(activity, "https://h5.bookstore.example//giftcard/buycard_page.html?cartId=${giftCardAdpater.data[position].onsale_cardid}&token=${UserPreferences.getToken()}", "", false)
            }
        } else if (itemViewType == ItemType.SIX) {
            // In this layout itemrl is a RecyclerView, laid out as a two-column grid.
            helper.getView<BaseRecyclerView>(R.id.itemrl)
                    .layoutManager = GridLayoutManager(activity, 2)
            val operationAdpater = OperationAdpater()
            helper.getView<BaseRecyclerView>(R.id.itemrl).adapter = operationAdpater
            operationAdpater.setNewData(item.operation_location)
            operationAdpater.setOnItemClickListener { _, _, i ->

                val data = operationAdpater.data[i] as HomeEntity.OperationLocation
                // Falls back to ctype when type is null or empty; for example, type "" with ctype
                // "x" gives "x".
                val type = if (TextUtils.isEmpty(data.type)) data.ctype else data.type
                // The row's linkImg and storeId go along with the tapped entry's target fields, so
                // the opened screen gets the row's store context.
                startModel(type, data.url, data.targetName, data.targetId, data.app_page_id, item.linkImg, item.storeId, "", activity
                        ?: throw NullPointerException())
            }
        } else if (itemViewType == ItemType.SEVEN) {
            //精彩活动
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = item.choiceness_activity.name
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_more).setOnClickListener(NoOpClickListener)
            // Fewer than three entries hide the more arrow; for example, two entries hide it and
            // three keep it.
            if (item.choiceness_activity.datas.size < 3) {
                helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_more).visibility = View.GONE
            }
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv).layoutManager =
                    LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            val adapter = SplendidActivityAdapter()
            adapter.addData(item.choiceness_activity.datas)
            helper.itemView.findViewById<BaseRecyclerView>(R.id.item_rv).adapter = adapter
            // The entry id is converted to Int and the price to Double before building the goods
            // details; the store id comes from choiceness_activity, not from the row.
            adapter.setOnItemClickListener { adapter, view, i ->
                GoodsBuyActivity.start(activity, GoodsBuyActivity.getGoodsDetails(item.choiceness_activity.datas.get(i).id.toInt(), item.choiceness_activity.datas.get(i).name, item.choiceness_activity.datas.get(i).price.toDouble(), item.choiceness_activity.datas.get(i).thumbUrl), item.choiceness_activity.storeId)
            }
            // The arrow and the text link both open the activity zone, and the listener set here
            // replaces the no-op one set above.
            helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_more).setOnClickListener {
                startChoicenessActivityZone(item)
            }
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_more).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    startChoicenessActivityZone(item)
                }
            })

        }

    }

    /**
     * Throws NullPointerException when no Activity was given; the store id and name are passed as
     * strings.
     */
    private fun startStoreActivity(item: HomeEntity) {
        StoreIdActivity.start(activity
                ?: throw NullPointerException(), item?.storeId.toString(), item?.name.toString())
    }

    /**
     * Opens the zone for this row's activity, passing its numeric id as a string and the last two
     * arguments as empty strings.
     */
    private fun startChoicenessActivityZone(item: HomeEntity) {
        HuodongZoneActivity.startHuodongZone(activity, item.choiceness_activity.name, item.choiceness_activity.storeId, item.choiceness_activity.id.toString(), "", "")
    }

    /**
     * Supplies the view type for each entity; the !! makes a null entity or a null itrmType throw,
     * so every entity needs a type that was registered in the constructor.
     */
    private class ItemTypeDelegate : MultiTypeDelegate<HomeEntity>(){

        override fun getItemType(t: HomeEntity?): Int {
            return t?.itrmType!!
        }
    }

    /**
     * A listener that does nothing, used to fill the more-text click slot before its real listener
     * is set.
     */
    private object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
        }
    }
}
