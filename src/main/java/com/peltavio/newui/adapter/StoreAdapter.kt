/*
 * Binds a home screen made of up to three sections, each built from one of the three lists given
 * to the constructor. The item type of each row picks its layout and its branch in convert. That
 * branch either fills a nested list with that section's data or collapses the row to zero size
 * when the list is null or empty. The lists are public mutable properties that are read at bind
 * time, so replacing one only affects rows bound afterwards.
 */
package com.peltavio.newui.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.telvatix.wisdombookstore.R
import com.telvatix.wisdombookstore.ThemeListActivity
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.entity.ItemType
import com.peltavio.newui.view.BaseRecyclerView

class StoreAdapter(salse: List<HomeEntity.SalesBean>, special: List<HomeEntity.SpecialBean>, topical: List<HomeEntity.TopicalBean>, vc: MutableList<ItemType>) :
    BaseQuickAdapter<ItemType, BaseViewHolder>(vc) {

    var salse = salse
    var special = special
    var topical = topical

    init {

        // The !! makes a null item throw instead of falling back to a default layout.
        multiTypeDelegate = object : MultiTypeDelegate<ItemType>() {
            override fun getItemType(t: ItemType?): Int {
                return t!!.itemType
            }

        }


        // These three constants are the same ones convert branches on, so adding a section needs
        // both a registration here and a new branch there.
        multiTypeDelegate.registerItemType(ItemType.ONE, R.layout.item_home_activity)
            .registerItemType(ItemType.TWO, R.layout.item_home_red)
            .registerItemType(ItemType.THREE, R.layout.item_top)

    }
    override fun convert(helper: BaseViewHolder, item: ItemType?) {
        if (helper.getItemViewType() == ItemType.ONE){
            var rl=helper.getView<RelativeLayout>(R.id.itemrl)
            if (salse.isNullOrEmpty()){
                // A zero width and height hide the row but keep its slot in the list. The else
                // branch restores the full size because recycled holders may still be zero-sized
                // from an earlier bind.
                setLayoutParmas(rl,0,0)
            }else{
                setLayoutParmas(rl,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                var acrv=helper.getView<BaseRecyclerView>(R.id.itemrv)
                val lm=LinearLayoutManager(mContext)
                lm.orientation=LinearLayoutManager.HORIZONTAL
               acrv.layoutManager=lm
                // A fresh nested adapter is created on every bind rather than reused from the
                // holder.
                var activityAdapter=ActivityAdapter()
                activityAdapter.addData(this.salse)
                acrv.adapter=activityAdapter

                var tv=helper.getView<AppCompatTextView>(R.id.item_actv_more)
              // The more label stays hidden whenever this section is shown.
              tv.visibility= View.GONE


            }
        } else if (helper.getItemViewType() == ItemType.TWO) {
            var rl= helper.getView<RelativeLayout>(R.id.itemrl)
            if (special.isNullOrEmpty()){
                setLayoutParmas(rl,0,0)
            }else{
                setLayoutParmas(rl,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                var rv=helper.getView<BaseRecyclerView>(R.id.itemtrv)

                // This layout manager keeps the default vertical orientation, unlike the other two
                // sections.
                rv.layoutManager=(LinearLayoutManager(mContext))
                var  readAdapter= ReadAdapter()
                readAdapter.addData(special)
                rv.adapter=readAdapter
               var layout= helper.getView<RelativeLayout>(R.id.itemrl);
                // Tapping anywhere on the section opens the theme list. The listener is attached
                // only when the section has data.
                layout?.setOnClickListener {
                    mContext.startActivity(
                        Intent(mContext,
                            ThemeListActivity::class.java)
                    )
                }

            }
        } else if (helper.getItemViewType() == ItemType.THREE) {
            var rl= helper.getView<RelativeLayout>(R.id.itemrl)
            if (topical.isNullOrEmpty()){
                setLayoutParmas(rl,0,0)
            }else{
                setLayoutParmas(rl,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)
                var rv=helper.getView<BaseRecyclerView>(R.id.item_rv_top)
                val lm=LinearLayoutManager(mContext)
                lm.orientation=LinearLayoutManager.HORIZONTAL
                rv.layoutManager=lm
                var adpater= TopicalAdpater()
                adpater.addData(topical)
                rv.adapter=adpater
            }
        }

    }
    /**
     * Edits the view's existing params and then reassigns them so the new size takes effect. The
     * view must already have layout params.
     */
    fun setLayoutParmas(rl:RelativeLayout,width:Int,height:Int){
        val layoutparams=rl.layoutParams;
        layoutparams.height=height;
        layoutparams.width=width;
        rl.layoutParams=layoutparams;

    }
}
