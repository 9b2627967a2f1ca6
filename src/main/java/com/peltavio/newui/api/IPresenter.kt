package com.peltavio.newui.api

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * desc   : mvp 的 p，继承 LifecycleObserver 绑定生命周期
 */
interface IPresenter : LifecycleObserver {
    /**
     * 在界面恢复（ON_RESUME）的时候调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()

    /**
     * 在界面被销毁的时候调用
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
