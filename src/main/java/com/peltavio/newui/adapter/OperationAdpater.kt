/*
 * Fills each operation-slot row by rebuilding item_ll_view with one OperationImgView per face_img
 * entry. Each child gets weight 1 so the children share the space evenly. The item's title decides
 * how each image is shown: two literal titles set both the image and a label, other non-empty
 * titles set only the image, and an empty title loads the image onto the card cv and calls setGone
 * on the view.
 */
package com.peltavio.newui.adapter

import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.customview.OperationImgView
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadDrawable

class OperationAdpater :
        BaseQuickAdapter<HomeEntity.OperationLocation, BaseViewHolder>(R.layout.item_operation) {
    override fun convert(helper: BaseViewHolder, item: HomeEntity.OperationLocation) {

        helper.apply {
            // Cleared first, so a recycled row does not keep the previous item's children.
            itemView.findViewById<LinearLayout>(R.id.item_ll_view).removeAllViews()
            // A null or empty face_img leaves the container empty after the clear above.
            if (item.face_img != null && item.face_img.isNotEmpty()) {
                item.face_img.forEach {
                    val drawableImg = OperationImgView(mContext)
                    when (item.title) {
                        "今日好价" -> {
                            drawableImg.setImg(it)
                            drawableImg.setText("好价")
                            itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = item.title
                        }
                        "店长推荐" -> {
                            drawableImg.setImg(it)
                            drawableImg.setText(item.title)
                            itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = item.title

                        }
                        else -> {
                            if (!item.title.isNullOrEmpty()) {
                                itemView.findViewById<AppCompatTextView>(R.id.item_actv_title).text = item.title
                                drawableImg.setImg(it)
                            } else {
                                // With several images, each one loads onto the same card cv in
                                // turn.
                                it.loadDrawable(itemView.findViewById<CardView>(R.id.cv))
                            }
                        }
                    }
                    if (item.title.isNullOrEmpty()) {
                        drawableImg.setGone()
                    }
                    // addView must come first, because it gives the child the
                    // LinearLayout.LayoutParams that the cast below relies on.
                    itemView.findViewById<LinearLayout>(R.id.item_ll_view).addView(drawableImg)
                    val layoutParams = drawableImg.layoutParams as LinearLayout.LayoutParams
                    // Equal weights split the free space evenly, so three images each get a third.
                    layoutParams.weight = 1f
                    drawableImg.layoutParams = layoutParams
                }
            }
        }

    }
}
