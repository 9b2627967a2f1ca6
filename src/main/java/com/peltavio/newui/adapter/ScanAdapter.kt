/*
 * Shows goods in a single-layout list, filling each row's thumbnail, name, current price with the
 * money prefix, and market price with textViewFlags applied. Tapping the row's card opens
 * GoodsBuyActivity with a goods-details object built from the item's server id, name, price and
 * thumbnail, plus the item's store id.
 */
package com.peltavio.newui.adapter

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.entity.Goods
import com.telvatix.wisdombookstore.GoodsBuyActivity
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.loadImg
import com.peltavio.newui.money
import com.peltavio.newui.textViewFlags

class ScanAdapter : BaseQuickAdapter<Goods, BaseViewHolder>(R.layout.item_ac_scan) {


    override fun convert(helper: BaseViewHolder?, item: Goods) {

        val thumbUrl = item.thumbUrl
        // helper is typed nullable here; the !! makes binding fail at once if it is null and lets
        // later lines use helper without a null check.
        val imageView = helper?.getView<AppCompatImageView>(R.id.itemimg)!!
        loadImg(thumbUrl, imageView)

        helper.getView<AppCompatTextView>(R.id.itemnamebook).text = item.name


        helper.getView<AppCompatTextView>(R.id.itemx).text =
            money + item.price

        // Unlike the current price, the market price is shown without the money prefix.
        helper.getView<AppCompatTextView>(R.id.itemy).text =
            item.mktprice.toString()
        textViewFlags(helper.getView<TextView>(R.id.itemy))

        helper.getView<CardView>(R.id.itemcd).setOnClickListener {

            GoodsBuyActivity.start(
                mContext, GoodsBuyActivity.getGoodsDetails(
                    item.serverId.toInt(),
                    item.name,
                    item.price.toDouble(), item.thumbUrl
                ), item.storeId
            )
        }

    }
}
