/*
 * Binds each sales entry of the nearby-store list to an item_splendid row, showing its thumbnail,
 * name, current price and market price (both prefixed with money), plus a fixed near_store tag
 * icon. BaseQuickAdapter calls convert once for each row it binds, and every view is looked up and
 * rewritten on each call.
 */
package com.peltavio.newui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadImg
import com.peltavio.newui.money
import com.peltavio.newui.textViewFlags

class NearStoreAdapter :
        BaseQuickAdapter<HomeEntity.NearStoreInfoBean.SalesBean,
                BaseViewHolder>(R.layout.item_splendid) {
    override fun convert(helper: BaseViewHolder,
                         item: HomeEntity.NearStoreInfoBean.SalesBean) {

        item.thumbUrl.loadImg(helper.itemView.findViewById(R.id.item_img_))
        helper.itemView.findViewById<AppCompatTextView>(R.id.item_book_name_).text = item.name
        helper.itemView.findViewById<AppCompatTextView>(
                R.id.item_present_).text = money + item.price
        helper.itemView.findViewById<AppCompatTextView>(
                R.id.item_old_).text = money + item.marketPrice
        // Hides the market price when it equals the current price. For example, 12.5 and 12.5
        // gives GONE. Both branches set visibility because a recycled row may have been hidden by
        // an earlier item.
        if (item.price!! == item.marketPrice) {
            helper.itemView.findViewById<AppCompatTextView>(
                    R.id.item_old_).visibility = View.GONE
        } else {
            helper.itemView.findViewById<AppCompatTextView>(
                    R.id.item_old_).visibility = View.VISIBLE
        }
        // Applied on every bind, whether or not the market price is visible.
        helper.itemView.findViewById<AppCompatTextView>(R.id.item_old_).textViewFlags()
        helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tag_)
                .setImageResource(R.mipmap.near_store)

    }
}
