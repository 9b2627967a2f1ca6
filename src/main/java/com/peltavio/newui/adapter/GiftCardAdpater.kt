/*
 * Binds each gift card entry to the item_gift_code layout by loading its card_cover image.
 */
package com.peltavio.newui.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadImg

class GiftCardAdpater : BaseQuickAdapter<HomeEntity.GiftcardBean, BaseViewHolder>(R.layout.item_gift_code) {
    override fun convert(helper: BaseViewHolder?, item: HomeEntity.GiftcardBean) {
        // helper is nullable in the signature, so a null helper or a missing item_aciv view throws
        // via !!.
        loadImg(item.card_cover, helper?.getView<AppCompatImageView>(R.id.item_aciv)!!)
    }


}
