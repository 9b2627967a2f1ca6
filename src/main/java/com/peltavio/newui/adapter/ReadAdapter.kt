/*
 * Fills each item_img card from a HomeEntity.SpecialBean with its image, name, a "new" marker and
 * its like count. Tapping the card opens ThemeDetailActivity for that item.
 */
package com.peltavio.newui.adapter

import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.ThemeDetailActivity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadImg

class ReadAdapter :
        BaseQuickAdapter<HomeEntity.SpecialBean, BaseViewHolder>(R.layout.item_img) {
    override fun convert(helper: BaseViewHolder?, item: HomeEntity.SpecialBean?) {
        item?.thumbUrl.loadImg(helper?.getView<AppCompatImageView>(R.id.itemimg)!!)

        helper?.getView<AppCompatTextView>(R.id.item_name)?.text = item?.name
        // Visibility is set in both cases, so a recycled card never keeps a marker from an earlier
        // item.
        helper?.getView<AppCompatImageView>(
                R.id.itemnews)?.visibility = if (item!!.isIsNew) View.VISIBLE else View.GONE
        helper?.getView<AppCompatTextView>(R.id.itemcount)?.text = item?.likecount!!.toString()
        // A new listener is set on every bind and replaces the old one, so the card opens the item
        // it currently shows.
        helper?.getView<CardView>(R.id.itemcd_read)?.setOnClickListener {
            // The id is sent as a String extra under "id".
            mContext.startActivity(Intent(mContext, ThemeDetailActivity::class.java).putExtra("id", item!!.id.toString()))
        }
    }
}
