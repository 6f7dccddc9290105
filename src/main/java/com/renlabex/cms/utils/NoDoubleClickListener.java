/*
 * Forwards a click to onNoDoubleClick only when more than 1000 ms have passed since the last
 * forwarded click. Clicks that are ignored do not reset the timer.
 */
package com.renlabex.cms.utils;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
    protected abstract void onNoDoubleClick(View view);
    @Override
    public void onClick(View v) {
        long time = Calendar.getInstance().getTimeInMillis();
        if(time - lastClickTime > MIN_CLICK_DELAY_TIME){
            lastClickTime = time;
            onNoDoubleClick(v);
        }
    }
}
