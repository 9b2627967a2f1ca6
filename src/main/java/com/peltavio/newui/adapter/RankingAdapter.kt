/*
 * Fills each item_ranking row from a RankingDataEntity with its image, rank number, name,
 * description and price, the price prefixed with money. The first three positions get a red rank
 * badge with white text, and every other row gets a white badge with black text. Taps on item_shop
 * go to the adapter's child-click listener.
 */
package com.peltavio.newui.adapter

import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.RankingDataEntity
import com.peltavio.newui.loadImg
import com.peltavio.newui.money

class RankingAdapter : BaseQuickAdapter<RankingDataEntity, BaseViewHolder>(R.layout.item_ranking) {
    override fun convert(helper: BaseViewHolder?, item: RankingDataEntity?) {
        item?.thumbUrl.loadImg(helper!!.getView(R.id.item_img))
        // The rank is the layout position plus one, so position 0 shows "1".
        helper.getView<AppCompatTextView>(R.id.item_number).setText((helper.layoutPosition + 1).toString())
        helper.getView<AppCompatTextView>(R.id.item_name).setText(item?.name)
        helper.getView<AppCompatTextView>(R.id.item_content).setText(item?.desc)
        helper.getView<AppCompatTextView>(R.id.item_money).setText(money + item?.price)
        // Both branches set both colours, because a recycled row would otherwise keep the previous
        // row's badge colours.
        if (helper.layoutPosition != 0 && helper.layoutPosition != 1 && helper.layoutPosition != 2) {
            helper.getView<AppCompatTextView>(R.id.item_number).setBackgroundColor(Color.WHITE)
            helper.getView<AppCompatTextView>(R.id.item_number).setTextColor(Color.BLACK)
        } else {
            helper.getView<AppCompatTextView>(R.id.item_number).setBackgroundColor(Color.RED)
            helper.getView<AppCompatTextView>(R.id.item_number).setTextColor(Color.WHITE)
        }
        // The child-click listener set on this adapter receives these taps.
        helper.addOnClickListener(R.id.item_shop)
    }
}
