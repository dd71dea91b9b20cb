// Stand-in for the Tuya SDK's OtaProgressEventBean: a device's upgrade progress, as it reports it. A
// node behind a gateway is named by meshId and cid.
package com.tuya.sdk.device.bean;

public class OtaProgressEventBean {
    public String devId;
    public String meshId;
    public String cid;
    public int firmwareType;
    public String progress;

    public OtaProgressEventBean(String devId, String meshId, String cid, int firmwareType, String progress) {
        this.devId = devId;
        this.meshId = meshId;
        this.cid = cid;
        this.firmwareType = firmwareType;
        this.progress = progress;
    }

    public String getDevId() {
        return devId;
    }

    public String getMeshId() {
        return meshId;
    }

    public String getCid() {
        return cid;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    public String getProgress() {
        return progress;
    }
}
