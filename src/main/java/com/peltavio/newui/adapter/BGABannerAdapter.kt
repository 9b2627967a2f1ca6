/*
 * Fills each banner page by treating the model string as an image source for Glide. The image is
 * stretched to fill the ImageView, and a default logo is shown while loading and on failure.
 */
package com.peltavio.newui.adapter

import android.widget.ImageView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.telvatix.wisdombookstore.MmApplication
import com.telvatix.wisdombookstore.R

class BGABannerAdapter: BGABanner.Adapter<ImageView, String> {
    override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: String?, position: Int) {
        itemView?.scaleType = ImageView.ScaleType.FIT_XY
        // Uses the application instance rather than the banner's context, so the request follows
        // the application lifecycle.
        Glide.with(MmApplication.getInstance())
                .load(model)
                .apply(RequestOptions()
                        .placeholder(R.drawable.ic_load_goods_logo_default)
                        .error(R.drawable.ic_load_goods_logo_default)
                )
                .into(itemView!!)
    }
}
