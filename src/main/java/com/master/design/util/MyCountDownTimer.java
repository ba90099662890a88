/*
 * Countdown for a verification-code button. Each tick shows the remaining seconds and keeps the
 * view unclickable, and onFinish restores the label and clickability.
 */
package com.master.design.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时, 计时中按钮不可点击
 */
public class MyCountDownTimer extends CountDownTimer {

    private final TextView textView;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setClickable(false);
        // Integer division truncates: 59,800 ms left shows as 59 seconds.
        textView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        textView.setText("重新获取验证码");
        textView.setClickable(true);
    }
}
