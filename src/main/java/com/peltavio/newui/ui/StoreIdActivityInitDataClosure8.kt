package com.peltavio.newui.ui

import android.view.Gravity
import android.view.ViewGroup
import com.dialog.utils.PopWindowUtils
import com.peltavio.newui.storeID

internal class StoreIdActivityInitDataClosure8 (
	val activity : StoreIdActivity): Runnable {

	override fun run() {
		if (activity.storeId != storeID.toString()) {
			val popUpWindowUtils = PopWindowUtils(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				activity,activity)
			popUpWindowUtils.showAtLocation(Gravity.CENTER,0,0,true)
			popUpWindowUtils.setOnCickListener(StoreIdPopListener(this))
		}
	}

}
