// Stand-in for the Tuya SDK's SafeHandler: a Handler on the given looper.
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {
    public SafeHandler(Looper looper) {
        super(looper);
    }
}
