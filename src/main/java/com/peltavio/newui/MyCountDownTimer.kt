/*
 * Counts down from millisInFuture on Android's CountDownTimer. On each tick it writes the
 * remaining milliseconds, through three separate formatters, into three text views. When time runs
 * out it calls upPurchase on the supplied callback. Counting starts only once the caller invokes
 * start().
 */
package com.peltavio.newui

import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.peltavio.newui.impl.CallBackUpPurchaseImpl

class MyCountDownTimer (var tvH: AppCompatTextView,var tvM: AppCompatTextView,
                        var tvS: AppCompatTextView,
                var callBackUpPurchaseImpl: CallBackUpPurchaseImpl,
                        millisInFuture:Long,countDownInterval:Long): CountDownTimer(millisInFuture,countDownInterval){
    override fun onTick(millisUntilFinished: Long) {
        tvH.text=longToStringH(millisUntilFinished)
        tvM.text=longToStringM(millisUntilFinished)
        tvS.text=longToStringS(millisUntilFinished)

    }

    override fun onFinish() {
        callBackUpPurchaseImpl.upPurchase()
        cancel()
    }
}
