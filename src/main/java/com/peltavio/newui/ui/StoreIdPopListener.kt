package com.peltavio.newui.ui

import com.dialog.utils.BasePopUpWindow

internal class StoreIdPopListener (
	private val runnable: StoreIdActivityInitDataClosure8
) : BasePopUpWindow.OnCickListener {

	override fun onLeftClickListener(edittext: String?) {
	}

	override fun onRightClickListener(edittext: String?) {
		runnable.activity.mPresenter?.settingShop(runnable.activity.storeId)
	}

	override fun onCancelClickLietener() {
	}

}
