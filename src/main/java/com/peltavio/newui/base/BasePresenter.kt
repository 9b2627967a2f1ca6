/*
 * Holds the presenter's view through a WeakReference so the presenter never keeps it alive;
 * attachView sets it, getView returns null once it is collected, and onDestroy clears it.
 */
package com.peltavio.newui.base

import com.peltavio.newui.api.IPresenter

import java.lang.ref.WeakReference

abstract class BasePresenter<V> : IPresenter {

    private var mWeakReference: WeakReference<V>? = null

    fun attachView(v: V) {
        mWeakReference = WeakReference<V>(v)
    }

    fun getView(): V? {
        return mWeakReference?.get()
    }

    /**
     * 获取是否执行绑定view
     */
    fun isViewAttachecd(): Boolean {
        return mWeakReference != null && mWeakReference?.get() != null
    }

    fun deleteAttach() {
        mWeakReference?.clear()
        mWeakReference = null
    }

    override fun onResume() {}

    override fun onDestroy() {
        deleteAttach()
    }

}
