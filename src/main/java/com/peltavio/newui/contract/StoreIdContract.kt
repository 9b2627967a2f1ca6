/*
 * Store id contract whose Presenter and View add nothing to their bases.
 */
package com.peltavio.newui.contract

import com.peltavio.newui.api.BaseModel
import com.peltavio.newui.api.BaseView

interface StoreIdContract {


    interface Presenter
    interface View : BaseView {


    }

    interface Model<T> : BaseModel<T>
}
