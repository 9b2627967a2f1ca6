package com.peltavio.newui.adapter

import android.view.View

internal object HomeAdapterConvertClosure11: View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
