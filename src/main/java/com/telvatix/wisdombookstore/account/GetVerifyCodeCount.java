/*
 * Runs a countdown for a verification-code button: each tick disables the TextView and shows the
 * whole seconds left, and finishing re-enables it with a resend label. Callers begin it through
 * the inherited start().
 */
package com.telvatix.wisdombookstore.account;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码计时
 *
 */
public class GetVerifyCodeCount extends CountDownTimer {

    private Context mContext;
    private TextView mGetCodeBtn;

    public GetVerifyCodeCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Binds the button that onTick and onFinish update.
     */
    public GetVerifyCodeCount(Context context,TextView btn,long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mContext=context;
        mGetCodeBtn=btn;
    }

    @Override
    public void onFinish() {
        mGetCodeBtn.setEnabled(true);
        mGetCodeBtn.setText("重发");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mGetCodeBtn.setEnabled(false);
        // Integer division drops the fraction, so 4999 ms left shows "4秒".
        mGetCodeBtn.setText(millisUntilFinished / 1000+"秒");
    }
}
