// Stand-in for the Tuya SDK's IHardwareUpdateInfo: the answer to a hardware (firmware) info request.
package com.tuya.sdk.device.presenter;

import com.tuya.smart.android.device.bean.HardwareUpgradeBean;

public interface IHardwareUpdateInfo {
    void onError(String errorCode, String errorMessage);

    void onSuccess(HardwareUpgradeBean bean);
}
