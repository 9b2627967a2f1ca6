package com.peltavio.newui.adapter

import com.chad.library.adapter.base.util.MultiTypeDelegate
import com.peltavio.newui.entity.HomeEntity

class HomeAdapterClosure : MultiTypeDelegate<HomeEntity>(){

    override fun getItemType(t: HomeEntity?): Int {
        return t?.itrmType!!
    }
}
