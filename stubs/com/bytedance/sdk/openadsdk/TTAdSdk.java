// Stand-in for the Pangle ads SDK: there is no ad to fill, every load answers onError (20001, no fill).
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    private static final int NO_FILL = 20001;

    public static TTAdManager getAdManager() {
        return context -> new TTAdNative() {
            private final Handler main = new Handler(Looper.getMainLooper());

            @Override
            public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
                main.post(() -> listener.onError(NO_FILL, "no ad to fill for " + adSlot.codeId));
            }

            @Override
            public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
                main.post(() -> listener.onError(NO_FILL, "no ad to fill for " + adSlot.codeId));
            }
        };
    }
}
