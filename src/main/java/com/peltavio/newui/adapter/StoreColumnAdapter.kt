/*
 * Binds each active navigation entry to a column cell. The cell shows the entry's navigation name
 * and image, and tapping anywhere on it opens ThemeTypeActivity from the activity passed to the
 * constructor, with the entry's title, name and store id as extras.
 */
package com.peltavio.newui.adapter

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.telvatix.wisdombookstore.R
import com.peltavio.newui.entity.HomeEntity
import com.peltavio.newui.ui.ThemeTypeActivity

class StoreColumnAdapter(activity:Activity):BaseQuickAdapter<HomeEntity.BusinessBean.ActiveNavigationBean, BaseViewHolder>(R.layout.item_home_column) {
    var activity=activity
    override fun convert(helper: BaseViewHolder, item: HomeEntity.BusinessBean.ActiveNavigationBean?) {
    helper.getView<AppCompatTextView>(R.id.item_actv).text=item?.navigation_name
        var aceiv=helper.getView<AppCompatImageView>(R.id.item_aciv)
        // img is used as a drawable resource id. A null item fails here with a
        // NullPointerException, so the click listener only ever captures a non-null item.
        aceiv.setImageResource(item!!.img)
        helper.getView<ConstraintLayout>(R.id.itemcl).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                var intent=Intent(activity,ThemeTypeActivity::class.java)
                intent.putExtra("title",item?.title)
                intent.putExtra("name",item?.navigation_name)
                // storeId is converted to text, so the receiving screen must read "storeid" as a
                // String extra.
                intent.putExtra("storeid",item!!.storeId.toString())
                activity.startActivity(intent)
            }
        })
    }

}
