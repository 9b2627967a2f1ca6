/*
 * Single-view variant of the three-view countdown: each tick writes a fixed Chinese prefix plus
 * the formatted remaining time into an optional text view. Ticks do nothing when the view is null,
 * and the timer still ends by calling upPurchase.
 */
package com.peltavio.newui

import android.os.CountDownTimer
import androidx.appcompat.widget.AppCompatTextView
import com.peltavio.newui.impl.CallBackUpPurchaseImpl

class MyCountDownTimerText (var tvH: AppCompatTextView?=null,
                        var callBackUpPurchaseImpl: CallBackUpPurchaseImpl,
                        millisInFuture:Long,countDownInterval:Long): CountDownTimer(millisInFuture,countDownInterval){
    override fun onTick(millisUntilFinished: Long) {
        tvH?.setText("活动距结束 "+longToString(millisUntilFinished))
    }

    override fun onFinish() {
        callBackUpPurchaseImpl.upPurchase()
        cancel()
    }
}
