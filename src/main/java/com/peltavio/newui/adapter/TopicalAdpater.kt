/*
 * Binds each topical entry to a single image cell and loads its thumbnail. Tapping an entry named
 * "last" opens the topic list for its store. Tapping any other entry copies its fields into a
 * Topic and opens ZhutiZoneActivity with that Topic as the "topic" extra.
 */
package com.peltavio.newui.adapter

import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.entity.Topic
import com.telvatix.util.ConstDefine
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.ZhutiListActivity
import com.telvatix.wisdombookstore.ZhutiZoneActivity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.loadImg

class TopicalAdpater : BaseQuickAdapter<HomeEntity.TopicalBean, BaseViewHolder>(R.layout.img_item) {
    override fun convert(helper: BaseViewHolder?, item: HomeEntity.TopicalBean?) {

            // A null holder fails here via !! before the click listener is set.
            loadImg(
                item?.getThumbUrl(),
                helper?.getView<AppCompatImageView>(R.id.img_iv)!!
            )
            helper?.getView<AppCompatImageView>(R.id.img_iv)?.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    // Kotlin's nullable equals returns false for a null name, so such entries take
                    // the Topic branch.
                    if (item?.getName().equals("last")) {
                        ZhutiListActivity.start(mContext, item?.getStoreId())
                    } else {
                        var topic = Topic()
                        // The name must match an AdvType constant exactly, because valueOf throws
                        // for an unknown name; a null advType fails the !! instead.
                        topic.advType = item?.getAdvType()
                            ?.let { ConstDefine.AdvType.valueOf(it) }!!
                        topic.thumbUrl = item?.getThumbUrl()
                        // Comparing with true turns a null flag or null item into false.
                        topic.isNew = item?.isIsNew() == true
                        topic.isShowAdv = item?.isShowAdv() == true
                        topic.serverId = item?.id
                        topic.storeId = item?.getStoreId()
                        topic.faceUrl=item?.getFaceUrl()
                        topic.advUrl=item?.advUrl
                        topic.name=item?.name
                        mContext.startActivity(
                            Intent(
                                mContext,
                                ZhutiZoneActivity::class.java
                            ).putExtra("topic", topic)
                        )
                    }

                }

            })


        }
    }
