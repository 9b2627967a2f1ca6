/*
 * Binds home recommendation entries to a list in three row layouts, chosen per item by its typeId:
 * a video-style card, a full image card and a product card with prices. Rows share state through
 * two card fields. Binding a ONE row records its card; a THREE row copies that card's height and
 * then records its own card; a TWO row copies the recorded THREE card's height. So the height a
 * row gets depends on which rows were bound before it. Taps on ONE and TWO cards open their target
 * through startModel with storeId and the activity, and other registered children go to the
 * adapter's child-click listener.
 */
package com.peltavio.newui.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeRecommend.DatasBean
import com.peltavio.newui.entity.ItemType
import com.peltavio.newui.loadDrawable
import com.peltavio.newui.loadImg
import com.peltavio.newui.money
import com.peltavio.newui.startModel
import com.peltavio.newui.keepTwoDecimals
import com.peltavio.newui.textViewFlags

class RecommendAdapter : BaseQuickAdapter<DatasBean, BaseViewHolder> {
    /**
     * Set only by the Activity constructor; the ONE and TWO card clicks dereference it with !!, so
     * the adapter must be built that way if those rows can be tapped.
     */
    private var activity: Activity? = null
    /**
     * Store id passed to startModel on every card tap; it stays empty until the caller assigns it.
     */
    var storeId = ""

    constructor(activity: Activity) : this() {
        this.activity = activity
    }

    /**
     * Last ONE-row card bound, kept so THREE rows can match its height; while null, THREE rows
     * keep their own height.
     */
    private var item_cd_recommend_video: CardView? = null
    /**
     * Last THREE-row card bound, used as the height source for TWO rows.
     */
    private var itemcd: CardView? = null

    /**
     * Passing null gives the base adapter no default layout; each layout comes from the delegate
     * registered below.
     */
    constructor() : super(null) {
        setMultiTypeDelegate(object : MultiTypeDelegate<DatasBean>() {
            override fun getItemType(entity: DatasBean): Int {
                return entity.typeId
            }
        })
        // An item's typeId must equal ItemType.ONE, TWO or THREE to get one of these layouts and a
        // branch in convert.
        multiTypeDelegate.registerItemType(ItemType.ONE, R.layout.item_ac_recommend_video)
        multiTypeDelegate.registerItemType(ItemType.TWO, R.layout.item_home_recommend_img)
        multiTypeDelegate.registerItemType(ItemType.THREE, R.layout.item_ac_recommend)
    }

