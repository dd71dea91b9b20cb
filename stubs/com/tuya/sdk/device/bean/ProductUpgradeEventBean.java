// Stand-in for the Tuya SDK's ProductUpgradeEventBean: a device's product (PID) upgrade status.
package com.tuya.sdk.device.bean;

public class ProductUpgradeEventBean {
    public String devId;
    public int eventType;

    public ProductUpgradeEventBean(String devId, int eventType) {
        this.devId = devId;
        this.eventType = eventType;
    }

    public String getDevId() {
        return devId;
    }

    public int getEventType() {
        return eventType;
    }
}
