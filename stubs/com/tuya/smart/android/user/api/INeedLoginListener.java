// Stand-in for the Tuya SDK's INeedLoginListener: told when a call needs a session and the phone
// has none.
package com.tuya.smart.android.user.api;

import android.content.Context;

public interface INeedLoginListener {
    void onNeedLogin(Context context);
}
