// Stand-in for the Tuya SDK's ITuyaSmartActivatorListener: the steps of an EZ activation, each
// device it activates, or its failure.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaSmartActivatorListener {
    void onError(String errorCode, String errorMsg);

    void onActiveSuccess(DeviceBean devResp);

    void onStep(String step, Object data);
}
