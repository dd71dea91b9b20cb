// Stand-in for the Tuya SDK's IOtaProgressCallback: the progress of a running upgrade.
package com.tuya.smart.sdk.api;

import com.tuya.smart.device.bean.TuyaDevUpgradeStatusBean;

public interface IOtaProgressCallback {
    void onSuccess(TuyaDevUpgradeStatusBean bean);

    void onFailure(String code, String error);
}
