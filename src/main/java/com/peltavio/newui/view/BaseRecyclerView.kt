/*
 * A RecyclerView with nested scrolling turned off at construction, so it takes no part in a
 * parent's nested scrolling; callers still set its LayoutManager.
 */
package com.peltavio.newui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * 嵌在其他滚动布局（首页列表、ScrollView）里的 RecyclerView：关闭嵌套滚动，滚动交给外层；
 * LayoutManager 由使用方设置
 */
open class BaseRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    init {
        isNestedScrollingEnabled = false
    }
}
