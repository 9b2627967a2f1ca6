/*
 * Text view that runs a 60-second countdown in one-second ticks. It stays disabled and shows the
 * seconds left, then re-enables itself with a resend prompt when the countdown finishes.
 */
package com.peltavio.newui.view

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TimeTextView(context: Context,attr: AttributeSet):AppCompatTextView(context,attr) {
    var countDownTimer: CountDownTimer? = object : CountDownTimer(60*1000,1000){
        override fun onFinish() {
            setEnabled(true);
            setText("重新获取验证码");
        }

        override fun onTick(millisUntilFinished: Long) {
            setEnabled(false)
            // Integer division truncates, so 59400 ms left shows 59.
            setText("已发送("+(millisUntilFinished/1000)+")")
        }

    }
    fun start(){
        countDownTimer?.start()
    }

    fun stop(){
        countDownTimer?.cancel()
    }
}