    override fun convert(helper: BaseViewHolder, item: DatasBean) {
        when (helper.itemViewType) {

            ItemType.ONE -> {
                // Recorded on every ONE bind so that THREE rows bound later can copy this card's
                // height.
                item_cd_recommend_video = helper.itemView.findViewById(R.id.item_cd_recommend_video)
                //bitmap
                val url = item.cover_content
                val imageView =
                    helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_recommend_video)
                loadImg(url, imageView)

                //名字
                helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_name_recommend_video).text =
                    item.title
                //被关注
                helper.itemView.findViewById<AppCompatTextView>(R.id.item_actv_fans).text =
                    "${item.content_txt_two}关注"
                // Taps on these children are forwarded to the adapter's item-child click listener,
                // which the caller sets.
                helper.addOnClickListener(R.id.item_cd_recommend_video).addOnClickListener(R.id.jia_iv).addOnClickListener(R.id.pink_iv)

                //会员
                helper.itemView.findViewById<AppCompatTextView>(R.id.item_member).text =
                    item.content_txt_one

                //阅读量
                helper.itemView.findViewById<AppCompatTextView>(R.id.actv_read).text =
                    item.operating_txt

                //时间

                helper.itemView.findViewById<AppCompatTextView>(R.id.iten_actv_time)
                    .apply {
                        // A null or empty time shows as 00:00.
                        text = if (item.time.isNullOrEmpty()) {
                            "00:00"
                        } else {
                            item.time
                        }


                    }


                helper.itemView.findViewById<CardView>(R.id.item_cd_recommend_video)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // targetId and app_page_id fall back to an empty string when null or
                            // empty, so startModel gets non-null ids.
                            startModel(
                                item.type,
                                item.url,
                                item.title,
                                (if (item.targetId.isNullOrEmpty()) {
                                    ""
                                } else {
                                    item.targetId
                                }),
                                (if (item.app_page_id.isNullOrEmpty()) {
                                    ""
                                } else {
                                    item.app_page_id
                                }),
                                item.thumbUrl, storeId, activity = activity!!
                            )
                        }
                    })
            }
            // The setHeight call takes the height of the last bound THREE card; before any THREE
            // row is bound, itemcd is null and this card keeps its layout height.
            ItemType.TWO -> {
                //第二种布局
                setHeight(itemcd, helper.getView(R.id.item_cd_recommend_img))
                //图像
                val url = item.cover_content
                // The cover is loaded through loadDrawable onto the card view itself, not into an
                // image view.
                val imageView =
                    helper.itemView.findViewById<CardView>(R.id.item_cd_recommend_img)
                loadDrawable(url, imageView)

                helper.itemView.findViewById<CardView>(R.id.item_cd_recommend_img)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            startModel(
                                item.type,
                                item.url,
                                item.title,
                                (if (item.targetId.isNullOrEmpty()) {
                                    ""
                                } else {
                                    item.targetId
                                }),
                                (if (item.app_page_id.isNullOrEmpty()) {
                                    ""
                                } else {
                                    item.app_page_id
                                }),
                                item.thumbUrl, storeId, activity = activity!!
                            )
                        }
                    })

            }
            // The height is copied from the last ONE card before itemcd is reassigned, so a TWO
            // row bound later gets this card's adjusted height.
            ItemType.THREE -> {
                //第三种布局
                setHeight(item_cd_recommend_video, helper.getView(R.id.itemcd))
                itemcd = helper.itemView.findViewById(R.id.itemcd)

                val thumbUrl = item.thumbUrl


                val imageView = helper.getView<AppCompatImageView>(R.id.itemimg)
                loadImg(thumbUrl, imageView)

                helper.getView<AppCompatTextView>(R.id.itemnamebook).text = item.name


                // Both prices go through keepTwoDecimals and are prefixed with money.
                helper.getView<AppCompatTextView>(R.id.itemx).text =
                    money + keepTwoDecimals(item.price)

                helper.getView<AppCompatTextView>(R.id.itemy).text =
                    money + keepTwoDecimals(item.marketPrice)

                textViewFlags(helper.getView<TextView>(R.id.itemy))

                // Every THREE row shows the same tag drawable, whatever the item.
                helper.itemView.findViewById<AppCompatImageView>(R.id.aciv_tag)
                    .setImageResource(R.drawable.xinping)

                // When price equals marketPrice, for example both 12.5, the second price is hidden
                // and only the current price shows.
                if (item.price == item.marketPrice) {
                    helper.itemView.findViewById<AppCompatTextView>(R.id.itemy).visibility =
                        View.GONE

                }

                // These taps go to the adapter's item-child click listener, so buying and adding
                // to the bag are handled by the caller.
                helper.addOnClickListener(R.id.itemcd).addOnClickListener(R.id.buy_tv).addOnClickListener(R.id.bag_btn)
            }


        }
    }

    /**
     * Copies cv's current height into cv2's layout params; reassigning layoutParams makes cv2
     * request a new layout. Height is the last laid-out value, so a card not yet measured gives 0.
     */
    private fun setHeight(cv: CardView?, cv2: CardView) {
        // With no source card, cv2 is left unchanged.
        val ll = cv ?: return
        val lp = cv2.layoutParams as ViewGroup.LayoutParams
        lp.height = ll.height
        cv2.layoutParams = lp
    }
}
