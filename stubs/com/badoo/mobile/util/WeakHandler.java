// Stand-in for badoo's WeakHandler: a plain Handler on the main looper.
package com.badoo.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class WeakHandler {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable r, long delayMillis) { return handler.postDelayed(r, delayMillis); }

    public void removeCallbacks(Runnable r) { handler.removeCallbacks(r); }
}
