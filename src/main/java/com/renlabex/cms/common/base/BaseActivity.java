/*
 * Base for the app's activities: subclasses supply a layout id and init(), and get click handling,
 * a status bar colour setter, navigation bar hiding and toasts.
 */
package com.renlabex.cms.common.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.renlabex.cms.utils.Utils;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * onCreate 依次调用 before()、setContentView(layoutID())、init()、data()
 */
public abstract class BaseActivity extends RxAppCompatActivity implements View.OnClickListener {
    protected Activity mActivity = this;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        before();
        // init() runs after setContentView, so views can be looked up there; before() is the only
        // hook that runs without a layout.
        setContentView(layoutID());
        init();
        data();
    }

    /**
     * setContentView 之前调用
     */
    public void before() {
    }

    public abstract int layoutID();

    public abstract void init();

    public void data() {
    }

    @Override
    public abstract void onClick(View v);

    /**
     * @param color 状态栏颜色值（不是资源 id）
     */
    protected void setStatusBarBackground(int color) {
        getWindow().setStatusBarColor(color);
    }

    /**
     * Sets hide-navigation with sticky immersive mode; false changes nothing, so it does not bring
     * back a bar already hidden.
     */
    protected void setNeedGoneNavigationBar(boolean needGone) {
        if (needGone) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    protected void showToast(String msg) {
        Utils.showToast(this, msg);
    }
}
