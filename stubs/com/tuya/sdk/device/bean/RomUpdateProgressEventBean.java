// Stand-in for the Tuya SDK's RomUpdateProgressEventBean: the progress of a ROM upgrade of a device
// (devId) or of a gateway (gwId).
package com.tuya.sdk.device.bean;

public class RomUpdateProgressEventBean {
    public String devId;
    public String gwId;
    public String progress;

    public RomUpdateProgressEventBean(String devId, String gwId, String progress) {
        this.devId = devId;
        this.gwId = gwId;
        this.progress = progress;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }

    public String getProgress() {
        return progress;
    }
}
