// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener). The app only
// names it as the supertype of its abstract MyMultiPurposeListener, which nothing extends or sets on a layout, so it
// declares no callbacks.
package com.scwang.smartrefresh.layout.listener;

public interface OnMultiPurposeListener {
}
