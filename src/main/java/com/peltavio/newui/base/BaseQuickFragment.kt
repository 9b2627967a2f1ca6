/*
 * Fragment version of the quick activity base. onCreateView creates the presenter, attaches this
 * fragment as its weakly held view and inflates getLayout(). onViewCreated then calls initData,
 * and onDestroyView detaches the view. initLayoutBeforeData runs from onAttach, before any view or
 * presenter exists.
 */
package com.peltavio.newui.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class BaseQuickFragment<V, T : BasePresenter<V>> : Fragment() {
    protected var mPresenter: T? = null
    protected var mView: View? = null


    abstract fun getLayout(): Int

    open fun initLayoutBeforeData() {

    }

    abstract fun initData()

    protected abstract fun createPresenter(): T?

    override fun onAttach(context: Context) {
        super.onAttach(context)
        initLayoutBeforeData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mPresenter = createPresenter()
        mPresenter?.attachView(this as V)
        // With a null root there is no parent, so the layout_* attributes of the layout's root
        // view are not applied.
        this.mView = inflater.inflate(getLayout(), null)
        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter?.deleteAttach()
    }

    override fun onStop() {
        super.onStop()
    }
}
