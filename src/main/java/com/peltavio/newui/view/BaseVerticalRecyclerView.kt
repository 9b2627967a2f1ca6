/*
 * A RecyclerView that installs a vertical, non-reversed LinearLayoutManager in its constructor, so
 * it lays out as a list with no further setup; setting another layoutManager later replaces it.
 */
package com.peltavio.newui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 自带竖直 LinearLayoutManager 的 RecyclerView（放在刷新布局里的普通列表）
 */
open class BaseVerticalRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
}
