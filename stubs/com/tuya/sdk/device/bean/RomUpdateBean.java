// Stand-in for the Tuya SDK's RomUpdateBean: the end of a ROM upgrade of a device (devId) or of a
// gateway (gwId), as it reports it.
package com.tuya.sdk.device.bean;

public class RomUpdateBean {
    public enum Status { UPDATING, UPDATED, ERROR, TIMEOUT }

    public String devId;
    public String gwId;
    public Status status;
    public int type;

    public RomUpdateBean(String devId, String gwId, Status status) {
        this.devId = devId;
        this.gwId = gwId;
        this.status = status;
    }

    public String getDevId() {
        return devId;
    }

    public String getGwId() {
        return gwId;
    }

    public Status getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
