// Stand-in for the Tuya SDK's OtaUpdateEventBean: a device's upgrade status (2 upgrading, 3 done,
// 4 failed, 7 timed out), as it reports it.
package com.tuya.sdk.device.bean;

public class OtaUpdateEventBean {
    public String devId;
    public int firmwareType;
    public int status;
    public String statusTitle;
    public String statusText;

    public OtaUpdateEventBean(String devId, int firmwareType, int status) {
        this.devId = devId;
        this.firmwareType = firmwareType;
        this.status = status;
    }

    public String getDevId() {
        return devId;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusTitle() {
        return statusTitle;
    }

    public String getStatusText() {
        return statusText;
    }
}
