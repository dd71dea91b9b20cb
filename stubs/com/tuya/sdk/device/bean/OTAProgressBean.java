// Stand-in for the Tuya SDK's OTAProgressBean: the cloud's status and progress of an upgrade.
package com.tuya.sdk.device.bean;

public class OTAProgressBean {
    public int upgradeStatus;
    public int progress;

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public int getProgress() {
        return progress;
    }
}
