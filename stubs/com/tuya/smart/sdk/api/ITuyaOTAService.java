// Stand-in for the Tuya SDK's ITuyaOTAService: the OTA calls for one device.
package com.tuya.smart.sdk.api;

import com.tuya.smart.android.device.bean.UpgradeInfoBean;

import java.util.List;

public interface ITuyaOTAService {
    void registerDevOTAListener(IDevOTAListener listener);

    void startFirmwareUpgrade(List<UpgradeInfoBean> list);

    void cancelFirmwareUpgrade(int firmwareType, IResultCallback callback);

    void getFirmwareUpgradeInfo(IGetOtaInfoCallback callback);

    void confirmWarningUpgradeTask(String devId, boolean confirm);

    void getUpgradeProgress(IOtaProgressCallback callback);

    void onDestroy();

    void changeAutoUpgradeSwitchState(int state, IResultCallback callback);

    void getAutoUpgradeSwitchState(ITuyaDataCallback<Integer> callback);
}
