// Stand-in for the Tuya SDK's IOtaListener: the steps of a firmware upgrade by firmware type.
package com.tuya.smart.sdk.api;

import com.tuya.smart.sdk.bean.OTAErrorMessageBean;

public interface IOtaListener {
    void onSuccess(int otaType);

    void onFailure(int otaType, String code, String error);

    void onFailureWithText(int otaType, String code, OTAErrorMessageBean messageBean);

    void onProgress(int otaType, int progress);

    void onStatusChanged(int status, int otaType);

    void onTimeout(int otaType);
}
