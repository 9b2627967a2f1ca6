/*
 * Binds featured-activity goods to the single item_splendid layout, filling thumbnail, name,
 * current price and original price, each price prefixed with money. The original price view gets
 * textViewFlags and is hidden when it equals the current price. Every row shows the same activity
 * tag image, and no click handling is set here.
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

class SplendidActivityAdapter :
    BaseQuickAdapter<HomeEntity.ChoicenessActivity.DatasBean, BaseViewHolder>(R.layout.item_splendid) {
    override fun convert(helper: BaseViewHolder, item: HomeEntity.ChoicenessActivity.DatasBean) {


        val thumbUrl = item.thumbUrl
        val imageView = helper.itemView.findViewById<AppCompatImageView>(R.id.item_img_)
        loadImg(thumbUrl, imageView)

        //名字
        helper.itemView.findViewById<AppCompatTextView>(R.id.item_book_name_).text = item.name
        //现价
        helper.itemView.findViewById<AppCompatTextView>(R.id.item_present_).text = money + item.price
        //原价
        helper.itemView.findViewById<AppCompatTextView>(R.id.item_old_).text =
            money + item.marketPrice
        //原价工具类
        textViewFlags(helper.itemView.findViewById<AppCompatTextView>(R.id.item_old_))
        //折扣

        helper.itemView.findViewById<AppCompatImageView>(R.id.item_aciv_tag_)
            .setImageResource(R.mipmap.activity)


        //原件和现价相等
        if (item.price!! == item.marketPrice) {
            // price is dereferenced with !!, so a null price throws; equal prices, for example 30
            // and 30, hide the original price.
            helper.itemView.findViewById<AppCompatTextView>(R.id.item_old_).visibility = View.GONE
        }


    }
}
