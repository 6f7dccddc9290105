/*
 * Stores the Application in a static field at start, so code without a Context, such as
 * SettingPreference, can reach one; it is null before onCreate.
 */
package com.renlabex.cms;

import android.app.Application;
import android.content.Context;

import com.renlabex.cms.common.Config;

public class AppContext extends Application {
    public static Context mAppContext;

    public static Context get() {
        return mAppContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mAppContext = this;
        // 启动时采集设备参数（请求头要用），不等权限页返回
        Config.Companion.init(this);
    }
}
