/*
 * This presenter only keeps the StoreIdContract view it is given and adds no methods.
 */
package com.peltavio.newui.presenter

import com.peltavio.newui.base.BasePresenter
import com.peltavio.newui.contract.StoreIdContract

class StoreIdPresenter(var StoreIdContractView: StoreIdContract.View) : BasePresenter<StoreIdContract.View>()
