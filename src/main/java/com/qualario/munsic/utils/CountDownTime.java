/*
 * Counts down for the given time and hides the supplied view with GONE when the timer finishes.
 * Ticks do nothing, and the caller must call start().
 */
package com.qualario.munsic.utils;

import android.os.CountDownTimer;
import android.view.View;

public class CountDownTime extends CountDownTimer {
    private View showView;
    public CountDownTime(long millisInFuture, long countDownInterval, View showView){
        super(millisInFuture,countDownInterval);
        this.showView=showView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
         //每countDownInterval调用一次
    }

    @Override
    public void onFinish() {
        if(showView!=null)showView.setVisibility(View.GONE);
    }
}
