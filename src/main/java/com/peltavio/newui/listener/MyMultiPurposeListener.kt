/*
 * Declares an abstract SmartRefresh multi-purpose listener whose subclasses must also implement
 * two extra hooks, each taking the RefreshLayout.
 */
package com.peltavio.newui.listener

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener

abstract class MyMultiPurposeListener : OnMultiPurposeListener {
    abstract fun onRefreshData(refreshLayout: RefreshLayout)
    abstract fun onLoadingmoreData(refreshLayout: RefreshLayout)
}
