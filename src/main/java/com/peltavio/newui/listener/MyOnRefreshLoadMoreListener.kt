/*
 * Adapts SmartRefresh's combined refresh and load-more listener so implementers write
 * onRefreshData and onLoadMoreData. The default overrides pass each callback's layout through
 * unchanged.
 */
package com.peltavio.newui.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

interface MyOnRefreshLoadMoreListener : OnRefreshLoadMoreListener {
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        onLoadMoreData(refreshLayout)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefreshData(refreshLayout)
    }

    fun onLoadMoreData(refreshlayout: RefreshLayout)

    fun onRefreshData(refreshlayout: RefreshLayout)

}
