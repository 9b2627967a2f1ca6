/*
 * Binds each promoted book to an item_ac_book row. It loads the thumbnail, sets a fixed promotion
 * tag image, and fills in the name, the current price and the market price. The market price is
 * hidden when it equals the current price.
 */
package com.peltavio.newui.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadImg
import com.peltavio.newui.money
import com.peltavio.newui.keepTwoDecimals
import com.peltavio.newui.textViewFlags

class ActivityAdapter(): BaseQuickAdapter<HomeEntity.SalesBean,BaseViewHolder>(R.layout.item_ac_book) {
    override fun convert(helper: BaseViewHolder, item: HomeEntity.SalesBean?) {
        loadImg(item?.thumbUrl, helper.getView<AppCompatImageView>(com.telvatix.wisdombookstore.R.id.itemimg))
        //活动标签
        helper.getView<AppCompatImageView>(com.telvatix.wisdombookstore.R.id.tv_ac).setImageResource(com.telvatix.wisdombookstore.R.drawable.promotion_price)
        // 书名
        helper.getView<AppCompatTextView>(com.telvatix.wisdombookstore.R.id.itemnamebook).text = item?.name

        // Both price and marketPrice must be non-null, because each `!!` assertion throws a
        // NullPointerException otherwise. Each price is formatted through keepTwoDecimals and
        // prefixed with money.
        helper.getView<AppCompatTextView>(com.telvatix.wisdombookstore.R.id.itemx).text = "$money${keepTwoDecimals(item?.price!!)}"

        // 原价
        helper.getView<AppCompatTextView>(com.telvatix.wisdombookstore.R.id.itemy).text = "$money${keepTwoDecimals(item?.marketPrice!!)}"
        textViewFlags(helper.getView<TextView>(com.telvatix.wisdombookstore.R.id.itemy))
        val price = item?.price!!
        val marketPrice = item?.marketPrice
        // Example: with price 12.5 and marketPrice 12.5 the values compare equal, so the
        // market-price view is set to GONE. Otherwise it keeps whatever visibility it already has.
        if (price == marketPrice){
            helper.getView<AppCompatTextView>(com.telvatix.wisdombookstore.R.id.itemy).visibility = View.GONE
        }
    }
}
