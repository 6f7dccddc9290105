// Stand-in for the CesCore native library (no source): init does nothing.
package com.ayl.ces.jni;

import android.content.Context;

public final class CesCore {
    private static final CesCore INSTANCE = new CesCore();

    public static CesCore getInstance() { return INSTANCE; }

    public void init(Context context) {}
}
