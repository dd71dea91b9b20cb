// Stand-in for the Tuya SDK's UpgradeInfoBean: one firmware upgrade that the cloud offers a device.
// upgradeStatus: 0 up to date, 1 a newer version is offered, 2 upgrading, 5 waiting to run.
package com.tuya.smart.android.device.bean;

import com.tuya.sdk.device.enums.UpgradeModeEnum;

public class UpgradeInfoBean {
    public int type;
    public int upgradeType;
    public String version;
    public String currentVersion;
    public int upgradeStatus;
    public UpgradeModeEnum upgradeMode;
    public String desc;
    public String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public String getVersion() {
        return version;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    public UpgradeModeEnum getUpgradeMode() {
        return upgradeMode;
    }

    public void setUpgradeMode(UpgradeModeEnum upgradeMode) {
        this.upgradeMode = upgradeMode;
    }

    public String getUrl() {
        return url;
    }
}
