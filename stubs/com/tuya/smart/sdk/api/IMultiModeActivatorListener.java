// Stand-in for the Tuya SDK's IMultiModeActivatorListener: the end of a multi-mode (BLE, then
// Wi-Fi) activation, the device or a failure with the activation it ends.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface IMultiModeActivatorListener {
    void onSuccess(DeviceBean deviceBean);

    void onFailure(int code, String msg, Object handle);
}
