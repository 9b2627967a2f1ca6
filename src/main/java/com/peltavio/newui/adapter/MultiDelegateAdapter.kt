/*
 * Binds home-screen entries by the holder's view type, and only type 1 is handled. For that type
 * it gives the nested sales-rank list a horizontal LinearLayoutManager and shows the first sales
 * book's name.
 */
package com.peltavio.newui.adapter

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.view.BaseRecyclerView

class MultiDelegateAdapter : BaseQuickAdapter<HomeEntity, BaseViewHolder>(null) {
    override fun convert(helper: BaseViewHolder, item: HomeEntity?) {
        // Any other view type is left unbound. An empty or null sales list sets the book name text
        // to null.
        when(helper.itemViewType){
            1 ->{
                val rvSalesRank:BaseRecyclerView = helper.getView(R.id.rv_sales_rank)
                rvSalesRank.layoutManager = LinearLayoutManager(mContext).apply { orientation =LinearLayoutManager.HORIZONTAL }
                helper.getView<AppCompatTextView>(R.id.book_names)
                        .text = item?.sales?.firstOrNull()?.name
            }
        }
    }

}
