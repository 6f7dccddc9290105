// Stand-in for Umeng's analytics agent: the served AAR's classes carry no stack map frames, so no Java 17 JVM loads them.
package com.umeng.analytics;

import android.content.Context;

/** Page sessions are an analytics service, not rebuilt here: they are taken and dropped. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
