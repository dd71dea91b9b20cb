// Stand-in for the Tuya SDK's ITuyaOta: the firmware upgrades of one device.
package com.tuya.smart.sdk.api;

public interface ITuyaOta {
    void setOtaListener(IOtaListener listener);

    void getOtaInfo(IGetOtaInfoCallback callback);

    void startOta();

    void onDestroy();
}
