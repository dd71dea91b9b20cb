// Stand-in for the Tuya SDK's DeviceBizPropBean: a device's business properties on the phone, here
// its OTA upgrade status.
package com.tuya.smart.home.sdk.bean;

public class DeviceBizPropBean {
    public String devId;
    public int otaUpgradeStatus;

    public String getDevId() {
        return devId;
    }

    public void setOtaUpgradeStatus(int otaUpgradeStatus) {
        this.otaUpgradeStatus = otaUpgradeStatus;
    }
}
