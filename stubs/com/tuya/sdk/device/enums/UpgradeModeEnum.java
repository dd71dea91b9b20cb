// Stand-in for the Tuya SDK's UpgradeModeEnum: a firmware (OTA) or a product (PID) upgrade.
package com.tuya.sdk.device.enums;

public enum UpgradeModeEnum {
    OTA(0), PID(1);

    private final int mode;

    UpgradeModeEnum(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
